/*
 * View model for onboarding with no state or members; its empty constructor is injectable.
 */
package com.dorvetor.range.features.onboarding

import android.arch.lifecycle.ViewModel

import javax.inject.Inject

class OnboardingActivityViewModel @Inject constructor(
    ): ViewModel() {

}
