/*
 * Event for a silence acknowledgement from a dial, holding only the dial.
 */
package com.dorvetor.range.common.events

import com.dorvetor.range.common.dial.RangeDial

data class SilenceAckEvent(val dial: RangeDial) : DeviceEvent()
