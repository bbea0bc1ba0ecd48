package com.data.bean

// The config answer of configInfo/list (status, configValue) is the status the home tab observes.
typealias StatusInfo = com.data.model.ConfigInfoResponse
