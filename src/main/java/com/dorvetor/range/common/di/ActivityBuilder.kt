/*
 * Dagger generates an injector subcomponent for each activity declared here, built with the listed
 * module, and AppComponent includes this module, so MainActivity and OnboardingActivity get their
 * fields from the app graph plus their own module.
 */
package com.dorvetor.range.common.di

import com.dorvetor.range.features.main.MainActivity
import com.dorvetor.range.features.main.MainActivityModule
import com.dorvetor.range.features.onboarding.OnboardingActivity
import com.dorvetor.range.features.onboarding.OnboardingActivityModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ActivityBuilder {
    @ContributesAndroidInjector(modules = [MainActivityModule::class])
    abstract fun bindMainActivity(): MainActivity

    @ContributesAndroidInjector(modules = [OnboardingActivityModule::class])
    abstract fun bindOnboardingActivity(): OnboardingActivity
}
