/*
 * Checks ProbeMeter laid out at a fixed 400 × 1000 px under Robolectric. It covers the mapping
 * between temperature and height in both scales, the reading text and the no-probe stub, presets
 * turned into alert markers, and the AlertView children kept for stored alerts. Each test sets
 * unit before the calls whose results depend on it.
 */
package com.dorvetor.range.common.ui

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dorvetor.range.R
import com.dorvetor.range.common.models.Alert
import com.dorvetor.range.common.models.Preset
import com.dorvetor.range.common.util.Prefs.TemperatureScale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The meter's scale, its text, and the alert markers that AlertHandler keeps on it. */
@RunWith(RobolectricTestRunner::class)
class ProbeMeterTest {
    /** A meter 1000 px high: 904 px of scale above the 96 px preset picker. */
    private val meter = ProbeMeter(RuntimeEnvironment.getApplication()).apply {
        // Exact measure specs fix the meter's size, so the expected y positions are fixed numbers.
        measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 400, 1000)
    }

    /**
     * The meter's direct children that are AlertViews, which are the alert markers.
     */
    private fun markers() = (0 until meter.childCount).map { meter.getChildAt(it) }.filterIsInstance<AlertView>()

    @Test
    fun heightForATemperatureAndBackInEitherUnit() {
        meter.unit = TemperatureScale.Celsius
        // 452 is half of the 904 px scale. It stands for 110 °C, and equally for 230 °F, which is
        // the same temperature.
        assertEquals(452f, meter.calculateYFromTemp(110f), 0.5f)
        // Converting back returns a whole number of degrees.
        assertEquals(110, meter.calculateTempFromY(452f))
        meter.unit = TemperatureScale.Fahrenheit
        assertEquals(452f, meter.calculateYFromTemp(230f), 0.5f)
        assertEquals(230, meter.calculateTempFromY(452f))
    }

    @Test
    fun aReadingShowsInTheUnitAndNoProbeShowsTheStub() {
        meter.unit = TemperatureScale.Celsius
        // temp is in hundredths of °C, so 2350 is shown as 23.5 in Celsius, and 23.5 × 9/5 + 32 =
        // 74.3 in Fahrenheit.
        meter.temp = 2350
        assertEquals("23.5°", meter.findViewById<TextView>(R.id.probeText).text.toString())
        assertEquals(View.GONE, meter.findViewById<View>(R.id.stub).visibility)
        meter.unit = TemperatureScale.Fahrenheit
        meter.temp = 2350
        assertEquals("74.3°", meter.findViewById<TextView>(R.id.probeText).text.toString())
        // The bar stands where 74.3 is on the Fahrenheit scale.
        assertEquals(meter.calculateYFromTemp(74.3f), meter.meterY, 0.5f)
        // -32500 is the no-probe value, and it makes the stub visible.
        meter.temp = -32500
        assertEquals(View.VISIBLE, meter.findViewById<View>(R.id.stub).visibility)
    }

    @Test
    fun aPresetOnACelsiusMeterIsConvertedAndNoTemperatureTakesTheGourmetOne() {
        meter.unit = TemperatureScale.Celsius
        var added = 0
        // Records the temperature that the meter reports for the new alert, and checks that the
        // alert carries the probe passed to addPreset.
        meter.onAlertAdded = { _, _, temp, alert -> added = temp; assertEquals(1, alert!!.probe) }
        // -200 is the no-temperature marker, so the gourmet value of 125 is taken instead.
        val marker = meter.addPreset(1, Preset().apply { name = "beef"; temperature = -200; temperatureGourmet = 125 }, false)
        // 125 °F is 51.7 °C, truncated.
        assertEquals(51, added)
        assertEquals(51, marker.temp)
    }

    @Test
    fun storedAlertsAddOnceATouchNearAMarkerPicksItAndUnstoredOnesGo() {
        val alerts = listOf(Alert().apply { id = "a"; temperature = 100 }, Alert().apply { id = "b"; temperature = 20 })
        meter.addAlerts(alerts)
        // The second call with the same ids adds no further marker.
        meter.addAlerts(alerts)
        assertEquals(2, markers().size)

        var touchAdded = false
        meter.onAlertAdded = { _, _, _, _ -> touchAdded = true }
        val a = markers().single { it.alertId == "a" }
        // A touch 40 px below marker a and near the left edge is expected to pick that marker, so
        // onAlertAdded is not called.
        meter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, a.translationY + 40, 0))
        assertEquals(false, touchAdded)

        // Only "a" is still stored, so the marker of "b" is removed.
        meter.updateAlerts(alerts.take(1))
        assertEquals(listOf("a"), markers().map { it.alertId })
    }
}
