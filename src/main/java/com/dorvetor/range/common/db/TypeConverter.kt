/*
 * Room uses these converter pairs to store AlertTrigger as its integer value and TemperatureScale
 * as its string value, and to rebuild each from the column, so each pair must round-trip.
 */
package com.dorvetor.range.common.db

import com.dorvetor.range.common.models.Alert
import com.dorvetor.range.common.util.Prefs

class TypeConverter {
    @android.arch.persistence.room.TypeConverter
    fun fromInt(raw : Int) : Alert.AlertTrigger {
        return Alert.AlertTrigger.from(raw)
    }

    @android.arch.persistence.room.TypeConverter
    fun thresholdValue(trigger: Alert.AlertTrigger) : Int {
        return trigger.value
    }

    @android.arch.persistence.room.TypeConverter
    fun tempUnitFromInt(raw: String) : Prefs.TemperatureScale {
        return Prefs.TemperatureScale.from(raw)
    }

    @android.arch.persistence.room.TypeConverter
    fun tempUnitValue(unit: Prefs.TemperatureScale) : String {
        return unit.value
    }
}
