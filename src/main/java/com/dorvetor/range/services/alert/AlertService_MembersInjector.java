/*
 * Injects an AlertService with its database, preferences and event bus. injectMembers() takes one
 * value from each provider and assigns the room, prefs and appBus fields in that order. No
 * fragment injectors are involved, so only the service's own three fields are written. Each static
 * inject method sets a single field and can be called on its own.
 */
package com.dorvetor.range.services.alert;

import com.dorvetor.range.common.db.AppDatabase;
import com.dorvetor.range.common.util.Prefs;
import com.dorvetor.range.common.util.RxEventBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlertService_MembersInjector implements MembersInjector<AlertService> {
  /**
   * Provider of the AppDatabase stored in the field named room.
   */
  private final Provider<AppDatabase> roomProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<RxEventBus> appBusProvider;

  public AlertService_MembersInjector(
      Provider<AppDatabase> roomProvider,
      Provider<Prefs> prefsProvider,
      Provider<RxEventBus> appBusProvider) {
    this.roomProvider = roomProvider;
    this.prefsProvider = prefsProvider;
    this.appBusProvider = appBusProvider;
  }

  public static MembersInjector<AlertService> create(
      Provider<AppDatabase> roomProvider,
      Provider<Prefs> prefsProvider,
      Provider<RxEventBus> appBusProvider) {
    return new AlertService_MembersInjector(roomProvider, prefsProvider, appBusProvider);
  }

  @Override
  public void injectMembers(AlertService instance) {
    // A provider that throws stops the sequence and leaves the fields after it unassigned.
    injectRoom(instance, roomProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectAppBus(instance, appBusProvider.get());
  }

  /**
   * Assigns directly and overwrites any earlier value, with no null check.
   */
  public static void injectRoom(AlertService instance, AppDatabase room) {
    instance.room = room;
  }

  public static void injectPrefs(AlertService instance, Prefs prefs) {
    instance.prefs = prefs;
  }

  public static void injectAppBus(AlertService instance, RxEventBus appBus) {
    instance.appBus = appBus;
  }
}
