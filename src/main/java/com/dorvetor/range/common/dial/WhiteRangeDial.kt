/*
 * Configures one RangeDial variant: two probe colour resources, six preset slots with null first
 * and last entries, and its device name prefix.
 */
package com.dorvetor.range.common.dial

import com.dorvetor.range.R

class WhiteRangeDial : RangeDial() {

    override val probeColors: List<Int> = listOf(R.color.colorEmber, R.color.colorEmberSecondary)

    override val dialPresets: List<String?> = listOf(null, "beef", "pork", "chicken", "fish", null)

    override var deviceNamePrefix: String = "RangeWhite"

}
