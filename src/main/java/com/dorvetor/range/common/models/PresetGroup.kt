/*
 * Pairs a BasePreset header with a mutable list of presets, which starts empty.
 */
package com.dorvetor.range.common.models

class PresetGroup (var presets: MutableList<Preset> = ArrayList()) : BasePreset()
