/*
 * Keeps draggable alert markers on a ProbeMeter in step with touch input and with alert data.
 * Touches create, move and drop AlertView markers, and each change is reported through the three
 * callbacks. The meter converts between a marker's vertical position and its temperature. attachTo
 * must run before any other call that reads probeMeter, because it sets that lateinit field and
 * registers this handler for touches. alertViews lists every marker placed on the meter, newest
 * first, and currentView is the marker held between a down event and the end of the gesture.
 */
package com.dorvetor.range.common.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.github.ajalt.timberkt.Timber
import com.dorvetor.range.common.models.Alert
import com.dorvetor.range.common.models.Preset
import com.dorvetor.range.common.util.Prefs
import com.dorvetor.range.extensions.fahrenheitToCelsius
import java.util.UUID
import javax.inject.Inject

class AlertHandler @Inject constructor() : View.OnTouchListener {
    private val alertViews = mutableListOf<AlertView>()
    private var touchSlop = -1

    private var currentView: AlertView? = null

    private var gestureDetector: GestureDetector? = null

    private lateinit var probeMeter: ProbeMeter

    var lastMoveTime: Long = -1L

    /**
     * Arguments are the meter, the alert id, the temperature and, only for presets, the source
     * Alert; markers created by touch pass null.
     */
    var onAlertAdded: ((ProbeMeter, String, Int, Alert?) -> Unit)? = null

    var onAlertRemoved: ((ProbeMeter, String) -> Unit)? = null

