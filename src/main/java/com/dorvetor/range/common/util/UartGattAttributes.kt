/*
 * Holds the UUIDs of a UART-style GATT service with its TX and RX characteristics, the client
 * characteristic configuration descriptor and a few standard services, and maps them to readable
 * names. lookup parses a UUID string and returns the registered name or the caller's default.
 */
package com.dorvetor.range.common.util

import java.util.UUID

/**
 * This class includes a small subset of standard GATT attributes.
 */
object UartGattAttributes {
    private val attributes = mutableMapOf<UUID, String>()

    // Uart Service
    val UART_UUID : UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
    val TX_CHAR_UUID : UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
    val RX_CHAR_UUID : UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")

    val CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    private val DIS_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")
    private val FIRMWARE_REVISON_UUID= UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")


    private val TX_POWER_UUID : UUID = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb")
    private val TX_POWER_LEVEL_UUID : UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb")

    /**
     * The map is filled once when the object is first accessed, so lookup always sees these
     * entries; only UUIDs registered here resolve to a name.
     */
    init {
        // Standard
        attributes[TX_POWER_UUID] = "TX Power"
        attributes[TX_POWER_LEVEL_UUID] = "TX Power Level"

        attributes[CCCD_UUID] = "CCCD_UUID"

        // DIS
        attributes[FIRMWARE_REVISON_UUID] = "Firmware Revision"
        attributes[DIS_UUID] = "DIS"

        // UART
        attributes[UART_UUID] = "UART Service"
        attributes[RX_CHAR_UUID] = "RX Char"
        attributes[TX_CHAR_UUID] = "TX Char"
    }

    fun lookup(uuid: String, defaultName: String): String {
        // UUID.fromString throws IllegalArgumentException for a malformed string instead of
        // falling back to defaultName; since UUIDs compare by value, letter case in the string
        // does not matter.
        return attributes[UUID.fromString(uuid)] ?: defaultName
    }
}
