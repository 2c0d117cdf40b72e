/*
 * Turns a scanned name and address into a configured RangeDial whose type is picked from the name,
 * starting in the connecting state.
 */
package com.dorvetor.range.common.dial

import android.bluetooth.BluetoothProfile
import com.dorvetor.range.common.util.RxEventBus

class RangeDialFactory {
    companion object {
        /**
         * Must be set before create is called, since reading an unset lateinit throws.
         */
        lateinit var appBus: RxEventBus

        fun create(address: String, name: String): RangeDial {
            val dial = RangeDial.byPrefix(name)
            dial.name = name
            dial.address = address
            dial.connectionState = BluetoothProfile.STATE_CONNECTING
            dial.bus = appBus

            return dial
        }
    }
}
