/*
 * Declares Koin dependency wiring, with view-model factories in one module and singletons in
 * another, combined into allModules. Each get() is resolved by type when the instance is created,
 * so both modules must be loaded together.
 */
package com.zennevik.gdsjk

import com.talmevex.asjahjeiuti.login.LoginRepository
import com.talmevex.asjahjeiuti.login.LoginDataSource
import com.data.feedback.AuthApi
import com.data.feedback.FeedbackDataSourceHolder
import com.data.feedback.FeedbackRepository
import com.dalrevo.repository.FeedbackViewModel
import com.dalrevo.repository.MainRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each viewModel entry is created through Android's ViewModel machinery and tied to the requesting
 * owner's lifecycle.
 */
private val appModule = module {
    viewModel<MainRepository> { MainRepository(get()) }

    viewModel<FeedbackViewModel> { FeedbackViewModel(get()) }

    viewModel<LoginRepository> { LoginRepository(get()) }
}

/**
 * Each single entry is created on first request and then reused for every later get().
 */
private val networkModule = module {
    single<AuthApi> { AuthApi() }

    single<FeedbackRepository> { FeedbackRepository(get()) }

    single<FeedbackDataSourceHolder> { FeedbackDataSourceHolder(get()) }

    single<LoginDataSource> { LoginDataSource(get()) }
}

// 汇总所有模块
val allModules = listOf(
    appModule,
    networkModule
)
