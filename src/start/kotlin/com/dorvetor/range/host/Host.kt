package com.dorvetor.range.host

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.dorvetor.range.services.alert.AlertService
import com.dorvetor.range.services.ble.BleService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Robolectric as the app's host: the phone's state, the bound services and the activities, which
 * it starts and ends as Android would. The app itself decides what opens.
 */
class Host(bluetoothOn: Boolean = true, location: Boolean = true) {
    val app: Application = RuntimeEnvironment.getApplication()

    /** The activities, the front one last. */
    val activities = mutableListOf<ActivityController<out Activity>>()

    private val stopped = mutableSetOf<ActivityController<out Activity>>()

    /** Every activity intent that the app started, its own screens and others (the enable prompt, the browser). */
    val started = mutableListOf<Intent>()

    lateinit var bleService: BleService
    lateinit var alertService: AlertService

    init {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        if (location) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        else shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** The front activity; null once the app has closed them all. */
    val front: Activity? get() = activities.lastOrNull()?.get()

    /**
     * Robolectric hands bindService no binder of its own: the services are created here, as
     * Android would on the first bind, and their binders registered. AlertService binds BleService.
     */
    fun startServices() {
        bleService = createBound(BleService::class.java)
        alertService = createBound(AlertService::class.java)
    }

    private fun <T : Service> createBound(service: Class<T>): T {
        val created = Robolectric.buildService(service).create().get()
        val binder = created.onBind(Intent(app, service))
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, service), ComponentName(app, service), binder)
        return created
    }

    /** Starts the launcher activity of the manifest, as a user does, then what the app starts. */
    fun launch(): Activity? {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return follow()
    }

    /** Runs the main looper, starts each activity that the app asked for and ends those that finished. */
    fun follow(): Activity? {
        while (true) {
            idle()
            val intent = shadowOf(app).nextStartedActivity ?: break
            started += intent
            if (intent.component?.packageName == app.packageName) start(intent)
        }
        activities.filter { it.get().isFinishing }.reversed().forEach { finished ->
            val wasFront = finished === activities.last()
            if (!stopped.remove(finished)) finished.pause().stop()
            finished.destroy()
            activities.remove(finished)
            if (wasFront && activities.isNotEmpty() && stopped.remove(activities.last())) activities.last().restart().resume()
        }
        idle()
        return front
    }

    private fun start(intent: Intent) {
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            // Standard launch mode: the activity and all above it end, and it is created anew.
            val index = activities.indexOfFirst { it.get().javaClass.name == intent.component!!.className }
            if (index >= 0) activities.drop(index).forEach { it.get().finish() }
        }
        activities.lastOrNull()?.takeUnless { it.get().isFinishing || it in stopped }?.let { stopped += it.pause().stop() }
        @Suppress("UNCHECKED_CAST")
        val activity = Class.forName(intent.component!!.className) as Class<out Activity>
        activities += Robolectric.buildActivity(activity, intent).setup()
    }

    /** Runs the main looper until nothing is due now; the app's background threads are not awaited. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds: Room and the app's threads work off it. */
    fun waitFor(condition: () -> Boolean) {
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting")
    }
}
