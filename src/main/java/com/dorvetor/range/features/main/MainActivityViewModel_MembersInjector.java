/*
 * Fills the presetManager field of an existing MainActivityViewModel. injectMembers() takes a
 * fresh value from the provider on each call. The static injectPresetManager() lets the view model
 * factory set the same field with a value it already holds.
 */
package com.dorvetor.range.features.main;

import com.dorvetor.range.common.util.PresetManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityViewModel_MembersInjector implements MembersInjector<MainActivityViewModel> {
  private final Provider<PresetManager> presetManagerProvider;

  public MainActivityViewModel_MembersInjector(Provider<PresetManager> presetManagerProvider) {
    this.presetManagerProvider = presetManagerProvider;
  }

  public static MembersInjector<MainActivityViewModel> create(
      Provider<PresetManager> presetManagerProvider) {
    return new MainActivityViewModel_MembersInjector(presetManagerProvider);
  }

  @Override
  public void injectMembers(MainActivityViewModel instance) {
    injectPresetManager(instance, presetManagerProvider.get());
  }

  /**
   * Writes the field directly and overwrites any earlier value, with no null check; the field must
   * be visible to this package for the assignment to compile.
   */
  public static void injectPresetManager(
      MainActivityViewModel instance, PresetManager presetManager) {
    instance.presetManager = presetManager;
  }
}
