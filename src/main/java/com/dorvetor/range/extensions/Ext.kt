/*
 * Small helpers on platform and core types: a typed Bluetooth service lookup, hex encoding and
 * decoding of byte arrays, temperature conversion, and dp-to-pixel scaling.
 */
package com.dorvetor.range.extensions

import android.bluetooth.BluetoothManager
import android.content.Context
import android.util.DisplayMetrics

val Context.bluetoothManager: BluetoothManager
    get() = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

private val HEX_CHARS = "0123456789ABCDEF"

/**
 * Each byte becomes two uppercase digits, from its high and low nibble; for -1, (-1 and 240) ushr
 * 4 is 15 and -1 and 15 is 15, giving "FF".
 */
fun ByteArray.toHex(): String {

    val result = StringBuffer()
    forEach {
        val octet = it.toInt()
        val firstIndex = (octet and 240).ushr(4)
        val secondIndex = octet and 15
        result.append(HEX_CHARS[firstIndex])
        result.append(HEX_CHARS[secondIndex])
    }

    return result.toString()
}


/**
 * Reads the digits in pairs, the first as the high nibble and the second as the low; "A5" gives 10
 * shl 4 or 5 = 165, stored as byte -91.
 */
fun String.hexStringToByteArray(): ByteArray {
    val bytes = ByteArray(this.length / 2)
    for (i in 0 until this.length step 2) {
        bytes[i.shr(1)] = ((HEX_CHARS.indexOf(this[i]) shl 4) or HEX_CHARS.indexOf(this[i + 1])).toByte()
    }

    return bytes
}

fun Any.fahrenheitToCelsius(fahrenheit : Float) : Float {
    return (fahrenheit - 32) * 5 / 9
}

fun Any.celsiusToFahrenheit(celsius : Float) : Float {
    return celsius * 9 / 5 + 32
}

/**
 * The Int forms truncate toward zero: 100 °F is 37.7… °C and returns 37.
 */
fun Any.fahrenheitToCelsius(fahrenheit : Int)  = fahrenheitToCelsius(fahrenheit.toFloat()).toInt()
fun Any.celsiusToFahrenheit(celsius : Int)  = celsiusToFahrenheit(celsius.toFloat()).toInt()

infix fun Byte.shl (shift : Int) = this.toInt().shl(shift)

fun Context.convertDpToPixel(dp: Float): Float {
    val resources = this.resources
    val metrics = resources.displayMetrics
    // Scales by densityDpi over the 160 dpi baseline; at 480 dpi, 10 dp gives 30 px.
    return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}
