/*
 * Holds a preset's fields as Gson maps them from JSON. SerializedName binds the snake_case keys
 * alert_message and temperature_gourmet, and binds the JSON key class to _class because class is a
 * reserved word.
 */
package com.dorvetor.range.common.models

import com.google.gson.annotations.SerializedName

open class Preset : PresetUI {
    @SerializedName("class") var _class : String? = null
    @SerializedName("alert_message") var alertMessage : String? = null
    override var icon : String? = null
    override var name : String? = null
    var restTime : Int? = null
    override var sound : String? = null
    var subname : String? = null
    var temperature : Int? = null
    @SerializedName("temperature_gourmet") var temperatureGourmet : Int? = null
    override var type : String? = null
}
