/*
 * Event signalling that a given dial is ready, holding only the dial.
 */
package com.dorvetor.range.common.events

import com.dorvetor.range.common.dial.RangeDial

data class DeviceReadyEvent(val dial: RangeDial) : DeviceEvent()
