/*
 * Loads preset definitions from two bundled JSON assets and groups them by name into PresetGroup
 * objects. read has to run before presets is accessed, and only once, because it clears the parser
 * afterwards while readData dereferences it. Each file is grouped into its own map, so the groups
 * from meat.json and candy.json are concatenated rather than merged.
 */
package com.dorvetor.range.common.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.dorvetor.range.common.models.Preset
import com.dorvetor.range.common.models.PresetGroup
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.io.use

class PresetManager(appContext: Context, private val gson: Gson) {
    companion object {
        private val listType = object : TypeToken<List<Preset>>() {}.type
    }

    private val assets = appContext.assets
    private var jsonParser: JsonParser? = JsonParser()
    lateinit var presets: List<PresetGroup>

    fun read() {
        val meats = readData("meat.json").values
        val candy = readData("candy.json").values
        // mutableMapOf keeps insertion order, so meat groups come first, each in the order its
        // name first appears in the file.
        presets = meats + candy
        jsonParser = null
    }

    private fun readData(file: String): Map<String, PresetGroup> {
        return assets.open(file).use { stream ->
            val presets = BufferedReader(InputStreamReader(stream))
                .let { jsonParser!!.parse(it) }
                .let { it as JsonArray }
            return@use mutableMapOf<String, PresetGroup>()
                .also { it.populateMap(presets) }
        }
    }

    private fun MutableMap<String, PresetGroup>.populateMap(data: JsonArray) {
        // The list type token lets Gson turn the array's elements into Preset objects.
        val presets: List<Preset> = gson.fromJson(data, listType)

        presets.forEach { preset ->
            val key = preset.name!!
            // The first preset with a name creates the group and supplies its icon and sound;
            // later ones only join its list. Example: entries A, B, A give two groups, A holding
            // two presets. A missing name throws at the !! above.
            if (!containsKey(key)) {
                put(key, PresetGroup().also {
                    it.name = preset.name
                    it.icon = preset.icon
                    it.sound = preset.sound
                })
            }
            this[key]!!.presets.add(preset)
        }
    }
}
