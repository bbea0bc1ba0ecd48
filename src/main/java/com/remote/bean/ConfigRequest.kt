package com.remote.bean

/** The body of getConfigList. */
typealias ConfigRequest = com.data.model.ConfigInfoRequest
