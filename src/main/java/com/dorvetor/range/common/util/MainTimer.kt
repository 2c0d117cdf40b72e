package com.dorvetor.range.common.util

import com.dorvetor.range.common.events.MainTimerEvent
import java.util.Timer
import java.util.TimerTask
import com.github.ajalt.timberkt.Timber

/**
 * Timer used to cause a repeated publishing of the MainTimerEvent
 */
class MainTimer(private val appBus: RxEventBus) {
    private var timer: Timer? = null
    var running = false
    /**
     * The same event instance is posted on every tick.
     */
    private val event = MainTimerEvent()

    /**
     * Starts the timer
     */
    fun start() {
        if (running) {
            // Logs only when a Timber tree is planted.
            Timber.w { "timer already running" }
            return
        }

        Timber.w { "starting timer" }

        // restart..
        timer = Timer()
        // Fires immediately, then every 1000 ms on the Timer's own background thread, so
        // subscribers receive ticks off the main thread.
        timer!!.scheduleAtFixedRate(
            object : TimerTask() {
                override fun run() {
                    // post it via event bus
                    appBus.post(event)
                }
            },
            0, 1000L
        )
        running = true
    }

    /**
     * Stops the timer
     */
    fun stop() {
        timer?.let { t ->
            t.cancel()
            // A cancelled Timer cannot be rescheduled, so start() always creates a new one.
            timer = null
        }
        running = false
    }
}
