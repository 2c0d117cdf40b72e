/*
 * Bound service that scans over Bluetooth LE for dials, connects to them and keeps a list of them.
 * A client binds, reaches the service through LocalBinder and must call initialize() before
 * scanLeDevice(true), because only initialize() sets the scan filters and settings. A scan result
 * whose name has the dial prefix stops the scan, adds or reuses a RangeDial, publishes the list on
 * devicesUpdated and connects to it. Connection events from the app bus drive the rest. A connect
 * starts the shared MainTimer. A disconnect drops that dial, and when none remain the timer stops
 * and scanning resumes. Unbinding disconnects and closes every dial and stops the scan.
 */
package com.dorvetor.range.services.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.ParcelUuid

import com.dorvetor.range.common.dial.RangeDial
import com.dorvetor.range.common.dial.RangeDialFactory
import com.dorvetor.range.common.events.ConnectionStateChangedEvent
import com.dorvetor.range.common.events.DeviceEvent
import com.dorvetor.range.common.util.MainTimer
import com.dorvetor.range.common.util.RxEventBus
import com.dorvetor.range.common.util.UartGattAttributes
import com.dorvetor.range.extensions.bluetoothManager

import dagger.android.DaggerService

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import timber.log.Timber

class BleService : DaggerService() {

    companion object {
        public val ACTION_GATT_CONNECTED = "com.example.rangedial.le.ACTION_GATT_CONNECTED"
        public val ACTION_GATT_DISCONNECTED = "com.example.rangedial.le.ACTION_GATT_DISCONNECTED"
        public val ACTION_GATT_SERVICES_DISCOVERED = "com.example.rangedial.le.ACTION_GATT_SERVICES_DISCOVERED"
        public val ACTION_DATA_AVAILABLE = "com.example.rangedial.le.ACTION_DATA_AVAILABLE"
        public val EXTRA_DATA = "com.example.rangedial.le.EXTRA_DATA"
        public val EXTRA_DATA_TYPE = "com.example.rangedial.le.EXTRA_DATA_TYPE"

        private val TAG = "BleService"

        private val SCAN_PERIOD: Long = 120000
    }

    /**
     * Every onBind call returns this same binder.
     */
    private var binder = LocalBinder()

    @Inject lateinit var appBus: RxEventBus
    @Inject lateinit var mainTimer: MainTimer

    private var bluetoothAdapter: BluetoothAdapter? = null
    private var bluetoothScanner: BluetoothLeScanner? = null
    private lateinit var scanSettings: ScanSettings
    private lateinit var scanFilters: List<ScanFilter>
    /**
     * scanLeDevice uses this flag to skip repeated starts or stops.
     */
    var scanning: Boolean = false
    private var handler: Handler = Handler()

    /**
     * devicesUpdated emits this same mutable list instance, not a snapshot, after each add or
     * remove.
     */
    var devices: MutableList<RangeDial> = mutableListOf()
    val devicesUpdated: PublishSubject<List<RangeDial>> = PublishSubject.create()

