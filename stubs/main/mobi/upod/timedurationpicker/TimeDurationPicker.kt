// Stand-in for the time-duration-picker library (mobi.upod.timedurationpicker), which no registry
// here serves: the view where a duration is entered, one number wheel per unit shown.
package mobi.upod.timedurationpicker

import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.concurrent.TimeUnit

class TimeDurationPicker(context: Context) : LinearLayout(context) {
    companion object {
        const val HH_MM_SS = 0
        const val HH_MM = 1
        const val MM_SS = 2
    }

    private val hours = wheel(99)
    private val minutes = wheel(59)
    private val seconds = wheel(59)

    init {
        orientation = HORIZONTAL
        listOf(hours, minutes, seconds).forEach { addView(it) }
    }

    private fun wheel(max: Int) = NumberPicker(context).apply { minValue = 0; maxValue = max }

    /** Which units show: HH_MM_SS, HH_MM or MM_SS. */
    fun setTimeUnits(units: Int) {
        hours.visibility = if (units == MM_SS) GONE else VISIBLE
        seconds.visibility = if (units == HH_MM) GONE else VISIBLE
    }

    /** The duration in milliseconds, from the units that show. */
    var duration: Long
        get() {
            var total = 0L
            if (hours.visibility == VISIBLE) total += TimeUnit.HOURS.toMillis(hours.value.toLong())
            total += TimeUnit.MINUTES.toMillis(minutes.value.toLong())
            if (seconds.visibility == VISIBLE) total += TimeUnit.SECONDS.toMillis(seconds.value.toLong())
            return total
        }
        set(value) {
            hours.value = TimeUnit.MILLISECONDS.toHours(value).toInt()
            minutes.value = (TimeUnit.MILLISECONDS.toMinutes(value) % 60).toInt()
            seconds.value = (TimeUnit.MILLISECONDS.toSeconds(value) % 60).toInt()
        }
}
