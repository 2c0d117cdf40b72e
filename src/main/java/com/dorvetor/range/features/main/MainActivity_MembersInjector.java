/*
 * Injects a MainActivity in one pass. injectMembers() first hands the two fragment dispatching
 * injectors to the DaggerAppCompatActivity base injector, then sets the model, prefs and appBus
 * fields from their providers. Each injectMembers() call asks all five providers again. Each
 * static inject method writes one field, so code in this package can set a single value without
 * the rest.
 */
package com.dorvetor.range.features.main;

import android.support.v4.app.Fragment;

import com.dorvetor.range.common.util.Prefs;
import com.dorvetor.range.common.util.RxEventBus;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * This support-library fragment injector, like the framework one below, goes to the base
   * activity rather than to a MainActivity field here.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider;

  /**
   * When this provider is a MainActivityViewModel_Factory, each get() builds a new view model with
   * its presetManager already set.
   */
  private final Provider<MainActivityViewModel> modelProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<RxEventBus> appBusProvider;

  public MainActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<MainActivityViewModel> modelProvider,
      Provider<Prefs> prefsProvider,
      Provider<RxEventBus> appBusProvider) {
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.frameworkFragmentInjectorProvider = frameworkFragmentInjectorProvider;
    this.modelProvider = modelProvider;
    this.prefsProvider = prefsProvider;
    this.appBusProvider = appBusProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> supportFragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<android.app.Fragment>> frameworkFragmentInjectorProvider,
      Provider<MainActivityViewModel> modelProvider,
      Provider<Prefs> prefsProvider,
      Provider<RxEventBus> appBusProvider) {
    return new MainActivity_MembersInjector(
        supportFragmentInjectorProvider,
        frameworkFragmentInjectorProvider,
        modelProvider,
        prefsProvider,
        appBusProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The base-class injectors are set first, then the activity's own fields; a provider that
    // throws leaves every later field unassigned.
    DaggerAppCompatActivity_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjectorProvider.get());
    DaggerAppCompatActivity_MembersInjector.injectFrameworkFragmentInjector(instance, frameworkFragmentInjectorProvider.get());
    injectModel(instance, modelProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectAppBus(instance, appBusProvider.get());
  }

  /**
   * Each static setter assigns one field directly, overwriting any earlier value, with no null
   * check.
   */
  public static void injectModel(MainActivity instance, MainActivityViewModel model) {
    instance.model = model;
  }

  public static void injectPrefs(MainActivity instance, Prefs prefs) {
    instance.prefs = prefs;
  }

  public static void injectAppBus(MainActivity instance, RxEventBus appBus) {
    instance.appBus = appBus;
  }
}
