/*
 * Turns a provider method of OnboardingActivityModule into a Factory. get() takes the current
 * OnboardingActivity from its provider, passes it to the module's provideViewModel$app_release,
 * and returns the result. The module is held directly rather than through a provider, so every
 * call uses the same module object.
 */
package com.dorvetor.range.features.onboarding;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OnboardingActivityModule_ProvideViewModel$app_releaseFactory
    implements Factory<OnboardingActivityViewModel> {
  private final OnboardingActivityModule module;

  private final Provider<OnboardingActivity> activityProvider;

  public OnboardingActivityModule_ProvideViewModel$app_releaseFactory(
      OnboardingActivityModule module, Provider<OnboardingActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public OnboardingActivityViewModel get() {
    // checkNotNull throws a NullPointerException with this message if the module returns null, so
    // get() never hands back null.
    return Preconditions.checkNotNull(
        module.provideViewModel$app_release(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OnboardingActivityViewModel> create(
      OnboardingActivityModule module, Provider<OnboardingActivity> activityProvider) {
    return new OnboardingActivityModule_ProvideViewModel$app_releaseFactory(
        module, activityProvider);
  }
}
