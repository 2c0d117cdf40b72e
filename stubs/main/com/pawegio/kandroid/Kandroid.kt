// Stand-in for the kandroid library (com.pawegio.kandroid), which no registry here serves:
// only the members this app calls.
package com.pawegio.kandroid

import android.os.Handler
import android.os.Looper
import android.view.View

/** True while the view is VISIBLE; false hides it with GONE. */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/** Runs the action on the main thread: at once when called there, else posted to its looper. */
fun runOnUiThread(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) action() else Handler(Looper.getMainLooper()).post(action)
}
