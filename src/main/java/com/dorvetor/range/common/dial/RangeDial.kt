/*
 * Drives one Bluetooth LE dial over a UART-style GATT service and reports what it sends back on an
 * RxEventBus. connect opens the GATT link with CoreEvents as the callback, and once connected it
 * starts service discovery. A successful discovery stores the tx and rx characteristics, enables
 * rx notifications and posts DeviceReadyEvent, and only after that can the send overloads, and so
 * setAlert, silence and sleep, write to tx. Incoming rx frames are sorted by their first byte into
 * probe temperatures, dial position, button presses and silence acknowledgements, which update
 * probes and dialPosition and are posted as events; bus must be assigned before any callback
 * arrives.
 */
package com.dorvetor.range.common.dial

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context

import com.dorvetor.range.common.events.ConnectionStateChangedEvent
import com.dorvetor.range.common.events.DeviceReadyEvent
import com.dorvetor.range.common.events.DialButtonPressedEvent
import com.dorvetor.range.common.events.DialTurnedEvent
import com.dorvetor.range.common.events.SilenceAckEvent
import com.dorvetor.range.common.events.TemperatureUpdatedEvent
import com.dorvetor.range.common.models.Alert.AlertTrigger
import com.dorvetor.range.common.util.RxEventBus
import com.dorvetor.range.common.util.UartGattAttributes
import com.dorvetor.range.extensions.bluetoothManager
import com.dorvetor.range.extensions.toHex

import io.reactivex.disposables.CompositeDisposable

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

import com.github.ajalt.timberkt.Timber

abstract class RangeDial {
    companion object {
        const val DEVICE_NAME_PREFIX = "Range"

        /**
         * A connection status code accepted alongside GATT_SUCCESS in onConnectionStateChange, so
         * the new state is still stored and posted.
         */
        const val TIMEOUT = 8

        /**
         * Lowest bank number: the automatic counter in setAlert starts here and hands out banks 4
         * through 12, and an explicit bank ID is used only if it is above this.
         */
        const val MIN_BANK = 3

        /**
         * First-byte tags of frames received on rx, matched in onCharacteristicChanged.
         */
        const val TEMPERATURE = 'T'
        const val BUTTON = 'B'
        const val DIAL = 'D'
        const val ALERT = 'F'
        const val VOLTAGE = 'V'

        /**
         * Single-character commands written to tx; SILENCE and SILENCE_ACK share one character,
         * one sent and one received.
         */
        const val SLEEP = 's'
        const val SILENCE = 'a'
        const val SILENCE_ACK = 'a'


        /**
         * Returns a fresh instance of the first subclass whose deviceNamePrefix begins the given
         * name, checking WhiteRangeDial before BlackRangeDial; first throws NoSuchElementException
         * when none matches.
         */
        fun byPrefix(prefix: String): RangeDial {
            return listOf<RangeDial>(WhiteRangeDial(), BlackRangeDial())
                    .first { prefix.startsWith(it.deviceNamePrefix) }
        }
    }

    abstract val probeColors: List<Int>

    abstract val dialPresets: List<String?>

    abstract val deviceNamePrefix: String

    /**
     * Hardware address that connect uses to look up the remote device, so it must be set before
     * connect.
     */
    var address: String? = null

    /**
     * gatt is set by connect and cleared by close; tx and rx are filled only by a successful
     * service discovery, and send and enableRXNotification dereference them with !!.
     */
    private var gatt: BluetoothGatt? = null
    private var tx: BluetoothGattCharacteristic? = null
    private var rx: BluetoothGattCharacteristic? = null

    lateinit var bus: RxEventBus
    /**
     * Two probes indexed by Probe.PROBE_1 and Probe.PROBE_2, updated in place from temperature
     * frames so that subscribers to each Probe.changed keep their subscription.
     */
    val probes: List<Probe> = listOf(Probe(), Probe())
    var name: String? = null
    /**
     * Replaced by every accepted onConnectionStateChange; setAlert refuses to write unless it
     * equals STATE_CONNECTED.
     */
    var connectionState = BluetoothProfile.STATE_CONNECTING
    /**
     * Stays -1 until the first dial frame arrives.
     */
    var dialPosition = -1

    var currentBankId: Int = MIN_BANK
    var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * One callback instance passed to connectGatt, so all GATT events for this dial arrive in
     * CoreEvents.
     */
    private val gattCallback = CoreEvents()


    fun reset() {
    }

