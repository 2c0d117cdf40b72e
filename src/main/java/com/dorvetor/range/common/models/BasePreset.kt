/*
 * Implements PresetUI with its four display fields as constructor parameters that default to null.
 */
package com.dorvetor.range.common.models

open class BasePreset (
        override var name: String? = null,
        override var sound: String? = null,
        override var icon: String? = null,
        override var type : String? = null) : PresetUI
