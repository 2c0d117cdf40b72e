/*
 * Sets up the app process, but does nothing in the process LeakCanary uses for heap analysis.
 * Otherwise it builds the Dagger component, stores it in the companion object and injects its own
 * fields. It then plants the injected logging tree, reads the presets and hands the event bus to
 * RangeDialFactory. The four dispatching injectors go back to dagger.android so that activities,
 * services and fragments can get their dependencies. The steps in onCreate depend on order,
 * because every injected field stays unset until inject(this) has run.
 */
package com.dorvetor.range

import android.app.Activity
import android.app.Application
import android.app.Fragment
import android.app.Service
import com.squareup.leakcanary.LeakCanary
import com.dorvetor.range.common.di.AppComponent
import com.dorvetor.range.common.di.DaggerAppComponent
import com.dorvetor.range.common.dial.RangeDialFactory
import com.dorvetor.range.common.util.PresetManager
import com.dorvetor.range.common.util.RxEventBus
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.HasFragmentInjector
import dagger.android.HasServiceInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject
import timber.log.Timber

class App : Application(), HasActivityInjector, HasServiceInjector, HasFragmentInjector, HasSupportFragmentInjector {
    companion object {
        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException,
         * and it stays unset in the LeakCanary analyzer process.
         */
        @JvmStatic lateinit var appComponent: AppComponent
    }

    /**
     * These four injectors are filled by inject(this) and handed out unchanged by the matching
     * Has*Injector overrides below.
     */
    @Inject lateinit var activityDispatchingAndroidInjector: DispatchingAndroidInjector<Activity>
    @Inject lateinit var serviceDispatchingAndroidInjector: DispatchingAndroidInjector<Service>
    @Inject lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    @Inject lateinit var supportFragmentDispatchingAndroidInjector: DispatchingAndroidInjector<android.support.v4.app.Fragment>

    @Inject lateinit var tree: Timber.Tree
    @Inject lateinit var bus: RxEventBus
    @Inject lateinit var presetManager: PresetManager

    override fun onCreate() {
        super.onCreate()

        // Returning here leaves appComponent and every injected field unset for the rest of this
        // process.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // leak canary init code
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return
        }

        // dagger boilerplate injection

        // dagger 2
        App.appComponent = DaggerAppComponent.builder()
            .application(this)
            .build()

        // Must run before the steps below, because tree, presetManager and bus get their values
        // only through this call.
        App.appComponent.inject(this)

        // timber log
        Timber.plant(tree)

        // get presets
        presetManager.read()

        // set app bus
        RangeDialFactory.appBus = bus
    }

    /**
     * dagger.android calls these methods through the Has*Injector interfaces when a component asks
     * to be injected, so they must not be called before onCreate has injected the fields.
     */
    override fun activityInjector() = activityDispatchingAndroidInjector
    override fun serviceInjector() = serviceDispatchingAndroidInjector
    override fun fragmentInjector() = fragmentDispatchingAndroidInjector
    override fun supportFragmentInjector() = supportFragmentDispatchingAndroidInjector

}
