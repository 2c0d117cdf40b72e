// Stand-in for a Range dial, the Bluetooth LE device, on Robolectric's Bluetooth shadows: it
// answers the app's scan and connection, offers the UART service, sends on RX what it is told to
// and hands back what the app wrote to TX.
package com.dorvetor.range.host

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanSettings
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import com.dorvetor.range.common.util.UartGattAttributes
import java.nio.ByteBuffer
import org.robolectric.Shadows.shadowOf

class DialStandIn(val name: String, val address: String = "C0:FF:EE:00:00:01") {
    val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)

    private val tx = BluetoothGattCharacteristic(UartGattAttributes.TX_CHAR_UUID,
        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
    private val rx = BluetoothGattCharacteristic(UartGattAttributes.RX_CHAR_UUID,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ).apply {
        addDescriptor(BluetoothGattDescriptor(UartGattAttributes.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    private val uart = BluetoothGattService(UartGattAttributes.UART_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(tx)
        addCharacteristic(rx)
    }

    init {
        shadowOf(device).setName(name)
        // The dial accepts each connection the app asks for, as soon as the main looper runs.
        shadowOf(device).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).addDiscoverableService(uart)
            shadowOf(gatt).allowCharacteristicNotification(rx)
            Handler(Looper.getMainLooper()).post { connectionChange(BluetoothProfile.STATE_CONNECTED) }
        }
    }

    private val gatt: BluetoothGatt get() = shadowOf(device).bluetoothGatts.last()

    /** Answers each scan that the app has running with this dial's advertisement. */
    fun advertise() {
        val scanner = BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner
        shadowOf(scanner).scanCallbacks.toList().forEach {
            it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, null, -60, System.nanoTime()))
        }
    }

    /** Drops the link, as a dial that is switched off or out of range. */
    fun drop() = connectionChange(BluetoothProfile.STATE_DISCONNECTED)

    /** Reaches each GATT client of the app that is not closed, as a closed one hears no more. */
    private fun connectionChange(state: Int) = shadowOf(device).bluetoothGatts.filterNot { shadowOf(it).isClosed }
        .forEach { shadowOf(it).gattCallback.onConnectionStateChange(it, BluetoothGatt.GATT_SUCCESS, state) }

    /** Sends bytes on RX, as a notification of the characteristic, once the app has enabled them. */
    @Suppress("DEPRECATION")
    fun send(bytes: ByteArray) {
        val cccd = rx.getDescriptor(UartGattAttributes.CCCD_UUID).value
        check(cccd.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) { "RX notifications are not enabled" }
        rx.value = bytes
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, rx)
    }

    /** T: the two probes in hundredths of °C, big-endian shorts; -32500 for no probe. */
    fun temperatures(probe1: Int, probe2: Int) =
        send(ByteBuffer.allocate(5).put('T'.code.toByte()).putShort(probe1.toShort()).putShort(probe2.toShort()).array())

    /** D: the dial turned to a position. */
    fun turn(position: Int) = send(byteArrayOf('D'.code.toByte(), position.toByte()))

    /** B: the dial's button pressed. */
    fun pressButton() = send(byteArrayOf('B'.code.toByte()))

    /** a: the dial acknowledges a silence. */
    fun acknowledgeSilence() = send(byteArrayOf('a'.code.toByte()))

    /** The last bytes that the app wrote to TX. */
    fun written(): ByteArray? = shadowOf(gatt).latestWrittenBytes
}
