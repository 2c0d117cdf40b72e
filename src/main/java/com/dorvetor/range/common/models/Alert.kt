/*
 * Defines a Room-stored alert that copies a preset's display and temperature fields for one probe,
 * and adds a trigger direction and device bookkeeping. The companion factory builds a new alert
 * from a Preset, giving it a random UUID key and the default Rising trigger. Fields it does not
 * set, such as triggered, deviceAddress and deviceBankId, keep their defaults.
 */
package com.dorvetor.range.common.models

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import java.util.UUID
import com.github.ajalt.timberkt.Timber

/**
 * Composite index on probe then name, so queries filtering by probe, or by probe and name, can use
 * it.
 */
@Entity(indices = [Index(value = ["probe", "name"])])
class Alert : Preset() {
    enum class AlertTrigger(var value: Int) {
        Unset(0), Rising(1), Falling(2), Bidirectional(3);

        companion object {
            /**
             * Throws NoSuchElementException when no constant has value v; for example, from(7)
             * throws.
             */
            fun from(v: Int) : AlertTrigger {
                return AlertTrigger.values().first { it.value == v }
            }

            fun value(v : AlertTrigger) : Int {
                return v.value
            }

            val DEFAULT : AlertTrigger = Rising
        }
    }
    var fromDevice : Boolean = false
    var trigger : AlertTrigger = AlertTrigger.DEFAULT
    var triggered : Boolean = false

    @PrimaryKey
    var id : String = ""
    var deviceAddress : String = ""
    var probe : Int = 0
    var deviceBankId : Int = 0

    companion object {
        const val TEMP_NOT_APPLICABLE = -200
        @JvmStatic
        fun from(probe : Int, preset : Preset, fromDevice : Boolean) : Alert {
            val alert = Alert()
            alert.probe = probe
            alert.trigger = AlertTrigger.DEFAULT
            // Each call makes a new key, so calling from twice with the same preset creates two
            // distinct rows.
            alert.id = UUID.randomUUID().toString()
            Timber.i { "Alert.from: name: ${preset.name}" }
            alert.alertMessage = preset.alertMessage
            alert.icon = preset.icon
            alert.name = preset.name
            alert.restTime = preset.restTime
            alert.sound = preset.sound
            alert.subname = preset.subname
            alert.temperature = preset.temperature
            alert.temperatureGourmet = preset.temperatureGourmet
            alert.fromDevice = fromDevice
            return alert
        }
    }

}
