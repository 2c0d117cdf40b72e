/*
 * Runs the real service stack on Robolectric against a DialStandIn to check which stored alert a
 * reading sets off. Setup starts the host's services, scans, advertises the dial, and waits until
 * BleService reports it connected. store() inserts alerts and waits until the last one has been
 * written to the dial. reading() sends a T packet, lets the main looper run for 50 ms, and returns
 * the text of the newest "Alarm!" notification.
 */
package com.dorvetor.range.services.alert

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.preference.PreferenceManager
import com.dorvetor.range.common.models.Alert
import com.dorvetor.range.common.models.Alert.AlertTrigger
import com.dorvetor.range.common.util.Prefs
import com.dorvetor.range.host.DialStandIn
import com.dorvetor.range.host.Host
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** AlertService's rules: which reading sets off which stored alert, and the monitoring text. */
@RunWith(RobolectricTestRunner::class)
class AlertServiceTest {
    private lateinit var host: Host
    private lateinit var dial: DialStandIn

    @Before
    fun connectADial() {
        host = Host()
        host.startServices()
        dial = DialStandIn("RangeWhite-1")
        host.bleService.initialize()
        host.bleService.scanLeDevice(true)
        dial.advertise()
        host.waitFor { host.bleService.connectedDevices().isNotEmpty() }
    }

    private fun alert(probe: Int, temperature: Int, trigger: AlertTrigger = AlertTrigger.Rising, message: String? = null,
                      name: String? = null, gourmet: Int? = null, sound: String? = "alarm") = Alert().apply {
        // The id is built from probe, temperature and trigger, so the alerts within a test differ.
        id = "$probe:$temperature:$trigger"
        this.probe = probe
        this.temperature = temperature
        this.trigger = trigger
        alertMessage = message
        this.name = name
        temperatureGourmet = gourmet
        this.sound = sound
    }

    /** Stores the alerts and waits until AlertService has them: it writes each to the dial. */
    private fun store(vararg alerts: Alert) {
        // The insert runs on its own thread and is joined, so it has finished before the wait
        // begins.
        thread { host.alertService.room.alertDao().insertAll(*alerts) }.join()
        // For a last alert at 45 this is 4500 = 0x1194. Bytes 2 and 3 of the latest TX write, the
        // temperature field, must then be 0x11 and 0x94.
        val last = (alerts.last().temperature!! * 100).toShort()
        host.waitFor { dial.written()?.let { it[2] == (last.toInt() shr 8).toByte() && it[3] == last.toByte() } == true }
    }

    private fun reading(probe1: Int, probe2: Int = -32500): String? {
        dial.temperatures(probe1, probe2)
        // Lets work posted to the main looper run before the notifications are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return notification("Alarm!")
    }

    private fun notification(title: String): String? {
        val manager = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Picks the newest notification with the title, which may come from an earlier reading
        // when the latest one fired nothing.
        return shadowOf(manager).allNotifications.lastOrNull { it.extras.getString(Notification.EXTRA_TITLE) == title }
            ?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()
    }

    private fun setPref(key: String, value: String) =
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString(key, value).commit()

    @Test
    fun risingFallingAndBidirectionalEachFireOnceOnTheirSide() {
        store(alert(0, 60, message = "rising"), alert(0, 40, AlertTrigger.Falling, "falling"),
            alert(1, 50, AlertTrigger.Bidirectional), alert(0, 45, sound = "no_such_sound"))
        // Probe A at 40.00 °C is below both rising alerts and does not set off the falling one;
        // probe B has no probe.
        assertEquals(null, reading(4000))
        // 49.6 rounds to 50; no message gives the default one.
        assertEquals("Temperature of 50 reached!", reading(4000, 4960))
        // Rising needs more than 60; the alert at 45 names no sound resource and still shows.
        assertEquals("Temperature of 45 reached!", reading(6000))
        // 60.50 is past 60, so the rising alert's own message shows.
        assertEquals("rising", reading(6050))
        // 39.90 sets off the falling alert at 40.
        assertEquals("falling", reading(3990))
    }

    @Test
    fun gourmetDonenessAndTheNoTemperatureMarkerPickTheGourmetValue() {
        // The second alert's -200 is the no-temperature marker, so its gourmet 45 is used; the
        // beef alert's gourmet 57 counts only under Gourmet doneness.
        store(alert(0, 63, message = "beef", name = "beef", gourmet = 57), alert(1, -200, message = "marker", gourmet = 45))
        // 58.00 °C is below beef's 63, and probe B has no probe.
        assertEquals(null, reading(5800))
        // 46.00 °C passes the marker alert's 45.
        assertEquals("marker", reading(5800, 4600))
        setPref(Prefs.KEY_TEMPERATURE_DONENESS, Prefs.TemperatureDoneness.Gourmet.value)
        // Under Gourmet doneness, 58.00 °C passes beef's gourmet 57.
        assertEquals("beef", reading(5800, 4600))
    }

    @Test
    fun theMonitoringTextIsInFahrenheitByDefault() {
        reading(2350)
        // 23.50 °C is shown as 74.3 °F, and the missing second probe is shown as "--".
        assertEquals("Probe 1: 74.3° | Probe 2: --", notification("Monitoring"))
    }
}
