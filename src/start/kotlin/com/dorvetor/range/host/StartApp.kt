package com.dorvetor.range.host

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dorvetor.range.R
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a user does, with a stand-in dial, and prints what the screen shows:
 *   mvn -B test -Dtest=StartApp -Ddial=RangeWhite-1 -Dprobes=2350,-32500 [-Dlocation=refused]
 * The screenshot goes to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val host = Host(location = System.getProperty("location") != "refused")
        host.startServices()
        val dial = DialStandIn(System.getProperty("dial") ?: "RangeWhite-1")
        // launch gives null when the app has finished every activity; the run then prints that and
        // ends without failing.
        var screen = host.launch() ?: return println("the app closed")
        if (screen.findViewById<View>(R.id.mainLayout) != null) {
            dial.advertise()
            host.follow()
            // The readings are comma-separated integers; with a single value, probe 2 gets -32500,
            // the same value the default list uses for it.
            val probes = (System.getProperty("probes") ?: "2350,-32500").split(",").map { it.trim().toInt() }
            // The dial sends its readings every second: twice, so the meters that a reading has
            // shown place the next one at their new size.
            repeat(2) {
                dial.temperatures(probes[0], probes.getOrElse(1) { -32500 })
                // idleFor moves the main looper's clock on by a second, so work the reading posted
                // with a delay runs before the next reading.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            }
            screen = host.follow() ?: return println("the app closed")
        }
        println("screen: ${screen.javaClass.simpleName}")
        for ((name, id) in listOf("probe 1" to R.id.probeMeter1, "probe 2" to R.id.probeMeter2)) {
            // A screen without this meter is skipped rather than failing the run.
            val meter = screen.findViewById<View>(id) ?: continue
            val text = meter.findViewById<TextView>(R.id.probeText).text
            println("$name: '$text' ${if (meter.visibility == View.VISIBLE) "shown" else "hidden"}")
        }
        screen.findViewById<TextView>(R.id.timer_text)?.let {
            println("timer: '${it.text}' ${if (it.visibility == View.VISIBLE) "shown" else "hidden"}")
        }
        val notifications = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(notifications).allNotifications.forEach {
            println("notification: ${it.extras.getCharSequence("android.title")}: ${it.extras.getCharSequence("android.text")}")
        }
        val decor = screen.window.decorView
        // The bitmap takes the decor view's laid-out size; native graphics mode lets draw render
        // real pixels into it.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/screen.png")
    }
}
