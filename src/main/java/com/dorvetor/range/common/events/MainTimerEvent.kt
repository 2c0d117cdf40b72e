/*
 * Data-less marker event that does not extend DeviceEvent, so it carries no dial.
 */
package com.dorvetor.range.common.events

class MainTimerEvent