    var onAlertUpdated: ((ProbeMeter, String, Int, Alert.AlertTrigger) -> Unit)? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, e: MotionEvent): Boolean {
        val ctx = v.context
        val evTime = e.eventTime

        when (e.action) {
            MotionEvent.ACTION_CANCEL -> {
                Timber.d { "cancel: ${e.x} | ${e.y}" }
            }
            // Returning true here is what makes Android deliver the later MOVE and UP events of
            // this gesture to the listener. A touch that hits no marker creates one at the
            // finger's y with a fresh random id.
            MotionEvent.ACTION_DOWN -> {
                Timber.w { "down: ${e.x} | ${e.y}" }
                currentView = findViewAt(e.y.toInt())
                if (currentView == null) {
                    val uuid = UUID.randomUUID().toString()
                    currentView = addAlertView(ctx, uuid, e.y)
                    this.onAlertAdded?.invoke(probeMeter, uuid, currentView!!.temp, null)
                }
                currentView!!.animateTemp(true)
                Timber.w { "views: ${alertViews.size}" }
                return true
            }
            // A marker released outside the meter's minTransYDP..maxTransYDP range is deleted and
            // reported as removed. Otherwise its final temperature and trigger are reported.
            MotionEvent.ACTION_UP -> {
                currentView?.let {
                    when {
                        it.translationY < probeMeter.minTransYDP || it.translationY > probeMeter.maxTransYDP -> {
                            alertViews.remove(it)
                            probeMeter.removeView(it)
                            this.onAlertRemoved?.invoke(probeMeter, it.alertId)
                        }
                        else -> {
                            this.onAlertUpdated?.invoke(probeMeter, it.alertId, it.temp, it.trigger)
                        }
                    }
                    it.animateTemp(false)
                }
            }
            // The marker follows the finger, and its temperature is recomputed from y on every
            // move. Below meterY - 46 it switches to the inverted colour.
            MotionEvent.ACTION_MOVE -> {
                currentView?.let {
                    it.translationY = e.y
                    val temp = probeMeter.calculateTempFromY(e.y)
                    it.temp = temp
                    if (it.translationY < (probeMeter.meterY - 46)) {
                        it.resetColor()
                    } else {
                        it.invertColor()
                    }
                }
                return true
            }
            else -> return true
        }
        // Only UP and CANCEL reach this point. Clearing currentView ends the drag, so a cancelled
        // gesture reports nothing.
        currentView = null
        return true
    }

    /**
     * The hit band reaches 50 px past both edges of each marker. For example, translationY 200 and
     * height 40 match y from 150 to 290. The first match wins, so the newest marker wins where
     * bands overlap.
     */
    private fun findViewAt(y: Int): AlertView? = alertViews.firstOrNull { pv ->
        val pvY = pv.translationY
        val range = (pvY - 50)..(pvY + pv.measuredHeight + 50)
        Timber.w { "findViewAt: range: $range | pvY: $pvY | pvHeight: ${pv.measuredHeight} | y: $y | translationY: ${pv.translationY}" }
        range.contains(y.toFloat())
    }

    /**
     * Ids already shown are skipped, so repeating the same list adds no duplicates. No callbacks
     * fire for these markers.
     */
    fun addAlerts(alerts: List<Alert>) {
        for (alert in alerts) {
            if (alertViews.none {  pv -> pv.alertId == alert.id }) {
                addAlert(alert)
            }
        }
        currentView = null
    }

    /**
     * The temperature must be non-null, otherwise !! throws. It is placed without unit conversion
     * and without calling onAlertAdded.
     */
    fun addAlert(alert: Alert): AlertView {
        val ctx = probeMeter.context

        val temp = alert.temperature

        val y = probeMeter.calculateYFromTemp(temp!!.toFloat())

        Timber.w { "addAlert: y: $y" }
        return addAlertView(ctx, alert.id, y)
    }

    /**
     * If temperature is TEMP_NOT_APPLICABLE, temperatureGourmet is used instead, and it is
     * converted to Celsius when the meter shows Celsius. The callback receives that value, while
     * the marker's own temp is recomputed from y.
     */
    fun addPreset(probe: Int, preset: Preset, fromDevice: Boolean = false): AlertView {
        val alert = Alert.from(probe, preset, fromDevice)
        val ctx = probeMeter.context

        val temperature = alert.temperature
        var temp = if (temperature == Alert.TEMP_NOT_APPLICABLE) {
            alert.temperatureGourmet
        } else {
            alert.temperature
        }
        when (probeMeter.unit) {
            Prefs.TemperatureScale.Celsius -> temp = fahrenheitToCelsius(temp!!)
            else -> {
                // no-op
            }
        }
        val y = probeMeter.calculateYFromTemp(temp!!.toFloat())

        Timber.w { "addAlert: y: $y" }

        this.onAlertAdded?.invoke(probeMeter, alert.id, temp, alert)

        return addAlertView(ctx, alert.id, y)
    }


    /**
     * The marker goes to index 0 so findViewAt prefers it. Its temp is derived back from y, so it
     * matches the meter's scale.
     */
    private fun addAlertView(ctx: Context, alertId: String, y: Float): AlertView {
        val view = AlertView(ctx)
        view.alertId = alertId
        view.color = probeMeter.color

        alertViews.add(0, view)
        probeMeter.addView(view)

        val temp = probeMeter.calculateTempFromY(y)
        view.temp = temp
        view.translationY = y

        if (y < (probeMeter.meterY - 36.5)) {
            view.resetColor()
        } else {
            view.invertColor()
        }
        return view
    }

    /**
     * An unknown id does nothing, and no removal callback fires here.
     */
    fun removeAlert(alertId: String) {
        Timber.w { "removeAlert: $alertId" }
        val view = alertViews.firstOrNull { it.alertId == alertId }
        if (view != null) {
            alertViews.remove(view)
            probeMeter.removeView(view)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun attachTo(view: ProbeMeter) {
        probeMeter = view
        probeMeter.setOnTouchListener(this)
        val vc = ViewConfiguration.get(view.context)
        touchSlop = vc.scaledTouchSlop
    }

    /**
     * Passing false keeps each marker's temp and only reapplies the colour by position.
     */
    fun updateDisplay(setTemp: Boolean = true) {
        // nothing to lay out until a probe meter is attached
        when {
            !::probeMeter.isInitialized ->
                return
        }
        val probeMeterYSlop = probeMeter.meterY - 46
        Timber.w { "updateDisplay: probeMeterYSlop: $probeMeterYSlop" }
        for (view in alertViews) {
            if (setTemp) {
                view.temp = probeMeter.calculateTempFromY(view.translationY)
            }
            Timber.w { "updateDisplay: temp : ${view.temp} | y: ${view.translationY}" }
            if (view.translationY < probeMeterYSlop) {
                Timber.w { "updateDisplay: use color" }
                view.resetColor()
            } else {
                Timber.w { "updateDisplay: use white" }
                view.invertColor()
            }
        }
    }

    fun updateAlerts(alerts: List<Alert>) {
        // Doomed markers are collected first so that removeAlert never edits alertViews while it
        // is being iterated. An empty list removes every marker, and new ids are not added.
        val deadAlerts = alertViews.filter { pv -> alerts.none { a -> a.id == pv.alertId } }
        for (deadAlert in deadAlerts) {
            removeAlert(deadAlert.alertId)
        }
    }

    fun updateColor() {
    }

}
