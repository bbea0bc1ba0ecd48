/*
 * Creates the ViewModel and its observers inside the deferred first load, ahead of initData and
 * initView. A recreated view gets a new ViewModel and new observers.
 */
package com.talmevex.asjahjeiuti.basegegh

import com.dalrevo.repository.BaseViewModel

/**
 * Description:VM级别Fragment基类
 */
abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {

    /**
     * ViewModel
     */
    protected lateinit var mViewModel: VM

    val viewModel: VM
        get() = mViewModel

    /**
     * 创建ViewModel
     * @return VM ViewModel
     */
    abstract fun createViewModel(): VM

    /**
     * 监听LiveData
     */
    abstract fun observeData()

    override fun lazyLoad() {
        mViewModel = createViewModel()
        observeData()
        super.lazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
