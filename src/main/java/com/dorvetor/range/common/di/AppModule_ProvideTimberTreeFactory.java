/*
 * Supplies the Timber.Tree from AppModule.provideTimberTree on each get, with nothing cached in
 * the factory. A null tree throws a NullPointerException at once instead of reaching the caller.
 */
package com.dorvetor.range.common.di;

import dagger.internal.Factory;

import timber.log.Timber;

public final class AppModule_ProvideTimberTreeFactory implements Factory<Timber.Tree> {
  private final AppModule module;

  public AppModule_ProvideTimberTreeFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Timber.Tree get() {
    Timber.Tree provided = module.provideTimberTree();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Timber.Tree> create(AppModule module) {
    return new AppModule_ProvideTimberTreeFactory(module);
  }
}
