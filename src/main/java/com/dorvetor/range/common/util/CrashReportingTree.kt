package com.dorvetor.range.common.util

import android.util.Log
import timber.log.Timber

/**
 * The release tree: verbose and debug logs are dropped, the rest goes to the system log (Timber has
 * already appended any throwable's stack trace to the message).
 */
class CrashReportingTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) return
        Log.println(priority, tag ?: "Range", message)
    }
}
