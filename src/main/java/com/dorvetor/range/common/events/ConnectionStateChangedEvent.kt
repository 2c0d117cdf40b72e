/*
 * Records a dial's connection state change as old and new integer states.
 */
package com.dorvetor.range.common.events

import com.dorvetor.range.common.dial.RangeDial

data class ConnectionStateChangedEvent(val dial: RangeDial, val oldState: Int, val newState: Int) : DeviceEvent()
