/*
 * Supplies the Boolean from AppModule.isEmulator, calling the module again on every get with
 * nothing cached.
 */
package com.dorvetor.range.common.di;

import dagger.internal.Factory;

public final class AppModule_IsEmulatorFactory implements Factory<Boolean> {
  private final AppModule module;

  public AppModule_IsEmulatorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return module.isEmulator();
  }

  public static Factory<Boolean> create(AppModule module) {
    return new AppModule_IsEmulatorFactory(module);
  }
}
