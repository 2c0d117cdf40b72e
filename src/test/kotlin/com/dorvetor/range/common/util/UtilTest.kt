/*
 * Checks the helpers under the app's jobs with Robolectric. Prefs is read over the default
 * SharedPreferences, TypeConverter round-trips triggers and scales, and the preset groups come
 * from the App's presetManager. MainTimer is run on an RxEventBus, and the temperature and hex
 * extension functions are checked. Each test builds its own objects, except the presets, which
 * come from the application instance.
 */
package com.dorvetor.range.common.util

import android.preference.PreferenceManager
import com.dorvetor.range.App
import com.dorvetor.range.common.db.TypeConverter
import com.dorvetor.range.common.events.MainTimerEvent
import com.dorvetor.range.common.models.Alert.AlertTrigger
import com.dorvetor.range.extensions.celsiusToFahrenheit
import com.dorvetor.range.extensions.fahrenheitToCelsius
import com.dorvetor.range.extensions.hexStringToByteArray
import com.dorvetor.range.extensions.toHex
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules under the jobs: preferences, stored values, presets, the main timer and the unit conversions. */
@RunWith(RobolectricTestRunner::class)
class UtilTest {
    @Test
    fun prefsDefaultToFahrenheitUsdaAndNotOnboardedAndReportChanges() {
        // Prefs wraps the same SharedPreferences that the test edits directly, so those edits show
        // through it.
        val shared = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        val prefs = Prefs(shared)
        // With nothing stored, the defaults are Fahrenheit, USDA and not onboarded.
        assertEquals(Prefs.TemperatureScale.Fahrenheit, prefs.temperatureScale)
        assertEquals(Prefs.TemperatureDoneness.USDA, prefs.temperatureDoneness)
        assertFalse(prefs.onboarded)

        val changes = mutableListOf<Pair<String, Any?>>()
        prefs.prefChanged.subscribe { changes += it }
        // commit() writes synchronously. "0" under the unit key reads as Celsius, and prefChanged
        // emits exactly one pair: the key and the new string value.
        shared.edit().putString(Prefs.KEY_TEMPERATURE_UNIT, "0").commit()
        assertEquals(Prefs.TemperatureScale.Celsius, prefs.temperatureScale)
        assertEquals(listOf<Pair<String, Any?>>(Prefs.KEY_TEMPERATURE_UNIT to "0"), changes)
    }

    @Test
    fun storedTriggersAndUnitsRoundTripAndUnknownOnesFail() {
        val converter = TypeConverter()
        // Each trigger and each scale survives a trip through its stored Int; 7 maps to no trigger
        // and throws NoSuchElementException.
        AlertTrigger.values().forEach { assertEquals(it, converter.fromInt(converter.thresholdValue(it))) }
        Prefs.TemperatureScale.values().forEach { assertEquals(it, converter.tempUnitFromInt(converter.tempUnitValue(it))) }
        assertTrue(runCatching { converter.fromInt(7) }.exceptionOrNull() is NoSuchElementException)
    }

    @Test
    fun presetsGroupByNameMeatFirstInFileOrder() {
        val groups = (RuntimeEnvironment.getApplication() as App).presetManager.presets
        // The first group is beef, with its four doneness levels in order and its icon file name.
        val beef = groups.first()
        assertEquals("beef", beef.name)
        assertEquals(listOf("Rare", "Medium rare", "Medium", "Well done"), beef.presets.map { it.subname })
        assertEquals("beef.png", beef.icon)
        val firstCandy = groups.indexOfFirst { it.sound == "candy" }
        // Every group from the first candy-sound group onward also has the candy sound.
        assertTrue(groups.drop(firstCandy).all { it.sound == "candy" })
        // The set of names being as large as the list proves that no two groups share a name.
        assertEquals(groups.size, groups.map { it.name }.toSet().size)
    }

    @Test
    fun theMainTimerTicksOnTheBusUntilStopped() {
        val bus = RxEventBus()
        // Waits for two MainTimerEvents, at most 3 seconds.
        val ticks = CountDownLatch(2)
        bus.events(MainTimerEvent::class).subscribe { ticks.countDown() }
        val timer = MainTimer(bus)
        timer.start()
        // A second start() in a row is expected to do no harm to the ticking.
        timer.start()
        assertTrue(ticks.await(3, TimeUnit.SECONDS))
        timer.stop()
        assertFalse(timer.running)
    }

    @Test
    fun unitConversionsAndHex() {
        assertEquals(74.3f, celsiusToFahrenheit(23.5f), 0.01f)
        // (33 − 32) × 5/9 = 0.56, truncated to 0; -40 is the same in both scales.
        assertEquals(0, fahrenheitToCelsius(33))
        assertEquals(-40, fahrenheitToCelsius(-40))
        // Each byte becomes two upper-case hex digits, and -1 becomes FF.
        assertEquals("FF1A", byteArrayOf(-1, 0x1A).toHex())
        assertArrayEquals(byteArrayOf(-1, 0x1A), "FF1A".hexStringToByteArray())
    }
}
