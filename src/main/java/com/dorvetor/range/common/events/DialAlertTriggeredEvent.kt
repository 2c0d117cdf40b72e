/*
 * Event naming the dial, an integer bank id and which Alert trigger fired.
 */
package com.dorvetor.range.common.events

import com.dorvetor.range.common.dial.RangeDial
import com.dorvetor.range.common.models.Alert

data class DialAlertTriggeredEvent(val dial: RangeDial, val bankId: Int, val trigger: Alert.AlertTrigger) : DeviceEvent()
