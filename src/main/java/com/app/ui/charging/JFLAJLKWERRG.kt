package com.app.ui.charging

// ModeFragment's mode 1 opens the optimize result page under this name.
typealias JFLAJLKWERRG = OptimizeFinishActivity
