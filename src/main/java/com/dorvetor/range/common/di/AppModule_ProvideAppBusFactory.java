/*
 * Supplies the RxEventBus from AppModule.provideAppBus on each get. A null result becomes a
 * NullPointerException at once, so callers never receive a null bus. The factory keeps nothing
 * between calls.
 */
package com.dorvetor.range.common.di;

import com.dorvetor.range.common.util.RxEventBus;

import dagger.internal.Factory;

public final class AppModule_ProvideAppBusFactory implements Factory<RxEventBus> {
  private final AppModule module;

  public AppModule_ProvideAppBusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RxEventBus get() {
    RxEventBus provided = module.provideAppBus();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RxEventBus> create(AppModule module) {
    return new AppModule_ProvideAppBusFactory(module);
  }
}
