/*
 * Builds MainActivityViewModel objects in two steps. First, get() passes Prefs and AppDatabase
 * from their providers into the constructor. Then it sets the presetManager field through the
 * members injector in the same package. Every get() asks all three providers again, so whether
 * instances are shared depends on how those providers scope them.
 */
package com.dorvetor.range.features.main;

import com.dorvetor.range.common.db.AppDatabase;
import com.dorvetor.range.common.util.Prefs;
import com.dorvetor.range.common.util.PresetManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  private final Provider<Prefs> prefsProvider;

  private final Provider<AppDatabase> appDbProvider;

  private final Provider<PresetManager> presetManagerProvider;

  public MainActivityViewModel_Factory(
      Provider<Prefs> prefsProvider,
      Provider<AppDatabase> appDbProvider,
      Provider<PresetManager> presetManagerProvider) {
    this.prefsProvider = prefsProvider;
    this.appDbProvider = appDbProvider;
    this.presetManagerProvider = presetManagerProvider;
  }

  @Override
  public MainActivityViewModel get() {
    MainActivityViewModel instance = newMainActivityViewModel(prefsProvider.get(), appDbProvider.get());
    // The constructor has already run when presetManager is supplied here, so it cannot rely on
    // this value being set.
    MainActivityViewModel_MembersInjector.injectPresetManager(instance, presetManagerProvider.get());
    return instance;
  }

  public static Factory<MainActivityViewModel> create(
      Provider<Prefs> prefsProvider,
      Provider<AppDatabase> appDbProvider,
      Provider<PresetManager> presetManagerProvider) {
    return new MainActivityViewModel_Factory(prefsProvider, appDbProvider, presetManagerProvider);
  }

  /**
   * Constructs the view model without field injection, so a caller that uses this method directly
   * gets no presetManager from this class.
   */
  public static MainActivityViewModel newMainActivityViewModel(Prefs prefs, AppDatabase appDb) {
    return new MainActivityViewModel(prefs, appDb);
  }
}
