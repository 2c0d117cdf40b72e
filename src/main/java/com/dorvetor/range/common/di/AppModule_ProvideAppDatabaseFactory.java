/*
 * Supplies the AppDatabase by fetching the Application from its provider and passing it to
 * AppModule.provideAppDatabase. The application is fetched on every get. A null database is
 * rejected with a NullPointerException rather than returned.
 */
package com.dorvetor.range.common.di;

import android.app.Application;

import com.dorvetor.range.common.db.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final AppModule module;

  private final Provider<Application> appProvider;

  public AppModule_ProvideAppDatabaseFactory(
      AppModule module, Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public AppDatabase get() {
    // Nothing is cached here, so every get calls the module again.
    AppDatabase provided = module.provideAppDatabase(appProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppDatabase> create(
      AppModule module, Provider<Application> appProvider) {
    return new AppModule_ProvideAppDatabaseFactory(module, appProvider);
  }
}
