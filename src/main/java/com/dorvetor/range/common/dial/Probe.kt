/*
 * Holds one probe's state; every property setter pushes the whole Probe to changed, a
 * BehaviorSubject, so each new subscriber gets the latest state at once.
 */
package com.dorvetor.range.common.dial

import io.reactivex.subjects.BehaviorSubject

class Probe {
    val changed: BehaviorSubject<Probe> = BehaviorSubject.create()

    var name: String? = null
        set(value) { field = value; changed.onNext(this) }
    var connected: Boolean = false
        set(value) { field = value; changed.onNext(this) }
    var ignored: Boolean = false
        set(value) { field = value; changed.onNext(this) }
    var temperature: Int = 0
        set(value) { field = value; changed.onNext(this) }

    companion object {
        /**
         * Sentinel temperature meaning no reading, and the two indexes into RangeDial.probes.
         */
        const val DISCONNECTED = -32500
        const val PROBE_1 = 0
        const val PROBE_2 = 1
    }
}
