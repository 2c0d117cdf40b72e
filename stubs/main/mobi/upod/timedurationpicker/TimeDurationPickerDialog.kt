// Stand-in for the time-duration-picker library (mobi.upod.timedurationpicker): an AlertDialog that
// holds a TimeDurationPicker; OK hands the entered duration to the listener.
package mobi.upod.timedurationpicker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class TimeDurationPickerDialog(
    context: Context,
    private val listener: OnDurationSetListener,
    duration: Long,
    timeUnits: Int
) : AlertDialog(context) {

    interface OnDurationSetListener {
        fun onDurationSet(view: TimeDurationPicker, duration: Long)
    }

    val durationInput = TimeDurationPicker(context).apply {
        setTimeUnits(timeUnits)
        this.duration = duration
    }

    init {
        setView(durationInput)
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            listener.onDurationSet(durationInput, durationInput.duration)
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> cancel() }
    }
}
