/*
 * onCreate publishes the instance in appHolder, then sets up MMKV, Koin with allModules and the
 * UMeng pre-initialisation. All of this runs before any activity of the app is created.
 */
package com.zennevik.gdsjk

import android.app.Application
import android.content.Context
import com.common.util.ChannelUtils
import com.cynolin.util.AgreementPrefs
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class MainApplication : Application() {

    val appContext: Context
        get() = applicationContext

    override fun onCreate() {
        super.onCreate()
        // This is set before the other initialisers so that anything they trigger can already use
        // appHolder or get(). Reading either one before this line throws, because appHolder is
        // lateinit.
        appHolder = this
        MMKV.initialize(this)
        startKoin {
            androidContext(this@MainApplication)
            modules(allModules)
        }
        UMConfigure.preInit(this, null, ChannelUtils.getChannel(this))
        // Splash starts analytics on the first consent; later launches start it here.
        if (AgreementPrefs.isAgreed()) initUmeng()
    }

    // Analytics, only after the user has agreed to the privacy policy.
    fun initUmeng() {
        UMConfigure.init(this, null, ChannelUtils.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    companion object {
        lateinit var appHolder: MainApplication

        fun get(): Application = appHolder
    }
}
