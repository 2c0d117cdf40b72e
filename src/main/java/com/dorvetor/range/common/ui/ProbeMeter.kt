/*
 * Draws one probe's temperature as a colored bar and label that slide vertically over a fixed
 * scale. An AlertHandler attached at construction takes the alerts and presets. A reading set on
 * temp is in hundredths of a degree Celsius; it is converted to the chosen unit and mapped by
 * calculateYFromTemp to a translation across the view height less the preset picker height, and
 * calculateTempFromY maps back. Both mappings need onSizeChanged to have recorded the height
 * first, and the alert callbacks and add and update methods keep no state here.
 */
package com.dorvetor.range.common.ui

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.pawegio.kandroid.visible
import com.dorvetor.range.R
import com.dorvetor.range.common.dial.Probe
import com.dorvetor.range.common.models.Alert
import com.dorvetor.range.common.models.Preset
import com.dorvetor.range.common.util.Prefs
import com.dorvetor.range.extensions.celsiusToFahrenheit
import com.dorvetor.range.extensions.convertDpToPixel
import kotlin.properties.Delegates
import timber.log.Timber

class ProbeMeter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

  companion object {
    /**
     * The two scales span the same temperatures: -67.7778 °C is about -90 °F and 287.778 °C is
     * about 550 °F.
     */
    const val minTempC = -67.7778f
    const val maxTempC = 287.778f
    const val minTempF = -90f
    const val maxTempF = 550f
    const val minTransY = 0f
    const val maxTransY = 0f
    const val defaultTransY = 300f

    const val minTransPercentage = 0.065f
    const val maxTransPercentage = 0.832f

    /**
     * Shared by all meters and read from resources once, by the first one constructed; -1 means it
     * has not been read yet.
     */
    var presetPickerHeight: Int = -1
  }

  /**
   * Set from dp in init, then replaced on each size change by fractions of the height.
   */
  internal var minTransYDP = -1f
  internal var maxTransYDP = -1f
  private var defaultTransYDP = -1f

  /**
   * These stay at -1 until the first onSizeChanged; the Y mappings divide by viewHeight less
   * presetPickerHeight.
   */
  private var viewWidth = -1
  private var viewHeight = -1

  var probeIndex: Int = -1

  var unit: Prefs.TemperatureScale = Prefs.TemperatureScale.Celsius
    set(value) {
      field = value
      updateDisplay()
    }

  @ColorInt
  var color: Int = -1
    set(value) {
      field = value
      findViewById<View>(R.id.probeBar).setBackgroundColor(value)
      findViewById<TextView>(R.id.probeText).setTextColor(value)

      updateDisplay()
    }

  @ColorRes
  var colorRes: Int = -1
    set(value) {
      field = value
      color = ContextCompat.getColor(context, value)
    }

  // -32500 marks a missing reading
  var temp by Delegates.observable(Probe.DISCONNECTED) { _, old, new ->
    Timber.w("temp: new: $new")

    // A missing reading leaves the bar and label where they were and only shows the stub.
    if (new != Probe.DISCONNECTED) {
      val temp = processTemp(new)
      Timber.w("temp: processTemp: $temp")
      val transY = calculateYFromTemp(temp)

      findViewById<TextView>(R.id.probeText).text = processProbe(new)
      findViewById<TextView>(R.id.probeText).translationY = transY

      findViewById<View>(R.id.probeBar).translationY = transY
    }

    findViewById<View>(R.id.stub).visible = new == Probe.DISCONNECTED

  }

  private var alertHandler = AlertHandler()

  var onAlertAdded: ((ProbeMeter, String, Int, Alert?) -> Unit)?
    get() = alertHandler.onAlertAdded
    set(value) {
      alertHandler.onAlertAdded = value
    }

  var onAlertUpdated: ((ProbeMeter, String, Int, Alert.AlertTrigger) -> Unit)?
    get() = alertHandler.onAlertUpdated
    set(value) {
      alertHandler.onAlertUpdated = value
    }

  var onAlertRemoved: ((ProbeMeter, String) -> Unit)?
    get() = alertHandler.onAlertRemoved
    set(value) {
      alertHandler.onAlertRemoved = value
    }

  init {
    View.inflate(context, R.layout.probe_meter, this)

    attrs?.let {
      // Only the first ProbeMeter attribute is read, as a color defaulting to colorEmber; setting
      // color also recolors the bar and label.
      val types = context.obtainStyledAttributes(it, R.styleable.ProbeMeter, defStyleAttr, 0)
      color = types.getColor(0, ContextCompat.getColor(context, R.color.colorEmber))
      types.recycle()

    }

    minTransYDP = context.convertDpToPixel(minTransY)
    maxTransYDP = context.convertDpToPixel(maxTransY)
    defaultTransYDP = context.convertDpToPixel(defaultTransY)

    if (presetPickerHeight == -1) presetPickerHeight = context.resources.getDimensionPixelSize(R.dimen.preset_picker_height)

    alertHandler.attachTo(this)

    reset()
  }

  fun addAlert(alert: Alert): AlertView = alertHandler.addAlert(alert)

  fun addPreset(probe: Int, preset: Preset, fromDevice: Boolean): AlertView = alertHandler.addPreset(probe, preset, fromDevice)

  fun addAlerts(alerts: List<Alert>) = alertHandler.addAlerts(alerts)

  fun updateAlerts(alerts: List<Alert>) = alertHandler.updateAlerts(alerts)

  private fun updateDisplay(setTemp: Boolean = false) = alertHandler.updateDisplay(setTemp)

  internal fun reset() {
    findViewById<TextView>(R.id.probeText).text = ""
    findViewById<TextView>(R.id.probeText).translationY = defaultTransYDP
    findViewById<View>(R.id.probeBar).translationY = defaultTransYDP
  }

  /**
   * Uses the same units that calculateTempFromY takes, so the bar's position converts back to a
   * temperature.
   */
  val meterY: Float get() {
    return findViewById<View>(R.id.probeBar).translationY
  }

  /**
   * Example: 2350 becomes 23.5, which shows as "23.5°" in Celsius. String.format follows the
   * device locale, so the decimal separator may be a comma.
   */
  @SuppressLint("DefaultLocale")
  internal fun processProbe(probe: Int): String {
    var value = probe / 100f

    when (unit) {
      Prefs.TemperatureScale.Celsius -> {
      }
      Prefs.TemperatureScale.Fahrenheit -> value = celsiusToFahrenheit(value)
    }

    return String.format("%.1f°", value)
  }

  /**
   * The reading in the meter's unit, as calculateYFromTemp takes it.
   */
  internal fun processTemp(probe: Int): Float {
    return when (unit) {
      Prefs.TemperatureScale.Celsius -> probe / 100f
      Prefs.TemperatureScale.Fahrenheit -> celsiusToFahrenheit(probe / 100f)
    }
  }

  private fun calculateTransY(percentage: Float): Float {
    return maxTransYDP - context.convertDpToPixel(percentage)
  }

  internal fun calculateTempFromY(y: Float): Int {
    // Inverse of calculateYFromTemp: the fraction of the usable height measures down from the top
    // of the scale. Example in Fahrenheit with a usable height of 1000: y 250 gives offset 0.25,
    // 0.25 × 640 = 160, and 550 − 160 = 390.
    val offset = y / (viewHeight - presetPickerHeight)
    val (lowEnd, highEnd) = when (unit) {
      Prefs.TemperatureScale.Celsius -> offset * (maxTempC - minTempC) to maxTempC
      Prefs.TemperatureScale.Fahrenheit -> offset * (maxTempF - minTempF) to maxTempF
    }

    return Math.round(highEnd - lowEnd)
  }

  internal fun calculateYFromTemp(temp: Float): Float {
    val range = viewHeight - presetPickerHeight

    val (lowEnd, highEnd) = when (unit) {
      Prefs.TemperatureScale.Celsius -> (temp - minTempC) to (maxTempC - minTempC)
      Prefs.TemperatureScale.Fahrenheit -> (temp - minTempF) to (maxTempF - minTempF)
    }

    // Higher temperatures give a smaller Y, nearer the top. Example in Fahrenheit: 230 gives 320 /
    // 640 = 0.5, so the offset is 0.5 and Y is half the usable height. The maximum gives 0 and the
    // minimum gives the full height.
    val offset = 1 - lowEnd / highEnd

    return offset * range
  }

  override fun onSizeChanged(xNew: Int, yNew: Int, xOld: Int, yOld: Int) {
    super.onSizeChanged(xNew, yNew, xOld, yOld)

    Timber.w("size changed: $xNew x $yNew")

    viewWidth = xNew
    viewHeight = yNew

    minTransYDP = viewHeight * minTransPercentage
    maxTransYDP = viewHeight * maxTransPercentage

    // Centers the stub and bar until a reading moves the bar.
    findViewById<View>(R.id.stub).translationY = viewHeight.div(2).toFloat()
    findViewById<View>(R.id.probeBar).translationY = viewHeight.div(2).toFloat()
  }

  fun addPresets(probe: Int, presets: List<Preset>, fromDevice: Boolean = false) {
    // Each preset goes through addPreset in list order; an empty list adds nothing.
    presets.forEach {
      addPreset(probe, it, fromDevice)
    }
  }
}
