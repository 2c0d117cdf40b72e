/*
 * Declares the four nullable display fields shared by presets, groups and alerts.
 */
package com.dorvetor.range.common.models

interface PresetUI {
    var name : String?
    var sound : String?
    var icon : String?
    var type : String?
}
