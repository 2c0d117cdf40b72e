/*
 * Supplies a new AlertHandler on every get() call, through the one shared factory object that
 * create() returns.
 */
package com.dorvetor.range.common.ui;

import dagger.internal.Factory;

public final class AlertHandler_Factory implements Factory<AlertHandler> {
  private static final AlertHandler_Factory INSTANCE = new AlertHandler_Factory();

  @Override
  public AlertHandler get() {
    return new AlertHandler();
  }

  public static Factory<AlertHandler> create() {
    return INSTANCE;
  }
}
