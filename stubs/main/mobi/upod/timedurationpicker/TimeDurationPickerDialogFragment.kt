// Stand-in for the time-duration-picker library (mobi.upod.timedurationpicker): a DialogFragment
// that shows a TimeDurationPickerDialog; subclasses get the duration set in onDurationSet.
package mobi.upod.timedurationpicker

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

abstract class TimeDurationPickerDialogFragment : DialogFragment(), TimeDurationPickerDialog.OnDurationSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        TimeDurationPickerDialog(activity, this, getInitialDuration(), setTimeUnits())

    /** The duration in milliseconds that the picker opens at. */
    protected open fun getInitialDuration(): Long = 0

    /** The units that the picker shows, a TimeDurationPicker constant. */
    protected open fun setTimeUnits(): Int = TimeDurationPicker.HH_MM_SS
}