    /**
     * Writes one 5-byte alert frame: 'P', a bank byte, the temperature times 100 as a big-endian
     * short, and the trigger value. Returns false without writing when not connected, and
     * otherwise whether the GATT write was queued.
     */
    fun setAlert(temp: Int, trigger: AlertTrigger, bankId: Int = -1): Boolean {
        var success = false

        Timber.w { "setAlert: temp: $temp, trigger: $trigger" }

        if(connectionState != BluetoothProfile.STATE_CONNECTED) {
            // return with error
            Timber.w { "setAlert: not connected. aborting" }
        } else {
            // Wraps before the increment below, so automatic banks cycle 4, 5, ..., 12, 4: at 12
            // the counter resets to 3 and then becomes 4.
            if(currentBankId == 12)
                currentBankId = MIN_BANK

            // Example: temp 70 becomes 7000, which is written as the bytes 0x1B 0x58.
            val tempValue: Short = (temp * 100).toShort()

            // ByteBuffer defaults to big-endian, the same order used when temperature frames are
            // parsed.
            val buffer = ByteBuffer.allocate(5)
            buffer.put('P'.toByte())
            buffer.put(
                    if(bankId > -1 && bankId > MIN_BANK) {
                        bankId.toByte()
                    } else {
                        currentBankId++
                        currentBankId.toByte()
                    }
            )
            buffer.putShort(tempValue)
            buffer.put(trigger.value.toByte())

            Timber.i { "buf hex: ${buffer.array().toHex()}" }

            // The result says only whether the write was queued; the outcome arrives later in
            // onCharacteristicWrite, which just logs it.
            success = send(
                    buffer.array()
            )
        }

        return success
    }

    // clear alerts
    fun clearAlerts() {
        // Passes the automatic banks 4..12 explicitly, so the bank counter stays where it is.
        for(i in MIN_BANK + 1..12) {
            setAlert(0, AlertTrigger.Unset, i)
        }
    }

    private inner class CoreEvents : BluetoothGattCallback() {

        /**
         * The previous state is captured before it is overwritten so the posted event carries
         * both; any other status is dropped, leaving connectionState and subscribers unchanged.
         */
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val prevState = connectionState

            Timber.i { "connection state changed: status: $status, newState: $newState" }

            if (status == BluetoothGatt.GATT_SUCCESS || status == TIMEOUT) {
                connectionState = newState

                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        Timber.i { "Connected to RangeDial" }

                        // Discovery goes on asynchronously and finishes in onServicesDiscovered;
                        // the logged value only says whether it was started.
                        Timber.i { "Attempting to start service discovery:" + gatt.discoverServices() }

                    }
                    BluetoothProfile.STATE_DISCONNECTED -> Timber.i { "Disconnected from GATT server." }
                    BluetoothProfile.STATE_CONNECTING -> Timber.i { "Connecting to RangeDial" }
                    BluetoothProfile.STATE_DISCONNECTING -> {}
                }

