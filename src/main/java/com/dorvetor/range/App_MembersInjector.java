/*
 * Fills the dependency fields of an App instance from seven providers. The constructor, or the
 * equivalent create, only stores one Provider per field. injectMembers then calls get on each
 * provider in a fixed order and passes each value to a matching static setter, which writes the
 * field directly on the instance. The static setters can also be called on their own to set one
 * field. Because this class assigns App's fields directly, those fields must be visible within the
 * package and cannot be private.
 */
package com.dorvetor.range;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;

import com.dorvetor.range.common.util.PresetManager;
import com.dorvetor.range.common.util.RxEventBus;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import timber.log.Timber;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<RxEventBus> busProvider;

  private final Provider<Timber.Tree> treeProvider;

  private final Provider<PresetManager> presetManagerProvider;

  /**
   * Each of the four dispatching-injector providers is typed by the Android class it dispatches
   * for: framework Activity, framework Fragment, support-library Fragment and Service.
   */
  private final Provider<DispatchingAndroidInjector<Activity>>
      activityDispatchingAndroidInjectorProvider;

  private final Provider<DispatchingAndroidInjector<Fragment>>
      fragmentDispatchingAndroidInjectorProvider;

  /**
   * The support Fragment is fully qualified because the simple name Fragment is already taken by
   * the android.app.Fragment import.
   */
  private final Provider<DispatchingAndroidInjector<android.support.v4.app.Fragment>>
      supportFragmentDispatchingAndroidInjectorProvider;

  private final Provider<DispatchingAndroidInjector<Service>>
      serviceDispatchingAndroidInjectorProvider;

  /**
   * Stores the providers without calling any of them, so no dependency is built until
   * injectMembers runs.
   */
  public App_MembersInjector(
      Provider<RxEventBus> busProvider,
      Provider<Timber.Tree> treeProvider,
      Provider<PresetManager> presetManagerProvider,
      Provider<DispatchingAndroidInjector<Activity>> activityDispatchingAndroidInjectorProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<DispatchingAndroidInjector<android.support.v4.app.Fragment>>
          supportFragmentDispatchingAndroidInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>>
          serviceDispatchingAndroidInjectorProvider) {
    this.busProvider = busProvider;
    this.treeProvider = treeProvider;
    this.presetManagerProvider = presetManagerProvider;
    this.activityDispatchingAndroidInjectorProvider = activityDispatchingAndroidInjectorProvider;
    this.fragmentDispatchingAndroidInjectorProvider = fragmentDispatchingAndroidInjectorProvider;
    this.supportFragmentDispatchingAndroidInjectorProvider =
        supportFragmentDispatchingAndroidInjectorProvider;
    this.serviceDispatchingAndroidInjectorProvider = serviceDispatchingAndroidInjectorProvider;
  }

  /**
   * Same as the constructor, but typed as the MembersInjector interface so callers depend only on
   * injectMembers.
   */
  public static MembersInjector<App> create(
      Provider<RxEventBus> busProvider,
      Provider<Timber.Tree> treeProvider,
      Provider<PresetManager> presetManagerProvider,
      Provider<DispatchingAndroidInjector<Activity>> activityDispatchingAndroidInjectorProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentDispatchingAndroidInjectorProvider,
      Provider<DispatchingAndroidInjector<android.support.v4.app.Fragment>>
          supportFragmentDispatchingAndroidInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>>
          serviceDispatchingAndroidInjectorProvider) {
    return new App_MembersInjector(busProvider, treeProvider, presetManagerProvider,
        activityDispatchingAndroidInjectorProvider, fragmentDispatchingAndroidInjectorProvider,
        supportFragmentDispatchingAndroidInjectorProvider,
        serviceDispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(App instance) {
    injectBus(instance, busProvider.get());
    injectTree(instance, treeProvider.get());
    injectPresetManager(instance, presetManagerProvider.get());
    injectActivityDispatchingAndroidInjector(instance, activityDispatchingAndroidInjectorProvider.get());
    injectFragmentDispatchingAndroidInjector(instance, fragmentDispatchingAndroidInjectorProvider.get());
    injectSupportFragmentDispatchingAndroidInjector(instance, supportFragmentDispatchingAndroidInjectorProvider.get());
    injectServiceDispatchingAndroidInjector(instance, serviceDispatchingAndroidInjectorProvider.get());
  }

  /**
   * A plain field write with no null check, so passing null leaves App.bus null.
   */
  public static void injectBus(App instance, RxEventBus bus) {
    instance.bus = bus;
  }

  public static void injectTree(App instance, Timber.Tree tree) {
    instance.tree = tree;
  }

  public static void injectPresetManager(App instance, PresetManager presetManager) {
    instance.presetManager = presetManager;
  }

  /**
   * This and the three dispatching-injector setters below work the same way: a direct assignment
   * with no check.
   */
  public static void injectActivityDispatchingAndroidInjector(
      App instance,
      DispatchingAndroidInjector<Activity> activityDispatchingAndroidInjector) {
    instance.activityDispatchingAndroidInjector = activityDispatchingAndroidInjector;
  }

  public static void injectFragmentDispatchingAndroidInjector(
      App instance,
      DispatchingAndroidInjector<Fragment> fragmentDispatchingAndroidInjector) {
    instance.fragmentDispatchingAndroidInjector = fragmentDispatchingAndroidInjector;
  }

  public static void injectSupportFragmentDispatchingAndroidInjector(
      App instance,
      DispatchingAndroidInjector<android.support.v4.app.Fragment> supportFragmentDispatchingAndroidInjector) {
    instance.supportFragmentDispatchingAndroidInjector = supportFragmentDispatchingAndroidInjector;
  }

  public static void injectServiceDispatchingAndroidInjector(
      App instance,
      DispatchingAndroidInjector<Service> serviceDispatchingAndroidInjector) {
    instance.serviceDispatchingAndroidInjector = serviceDispatchingAndroidInjector;
  }
}
