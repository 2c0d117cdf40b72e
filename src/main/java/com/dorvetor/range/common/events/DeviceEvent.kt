/*
 * Common open supertype extended by the dial event classes, carrying no data itself.
 */
package com.dorvetor.range.common.events

open class DeviceEvent
