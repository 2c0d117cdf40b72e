/*
 * Injects an OnboardingActivity. injectMembers() passes the support and framework fragment
 * injectors to the DaggerAppCompatActivity base injector and then sets the sharedPrefs field. Each
 * provider is queried once per injectMembers() call, in field order. Unlike MainActivity, this
 * activity receives plain SharedPreferences and no view model or event bus.
 */
package com.dorvetor.range.features.onboarding;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class OnboardingActivity_MembersInjector implements MembersInjector<OnboardingActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  /**
   * Supplies the Android SharedPreferences given to the activity; whether the same object comes
   * back on each call is up to the provider.
   */
  private final Provider<SharedPreferences> sharedPrefsProvider;

  public OnboardingActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static MembersInjector<OnboardingActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    return new OnboardingActivity_MembersInjector(
        supportFragmentInjectorProvider, frameworkFragmentInjectorProvider, sharedPrefsProvider);
  }

  @Override
  public void injectMembers(OnboardingActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    // Runs after the base-class injectors, so if either of those providers throws, sharedPrefs
    // stays unassigned.
    injectSharedPrefs(instance, sharedPrefsProvider.get());
  }

  /**
   * Assigns the field directly and overwrites any earlier value; it can be called alone when only
   * the preferences need setting.
   */
  public static void injectSharedPrefs(
      OnboardingActivity instance, SharedPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }
}
