// Stand-in for the view accessors that the Kotlin Android Extensions plugin generates for
// layout activity_main (the plugin cannot load into kotlin-maven-plugin): the ids MainActivity uses.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.dorvetor.range.R

val Activity.mainLayout: ConstraintLayout get() = findViewById(R.id.mainLayout)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.timer_text: TextView get() = findViewById(R.id.timer_text)
val Activity.bottom_sheet: NestedScrollView get() = findViewById(R.id.bottom_sheet)
val Activity.preset_picker: RecyclerView get() = findViewById(R.id.preset_picker)
val Activity.preset_subpicker: RecyclerView get() = findViewById(R.id.preset_subpicker)
val Activity.preset_subpicker_cancel: View get() = findViewById(R.id.preset_subpicker_cancel)
