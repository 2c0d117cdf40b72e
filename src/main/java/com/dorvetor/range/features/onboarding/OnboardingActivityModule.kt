/*
 * Dagger module that provides the onboarding view model through ViewModelProviders, so the
 * instance is tied to the activity and kept across configuration changes.
 */
package com.dorvetor.range.features.onboarding

import android.arch.lifecycle.ViewModelProviders

import com.dorvetor.range.extensions.get

import dagger.Module
import dagger.Provides

@Module
class OnboardingActivityModule {

    @Provides
    internal fun provideViewModel(activity: OnboardingActivity): OnboardingActivityViewModel {
        return ViewModelProviders.of(activity).get(OnboardingActivityViewModel::class)
    }
}
