/*
 * Event reporting a dial and the integer position it was turned to.
 */
package com.dorvetor.range.common.events

import com.dorvetor.range.common.dial.RangeDial

data class DialTurnedEvent(val dial: RangeDial, val position: Int) : DeviceEvent()
