// Stand-in for overscroll-decor (me.everything.android.ui.overscroll): its support-library build is
// not served here. A list dragged past either end follows the finger, damped, and springs back.
package me.everything.android.ui.overscroll

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View

object OverScrollDecoratorHelper {
    const val ORIENTATION_VERTICAL = 0
    const val ORIENTATION_HORIZONTAL = 1

    /** How much of the drag past an end the list follows. */
    private const val DRAG_RATIO = 0.33f
    private const val BOUNCE_BACK_MS = 200L

    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun setUpOverScroll(recyclerView: RecyclerView, orientation: Int) {
        val horizontal = orientation == ORIENTATION_HORIZONTAL
        var start = Float.NaN
        recyclerView.setOnTouchListener { v, e ->
            val pos = if (horizontal) e.rawX else e.rawY
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    if (start.isNaN()) start = pos
                    val delta = pos - start
                    // A drag towards an end the list cannot scroll past moves the whole view.
                    val atEnd = if (horizontal) !v.canScrollHorizontally(-Math.signum(delta).toInt())
                        else !v.canScrollVertically(-Math.signum(delta).toInt())
                    if (delta != 0f && atEnd) {
                        translate(v, horizontal, delta * DRAG_RATIO)
                        return@setOnTouchListener true
                    }
                    start = pos
                    translate(v, horizontal, 0f)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    start = Float.NaN
                    bounceBack(v, horizontal)
                }
            }
            false
        }
    }

    private fun translate(v: View, horizontal: Boolean, offset: Float) {
        if (horizontal) v.translationX = offset else v.translationY = offset
    }

    private fun bounceBack(v: View, horizontal: Boolean) {
        val animator = v.animate().setDuration(BOUNCE_BACK_MS)
        if (horizontal) animator.translationX(0f) else animator.translationY(0f)
        animator.start()
    }
}
