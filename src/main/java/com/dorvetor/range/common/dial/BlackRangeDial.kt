/*
 * A RangeDial variant that supplies its own probe color resources, dial preset keys and the
 * device-name prefix that byPrefix matches names against.
 */
package com.dorvetor.range.common.dial

import com.dorvetor.range.R

class BlackRangeDial : RangeDial() {

    override val probeColors: List<Int> = listOf(
                R.color.colorWarmGrey,
                R.color.colorWarmBlack
        )

    override val dialPresets: List<String?> = listOf(
                        null,
                        "beef",
                        "pork",
                        "chicken",
                        "ground_meat",
                        null
                )

    override var deviceNamePrefix = "RangeBlack"
}
