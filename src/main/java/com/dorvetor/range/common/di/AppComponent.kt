package com.dorvetor.range.common.di

import android.app.Application

import com.dorvetor.range.App

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

/**
 * Singleton bindings here live as long as this component.
 */
@Singleton
@Component(modules = [
    AndroidInjectionModule::class,
    AndroidSupportInjectionModule::class,
    AppModule::class,
    ServiceBuilder::class,
    ActivityBuilder::class])
/**
 * Builds the injector map used by the listed activity and service builders.
 */
interface AppComponent {
    fun inject(app: App)

    @Component.Builder
    interface Builder {
        // With @BindsInstance, the Application object is added to the
        // app-level component, so it can be made available
        // to submodules.
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }
}
