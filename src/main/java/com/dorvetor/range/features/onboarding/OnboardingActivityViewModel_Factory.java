/*
 * Supplies a new OnboardingActivityViewModel, built with its no-argument constructor, on each
 * get() call; create() returns the one shared factory object.
 */
package com.dorvetor.range.features.onboarding;

import dagger.internal.Factory;

public final class OnboardingActivityViewModel_Factory implements Factory<OnboardingActivityViewModel> {
  private static final OnboardingActivityViewModel_Factory INSTANCE = new OnboardingActivityViewModel_Factory();

  @Override
  public OnboardingActivityViewModel get() {
    return new OnboardingActivityViewModel();
  }

  public static Factory<OnboardingActivityViewModel> create() {
    return INSTANCE;
  }
}
