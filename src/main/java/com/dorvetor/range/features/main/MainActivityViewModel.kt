/*
 * Holds the main screen's state: two probe values that start as Probe.DISCONNECTED, a list of
 * subscribed device strings, and live alert lists for each probe read from the database. When it
 * is built, it starts background threads that purge stored alerts, then exposes live queries for
 * probes 0 and 1. Calls that add, update or delete alerts go straight to the DAO on the caller's
 * thread.
 */
package com.dorvetor.range.features.main

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.dorvetor.range.common.adapters.PresetSubAdapter
import com.dorvetor.range.common.db.AppDatabase
import com.dorvetor.range.common.dial.Probe
import com.dorvetor.range.common.models.Alert
import com.dorvetor.range.common.util.Prefs
import com.dorvetor.range.common.util.PresetManager

import javax.inject.Inject

import kotlin.concurrent.thread

class MainActivityViewModel @Inject constructor(prefs: Prefs, private val appDb: AppDatabase) : ViewModel() {

    var probe1 : MutableLiveData<Int> = MutableLiveData()
    var probe2 : MutableLiveData<Int> = MutableLiveData()

    var lastReadingReceived : Long = -1
    var deviceSubscribed = mutableListOf<String>()

    @Inject lateinit var presetManager: PresetManager

    init {
        thread {
            appDb.alertDao().deleteNull()
        }
        probe1.value = Probe.DISCONNECTED
        probe2.value = Probe.DISCONNECTED
    }

    /**
     * Read from prefs once, when the view model is built; later changes to prefs do not show here.
     */
    var onboardingCompleted : Boolean = prefs.onboarded

    /**
     * The DAO call runs on whatever thread invokes this method, and the same holds for the update
     * and remove methods below.
     */
    fun addAlert(alert: Alert) {
        appDb.alertDao().insert(alert)
    }

    fun updateAlert(alert: Alert) {
        appDb.alertDao().updateAlert(alert)
    }

    fun updateAlert(id: String, temp: Int, trigger: Alert.AlertTrigger) {
        appDb.alertDao().updateAlert(id, temp, trigger)
    }

    fun removeAlert(alert: Alert) {
        appDb.alertDao().delete(alert)
    }

    fun removeAlert(id: String) {
        appDb.alertDao().deleteAlert(id)
    }

    val probe1Alerts : LiveData<List<Alert>>
    val probe2Alerts : LiveData<List<Alert>>

    init {
        // Only the alerts that a dial's position placed go: the user's own stay stored. This delete
        // and deleteNull above run on separate threads with no ordering, so they may finish in
        // either order.
        thread { appDb.alertDao().deleteAllFromDevice() }
        // Probe indices are zero-based: probe1 maps to 0 and probe2 to 1.
        probe1Alerts = appDb.alertDao().getByProbe(0)
        probe2Alerts = appDb.alertDao().getByProbe(1)
    }

    /**
     * Returns the DAO's Int result unchanged.
     */
    fun deleteAllPresets() : Int {
        return appDb.alertDao().deleteAllPresets()
    }

    var presetSubAdapter = PresetSubAdapter()
}
