/*
 * Inflates the subclass layout and defers initData and initView to the first resume in which the
 * fragment is not hidden. isLoaded is reset in onDestroyView, so a recreated view is set up again.
 */
package com.talmevex.asjahjeiuti.basegegh

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Description:Fragment基类
 */
abstract class BaseFragment : Fragment() {
    private var isLoaded = false //是否加载过了
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onResume() {
        super.onResume()
        if (!isLoaded && !isHidden) {
            lazyLoad()
            isLoaded = true
        }
    }

    /**
     * 首次可见时加载
     */
    protected open fun lazyLoad() {
        initData()
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    /**
     * 获取页面Id
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化数据
     */
    abstract fun initData()

    abstract fun initView()
}
