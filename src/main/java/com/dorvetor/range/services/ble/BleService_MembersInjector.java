/*
 * Injects a BleService with a MainTimer and an RxEventBus. injectMembers() reads each provider
 * once and stores the values in the mainTimer and appBus fields, in that order. Each static setter
 * writes one field, overwriting any earlier value.
 */
package com.dorvetor.range.services.ble;

import com.dorvetor.range.common.util.MainTimer;
import com.dorvetor.range.common.util.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BleService_MembersInjector implements MembersInjector<BleService> {
  private final Provider<MainTimer> mainTimerProvider;

  private final Provider<RxEventBus> appBusProvider;

  public BleService_MembersInjector(
      Provider<MainTimer> mainTimerProvider, Provider<RxEventBus> appBusProvider) {
    this.mainTimerProvider = mainTimerProvider;
    this.appBusProvider = appBusProvider;
  }

  public static MembersInjector<BleService> create(
      Provider<MainTimer> mainTimerProvider, Provider<RxEventBus> appBusProvider) {
    return new BleService_MembersInjector(mainTimerProvider, appBusProvider);
  }

  @Override
  public void injectMembers(BleService instance) {
    // mainTimer is assigned before appBus, so if the timer provider throws, appBus is left unset.
    injectMainTimer(instance, mainTimerProvider.get());
    injectAppBus(instance, appBusProvider.get());
  }

  public static void injectMainTimer(BleService instance, MainTimer mainTimer) {
    instance.mainTimer = mainTimer;
  }

  public static void injectAppBus(BleService instance, RxEventBus appBus) {
    instance.appBus = appBus;
  }
}
