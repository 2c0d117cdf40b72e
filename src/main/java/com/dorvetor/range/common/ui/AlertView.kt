/*
 * Draws one alert as a colored line with a text label inside a ConstraintLayout parent.
 * Construction inflates view_alert and gives the view a generated id, which the first size change
 * uses to pin the view to its parent's start and end. After that the caller drives the color, the
 * label text, the label size animation and the trigger cycling.
 */
package com.dorvetor.range.common.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import com.dorvetor.range.R
import com.dorvetor.range.common.models.Alert
import com.github.ajalt.timberkt.Timber

@SuppressLint("ViewConstructor")
class AlertView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attributeSet, defStyleAttr) {

  companion object {
    /**
     * Shared by every AlertView and loaded from resources by the first one constructed; 0 means it
     * has not been loaded yet.
     */
    private var invertedColor: Int = 0
  }

  lateinit var alertId: String

  var color: Int = 0
    set(value) {
      field = value
      resetColor()
    }

  /**
   * Makes configure run on the first size change only.
   */
  private var sized: Boolean = false

  var temp: Int = 0
    set(value) {
      field = value
      val view = findViewById<TextView>(R.id.alertViewText)
      view.text = "" + value
    }

  /**
   * Animates the label's text size, in sp, over 100 ms between the values that animateTemp sets.
   */
  private val animator = ValueAnimator().apply {
    duration = 100L
    addUpdateListener {
      val view = findViewById<TextView>(R.id.alertViewText)
      view.textSize = it.animatedValue as Float
    }
  }

  var trigger: Alert.AlertTrigger = Alert.AlertTrigger.DEFAULT

  init {

    if (invertedColor == 0) invertedColor = ContextCompat.getColor(context, R.color.colorAlertInverted)

    View.inflate(context, R.layout.view_alert, this)

    layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

    isFocusable = false
    isClickable = false
    // configure needs a real id to refer to this view in the parent's ConstraintSet.
    id = View.generateViewId()
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)

    if (!sized) {
      configure()
      sized = true
    }
  }

  private fun configure() {

    Timber.w { "configure:  width: ${measuredWidth} | height: ${measuredHeight} | color: ${color}" }

    // Without a ConstraintLayout parent the view keeps whatever constraints it already has.
    val layout = parent as? ConstraintLayout ?: return
    val set = ConstraintSet()
    set.clone(layout)

    set.connect(id, ConstraintSet.START, layout.id, ConstraintSet.START)
    set.connect(id, ConstraintSet.END, layout.id, ConstraintSet.END)

    set.applyTo(layout)
  }

  fun resetColor() {
    findViewById<TextView>(R.id.alertViewText).setTextColor(color)
    findViewById<View>(R.id.alertViewLine).setBackgroundColor(color)
  }

  /**
   * resetColor undoes this by restoring color.
   */
  fun invertColor() {
    findViewById<TextView>(R.id.alertViewText).setTextColor(invertedColor)
    findViewById<View>(R.id.alertViewLine).setBackgroundColor(invertedColor)
  }

  fun animateTemp(increase: Boolean) {
    val range = if (increase)
      floatArrayOf(30f, 50f)
    else
      floatArrayOf(50f, 30f)

    // Replaces the range on each call, so increase grows the label from 30 to 50 and otherwise
    // shrinks it back.
    animator.setFloatValues(*range)
    animator.start()
  }

  fun cycleThreshold() {
    val max = Alert.AlertTrigger.values().size - 1
    var ordinal = trigger.ordinal + 1

    // Wraps past the last trigger: with three triggers, ordinal 2 steps to 3 and is reset to 0.
    if (ordinal > max) ordinal = 0
    trigger = Alert.AlertTrigger.values()[ordinal]
  }
}
