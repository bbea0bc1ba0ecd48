/*
 * Creates the ViewModel and registers its observers in initLogic, before the inherited initData
 * and initView run.
 */
package com.talmevex.asjahjeiuti.basegegh

import android.os.Bundle
import com.dalrevo.repository.BaseViewModel

/**
 * Description:VM级别Activity基类
 */
abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {

    /**
     * ViewModel
     */
    lateinit var mViewModel: VM

    /**
     * Reading this before onCreate reaches initLogic throws, because the lateinit field is still
     * unset.
     */
    val viewModel: VM
        get() = mViewModel

    override fun initLogic(savedInstanceState: Bundle?) {
        mViewModel = createViewModel()
        observeData()
        super.initLogic(savedInstanceState)
    }

    /**
     * 创建ViewModel
     * @return VM ViewModel
     */
    abstract fun createViewModel(): VM

    /**
     * 监听LiveData
     */
    abstract fun observeData()
}
