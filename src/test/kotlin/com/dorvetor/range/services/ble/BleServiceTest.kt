/*
 * Checks BleService's handling of DialStandIn advertisements. Only names that BleService takes as
 * dials are added to devices. A repeated advertisement from a known dial keeps its entry but opens
 * a new GATT connection.
 */
package com.dorvetor.range.services.ble

import android.content.pm.PackageManager
import com.dorvetor.range.host.DialStandIn
import com.dorvetor.range.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner

/** Which scan results BleService takes for dials. */
@RunWith(RobolectricTestRunner::class)
class BleServiceTest {
    @Test
    fun otherDevicesAreIgnoredAndAKnownDialIsReused() {
        val host = Host()
        host.startServices()
        val ble = host.bleService
        assertTrue(ble.initialize())
        ble.scanLeDevice(true)

        // "Thermo-1" is not taken as a dial: devices stays empty and the scan keeps running.
        DialStandIn("Thermo-1", "C0:FF:EE:00:00:09").advertise()
        assertTrue(ble.devices.isEmpty())
        assertTrue(ble.scanning)

        val dial = DialStandIn("RangeWhite-2")
        dial.advertise()
        val known = ble.devices.single()
        ble.scanLeDevice(true)
        dial.advertise()
        // After rescanning, the same device object is kept.
        assertSame(known, ble.devices.single())
        // Two GATT clients show that the known dial was connected a second time.
        assertEquals(2, shadowOf(dial.device).bluetoothGatts.size)
    }

    @Test
    fun withoutBluetoothLeNothingIsInitialized() {
        val host = Host()
        host.startServices()
        // With the LE feature switched off, initialize() reports false.
        shadowOf(host.app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        assertFalse(host.bleService.initialize())
    }
}
