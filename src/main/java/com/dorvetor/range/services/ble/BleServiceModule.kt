/*
 * Empty Dagger module for the BLE service, contributing no bindings.
 */
package com.dorvetor.range.services.ble

import dagger.Module

@Module
class BleServiceModule