                // post connection state change to event bus
                bus.post(ConnectionStateChangedEvent(this@RangeDial, prevState, newState))
            }
        }

        /**
         * Stores tx and rx and enables notifications before posting DeviceReadyEvent, so listeners
         * that react to that event can already send.
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            Timber.w { "onServicesDiscovered received: $status" }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                val service = gatt.getService(UartGattAttributes.UART_UUID)
                tx = service.getCharacteristic(UartGattAttributes.TX_CHAR_UUID)
                rx = service.getCharacteristic(UartGattAttributes.RX_CHAR_UUID)

                enableRXNotification()

                bus.post(DeviceReadyEvent(this@RangeDial))
            } else {
                Timber.w { "onServicesDiscovered received: $status" }
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            Timber.w { "onCharacteristicWrite: $status" }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            // Looks up a readable name for the descriptor's UUID, used for logging only.
            val descriptor = UartGattAttributes.lookup(descriptor!!.uuid.toString(), descriptor.uuid.toString())
            Timber.w { "onDescriptorWrite: descriptor: $descriptor | status: $status" }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            Timber.w { "onCharacteristicChanged: ${characteristic.uuid} = ${characteristic.value}" }

            // Frames on any other characteristic are ignored.
            if (characteristic.uuid == UartGattAttributes.RX_CHAR_UUID) {
                // Both start as DISCONNECTED, so a probe that is missing from a short temperature
                // frame is marked disconnected.
                var tempA = Probe.DISCONNECTED
                var tempB = Probe.DISCONNECTED

                characteristic.value.let {
                    val valueString: StringBuilder = StringBuilder().append(it[0].toChar())

                    when (it[0].toChar()) {
                        TEMPERATURE -> {
                            if (it.count() > 1) {
                                valueString.append(" - ")

                                // Bytes 1 and 2 are probe 1's reading as a signed big-endian
                                // short; for example 0x09 0xC4 gives 2500, while the value
                                // DISCONNECTED marks an absent probe.
                                val buf = ByteBuffer.wrap(it.sliceArray(1..2)).order(ByteOrder.BIG_ENDIAN)
                                tempA = buf.short.toInt()
                                valueString.append(tempA.toFloat())
                            }
                            if (it.count() > 3) {
                                valueString.append(" - ")

                                val buf = ByteBuffer.wrap(it.sliceArray(3..4)).order(ByteOrder.BIG_ENDIAN)
                                tempB = buf.short.toInt()
                                valueString.append(tempB.toFloat())
                            }

                            // Setting connected and then temperature fires this probe's changed
                            // subject twice before the bus event is posted.
                            probes[Probe.PROBE_1].let {
                                it.connected = tempA != Probe.DISCONNECTED
                                if(it.connected)
                                    it.temperature = tempA
                                else
                                    it.temperature = Probe.DISCONNECTED

                                bus.post(TemperatureUpdatedEvent(this@RangeDial, Probe.PROBE_1, it))
                            }

                            probes[Probe.PROBE_2].let {
                                it.connected = tempB != Probe.DISCONNECTED
                                if(it.connected)
                                    it.temperature = tempB
                                else
                                    it.temperature = Probe.DISCONNECTED

                                bus.post(TemperatureUpdatedEvent(this@RangeDial, Probe.PROBE_2, it))
                            }
                        }
                        DIAL -> {
                            // Byte 1 is the position, read as a signed byte.
                            dialPosition = it[1].toInt()
                            bus.post(DialTurnedEvent(this@RangeDial, dialPosition))
                        }
                        BUTTON -> {
                            Timber.d { "button pressed" }
                            bus.post(DialButtonPressedEvent(this@RangeDial))
                        }
                        // Voltage and alert frames are only logged; nothing is posted for them.
                        VOLTAGE -> {
                            Timber.d { "voltage" }
                        }
                        ALERT -> {
                            Timber.d { "alert triggered" }
                        }
                        SILENCE_ACK -> {
                            Timber.d { "silence acknowledged" }
                            bus.post(SilenceAckEvent(this@RangeDial))
                        }
                        else -> valueString.append(" - ${it.sliceArray(1 until it.size)}")
                    }
                    Timber.i { "characteristic value: $valueString" }
                }
            }
        }
    }

    /**
     * Copies data into tx and requests a write; tx and gatt must already be set by connect and
     * service discovery, or !! throws NullPointerException.
     */
    private fun send(data: ByteArray): Boolean {
        var success = false
        tx!!.value = data
        success = gatt!!.writeCharacteristic(tx)
        if (success) {
            Timber.d { "Sent: $data" }
        } else {
            Timber.e { "Couldn't write TX characteristic!" }
        }
        return success
    }

    /**
     * Encodes the message as UTF-8 and otherwise behaves like the ByteArray overload.
     */
    private fun send(message: String): Boolean {
        var success = false
        tx!!.value = message.toByteArray(Charset.forName("UTF-8"))
        success = gatt!!.writeCharacteristic(tx)
        if (success) {
            Timber.d { "Sent: $message" }
        } else {
            Timber.e { "Couldn't write TX characteristic!" }
        }
        return success
    }

    /**
     * SILENCE and SLEEP go through here as one-byte UTF-8 strings.
     */
    private fun send(c: Char): Boolean {
        return send(c.toString())
    }

    /**
     * Enabling notification locally is not enough: writing ENABLE_NOTIFICATION_VALUE to the client
     * configuration descriptor turns it on at the device, and only then do rx frames reach
     * onCharacteristicChanged.
     */
    private fun enableRXNotification() {
        gatt!!.setCharacteristicNotification(rx!!, true)

        val descriptor = rx!!.getDescriptor(UartGattAttributes.CCCD_UUID)
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        gatt!!.writeDescriptor(descriptor)
    }

    /**
     * Returns whether the write was queued; the device's acknowledgement arrives later as a
     * SILENCE_ACK frame and is posted as SilenceAckEvent.
     */
    fun silence(): Boolean {
        return send(SILENCE)
    }

    fun sleep(): Boolean {
        return send(SLEEP)
    }

    /**
     * Returns true as soon as connectGatt has been called, before any connection exists, and
     * reports progress through CoreEvents and ConnectionStateChangedEvent; returns false when
     * there is no Bluetooth adapter.
     */
    fun connect(ctx: Context): Boolean {
        var result = false
        val bluetoothAdapter = ctx.bluetoothManager.adapter

        if (bluetoothAdapter != null) {
            val device = bluetoothAdapter.getRemoteDevice(address)
            if (device == null) {
                Timber.w { "Device not found.  Unable to connect." }
            } else {
                // We want to directly connect to the device, so we are setting the autoConnect
                // parameter to false.
                gatt = device.connectGatt(ctx, false, gattCallback)
                result = true
            }
        }
        return result
    }

    /**
     * Requests a disconnect but keeps gatt, so the callback can still report STATE_DISCONNECTED;
     * returns null when gatt is not set.
     */
    fun disconnect() = gatt?.disconnect()

    /**
     * Releases the GATT client and drops the reference, so any later send needs connect again
     * first.
     */
    fun close() {
        gatt?.close()
        gatt = null
    }


}