    private val leScanCallback = LeScanCallback()
    private var disposables = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        // The subscription is kept in disposables so onDestroy ends it. Only
        // ConnectionStateChangedEvent is acted on, and other DeviceEvent types are ignored.
        disposables.add(appBus.events(DeviceEvent::class).subscribe { e: DeviceEvent ->
            when (e) {
                is ConnectionStateChangedEvent -> onDeviceConnectionStateChanged(e)
            }
        })
    }

    override fun onDestroy() {
        // Clearing before super stops bus events from reaching the service while it is torn down.
        disposables.clear()
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onUnbind(intent: Intent): Boolean {
        // After using a given device, you should make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly. Here close() is
        // invoked when the UI is disconnected from the Service.
        devices.forEach { it.disconnect(); it.close() }
        devices.clear()
        // Stopping the scan keeps the callback from connecting new dials after the client has
        // gone.
        scanLeDevice(false)
        return super.onUnbind(intent)
    }

    private fun onDeviceConnectionStateChanged(event: ConnectionStateChangedEvent) {
        val dial = event.dial
        val newState = event.newState

        Timber.w("onDeviceConnectionStateChanged: ${dial.name} - newState: $newState")
        when (event.newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                Timber.w("device connected")
                // With several dials, each later connect finds the timer already running and
                // leaves it alone.
                if (!mainTimer.running) {
                    mainTimer.start()
                }
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                Timber.w("device disconnected")
                // Dials are matched by address here. A dial's subscriptions are cleared before it
                // leaves the list. If no dial matches, the list stays unchanged.
                devices.firstOrNull { it.address == dial.address }.let {
                    it?.disposables?.clear()
                    it?.let { devices.remove(it) }
                }

                // This emits even when no dial matched the address.
                devicesUpdated.onNext(devices)
                // Example: one connected dial drops, the list becomes empty, so the timer stops
                // and a new scan starts to find a dial again.
                if (devices.isEmpty()) {
                    mainTimer.stop()
                    scanLeDevice(true)
                }
            }
            // Disconnecting and any other state fall through with no action.
            BluetoothProfile.STATE_DISCONNECTING -> {}
        }
    }

    /**
     * Dials still connecting or disconnecting are left out.
     */
    fun connectedDevices(): List<RangeDial> =
        devices.filter { it.connectionState == BluetoothProfile.STATE_CONNECTED }

    /**
     * Initializes a reference to the local Bluetooth adapter.

     * @return Return true if the initialization is successful.
     */
    fun initialize(): Boolean {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        val manager = packageManager
        // Without LE support it returns false before any scan state is set.
        if (!manager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false
        }

        val bluetoothManager = this.bluetoothManager
        // A missing adapter also returns false, leaving scanFilters unassigned.
        val adapter = bluetoothManager.adapter ?: return false
        bluetoothAdapter = adapter

        // Only devices that advertise the UART service UUID are reported to the callback.
        scanFilters = mutableListOf(
            ScanFilter.Builder()
                .setServiceUuid(ParcelUuid(UartGattAttributes.UART_UUID))
                .build())
        setScanner()

        return true
    }

    private fun setScanner() {
        // The adapter gives a null scanner when Bluetooth is off. The safe calls in scanLeDevice
        // then do nothing, but the scanning flag still changes.
        bluetoothScanner = bluetoothAdapter?.bluetoothLeScanner

        // Low-power mode finds devices more slowly but uses less battery.
        scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
            .build()
    }

    fun scanLeDevice(enable: Boolean) {
        Timber.w("scanLeDevice: enable: $enable")
        if (enable && !scanning) {
            handler.removeCallbacks(null)
            // The same leScanCallback instance is passed here and to stopScan, which stops scans
            // by matching the callback.
            val startScan = bluetoothScanner?.startScan(scanFilters, scanSettings, leScanCallback)
            Timber.w("scanLeDevice: startScan: $startScan")

            scanning = true
        } else if (!enable && scanning) {
            scanning = false
            handler.removeCallbacks(null)
            bluetoothScanner?.stopScan(leScanCallback)
        }
    }

    /**
     * Binder that gives clients access to this service.
     */
    inner class LocalBinder : Binder() {
        /**
         * Clients use this to call the service's methods directly.
         */
        internal val service: BleService
            get() = this@BleService
    }

    // Device scan callback.
    private inner class LeScanCallback : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            result?.let {
                val device = it.device
                val address = device.address
                // Results whose device has no name are ignored.
                device?.name?.let { name ->
                    if (name.startsWith(RangeDial.DEVICE_NAME_PREFIX)) {
                        // The scan stops on the first matching dial. Finding another needs a new
                        // scanLeDevice(true), such as the one after every dial has disconnected.
                        scanLeDevice(false)
                        Timber.d("found Range RangeDial! Name: $name")
                        // An existing dial with the same address is reused, so the contains check
                        // below is true for it and only new dials are added and published.
                        val dial = devices.firstOrNull { it.address == address }
                                ?: RangeDialFactory.create(address, name)

                        if (!devices.contains(dial)) {
                            Timber.d("New RangeDial! Name: $name")

                            devices.add(dial)
                            devicesUpdated.onNext(devices)
                        } else {
                            Timber.d("Existing RangeDial! Name: $name")
                        }
                        // Both new and reused dials are connected. The resulting state change
                        // comes back through the event bus.
                        dial.connect(ctx = this@BleService)
                    }
                }
            }
        }

        /**
         * Batch results and scan failures are only logged.
         */
        override fun onBatchScanResults(results: List<ScanResult>?) {
            Timber.i("leScanCallback: onBatchScanResults: size: ${results?.size}")
        }

        override fun onScanFailed(errorCode: Int) {
            Timber.i("scan failed: $errorCode")
        }

    }
}
