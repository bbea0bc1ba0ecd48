package com.dalrevo.repository

// The names the Koin module registers the screens' view models under.
typealias JFLAJLKWERWQ = FeedbackViewModel
typealias JFLAJLKWERWR = MainRepository
