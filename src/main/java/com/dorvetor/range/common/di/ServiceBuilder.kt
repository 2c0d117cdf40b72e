/*
 * Dagger generates an injector subcomponent for BleService and AlertService, each built with its
 * own module, so the services can receive dependencies from the app graph through AppComponent.
 */
package com.dorvetor.range.common.di

import com.dorvetor.range.services.alert.AlertService
import com.dorvetor.range.services.alert.AlertServiceModule
import com.dorvetor.range.services.ble.BleService
import com.dorvetor.range.services.ble.BleServiceModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ServiceBuilder {

    @ContributesAndroidInjector(modules = [BleServiceModule::class])
    abstract fun bindBleService(): BleService

    @ContributesAndroidInjector(modules = [AlertServiceModule::class])
    abstract fun bindAlertService(): AlertService
}
