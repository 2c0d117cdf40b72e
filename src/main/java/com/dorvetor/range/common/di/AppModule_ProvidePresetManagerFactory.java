/*
 * Supplies the PresetManager from AppModule.providePresetManager, passing it the Application and
 * the Gson instance taken from two providers. Each get resolves both providers and calls the
 * module again. A null manager is rejected with a NullPointerException.
 */
package com.dorvetor.range.common.di;

import android.app.Application;

import com.google.gson.Gson;
import com.dorvetor.range.common.util.PresetManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidePresetManagerFactory implements Factory<PresetManager> {
  private final AppModule module;

  private final Provider<Application> appProvider;

  private final Provider<Gson> gsonProvider;

  public AppModule_ProvidePresetManagerFactory(
      AppModule module, Provider<Application> appProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PresetManager get() {
    // Java evaluates arguments left to right, so the application provider is called before the
    // Gson provider.
    PresetManager provided = module.providePresetManager(appProvider.get(), gsonProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PresetManager> create(
      AppModule module, Provider<Application> appProvider, Provider<Gson> gsonProvider) {
    return new AppModule_ProvidePresetManagerFactory(module, appProvider, gsonProvider);
  }
}
