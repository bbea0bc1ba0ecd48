package com.data.repository

// The home tab's view model is MainRepository (registered in Koin).
typealias HomeViewModel = com.dalrevo.repository.MainRepository
