/*
 * Event carrying a dial, a probe index and a Probe for a temperature update.
 */
package com.dorvetor.range.common.events

import com.dorvetor.range.common.dial.Probe
import com.dorvetor.range.common.dial.RangeDial

data class TemperatureUpdatedEvent(val dial: RangeDial, val probeIndex: Int, val probe: Probe) : DeviceEvent()
