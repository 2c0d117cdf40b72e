/*
 * Supplies the MainTimer from AppModule.provideMainTimer, first resolving the RxEventBus through
 * its own provider so the timer is built with that bus. Each get repeats both calls, and a null
 * timer throws a NullPointerException.
 */
package com.dorvetor.range.common.di;

import com.dorvetor.range.common.util.MainTimer;
import com.dorvetor.range.common.util.RxEventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideMainTimerFactory implements Factory<MainTimer> {
  private final AppModule module;

  private final Provider<RxEventBus> appBusProvider;

  public AppModule_ProvideMainTimerFactory(
      AppModule module, Provider<RxEventBus> appBusProvider) {
    this.module = module;
    this.appBusProvider = appBusProvider;
  }

  @Override
  public MainTimer get() {
    // The bus is obtained before the module method runs, so if the bus provider throws,
    // provideMainTimer is never called.
    MainTimer provided = module.provideMainTimer(appBusProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MainTimer> create(
      AppModule module, Provider<RxEventBus> appBusProvider) {
    return new AppModule_ProvideMainTimerFactory(module, appBusProvider);
  }
}
