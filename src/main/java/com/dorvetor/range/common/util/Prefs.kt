/*
 * Wraps SharedPreferences with typed properties for an onboarding flag, a temperature scale and a
 * doneness level, storing the two enums as their string codes. Each setter writes through one
 * shared editor followed by apply. Because the class registers itself as change listener in init,
 * every change, whether from these setters or from other writers of the same preferences, is
 * republished on prefChanged as a key and current-value pair.
 */
package com.dorvetor.range.common.util

import android.content.SharedPreferences
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class Prefs @Inject
constructor(
        private val sharedPrefs: SharedPreferences
) : SharedPreferences.OnSharedPreferenceChangeListener {

    // One editor is reused by every setter, and each put is immediately followed by apply, so no
    // edit is left waiting for another setter.
    private val editor: SharedPreferences.Editor = sharedPrefs.edit()

    var prefChanged: PublishSubject<Pair<String, Any?>> = PublishSubject.create()

    init {
        sharedPrefs.registerOnSharedPreferenceChangeListener(this)
    }

    var onboarded: Boolean
        get() = sharedPrefs.getBoolean(KEY_ONBOARDED, false)
        set(value) {
            editor.putBoolean(KEY_ONBOARDED, value).apply()
        }

    // Stored as the enum's code string; with nothing stored the getter falls back to Fahrenheit's
    // code "1", which from maps back to Fahrenheit.
    var temperatureScale: TemperatureScale
        get() = TemperatureScale.from(
                sharedPrefs.getString(KEY_TEMPERATURE_UNIT, TemperatureScale.Fahrenheit.value)
        )
        set(value) {
            editor.putString(KEY_TEMPERATURE_UNIT, value.value).apply()
        }

    var temperatureDoneness: TemperatureDoneness
        get() = TemperatureDoneness.from(
                sharedPrefs.getString(KEY_TEMPERATURE_DONENESS, TemperatureDoneness.USDA.value)
        )
        set(value) {
            editor.putString(KEY_TEMPERATURE_DONENESS, value.value).apply()
        }

    enum class TemperatureDoneness(val value: String) {
        USDA("0"),
        Gourmet("1");

        companion object {
            /**
             * first throws NoSuchElementException when no constant has the given code, so a stored
             * string other than "0" or "1" makes the matching getter throw.
             */
            fun from(value: String) = TemperatureDoneness.values().first { it.value == value }
            fun value(unit: TemperatureDoneness) = unit.value
        }
    }

    enum class TemperatureScale(val value: String) {
        Celsius("0"),
        Fahrenheit("1");

        companion object {
            fun from(value: String) = TemperatureScale.values().first { it.value == value }
            fun value(unit: TemperatureScale) = unit.value
        }
    }

    companion object {
        const val KEY_ONBOARDED = "onboarded"
        const val KEY_TEMPERATURE_UNIT = "temperature_unit"
        const val KEY_TEMPERATURE_DONENESS = "doneness"
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // The value is looked up in a snapshot of all entries, so a key that was removed is
        // published with a null value.
        prefChanged.onNext(Pair(key, sharedPreferences.all[key]))
    }
}
