/*
 * Event recording a button press on a given dial, holding only the dial.
 */
package com.dorvetor.range.common.events

import com.dorvetor.range.common.dial.RangeDial

data class DialButtonPressedEvent(val dial: RangeDial) : DeviceEvent()
