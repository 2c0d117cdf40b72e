package com.dorvetor.range

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.preference.ListPreference
import android.preference.PreferenceManager
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.dorvetor.range.common.dial.BlackRangeDial
import com.dorvetor.range.common.dial.RangeDialFactory
import com.dorvetor.range.common.dial.WhiteRangeDial
import com.dorvetor.range.common.models.Alert
import com.dorvetor.range.common.ui.AlertView
import com.dorvetor.range.common.ui.ProbeMeter
import com.dorvetor.range.common.util.CrashReportingTree
import com.dorvetor.range.common.util.Prefs
import com.dorvetor.range.features.main.MainActivity
import com.dorvetor.range.features.onboarding.OnboardingActivity
import com.dorvetor.range.features.settings.SettingsActivity
import com.dorvetor.range.host.DialStandIn
import com.dorvetor.range.host.Host
import java.time.Duration
import kotlin.concurrent.thread
import mobi.upod.timedurationpicker.TimeDurationPickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import timber.log.Timber

/** One test a job of the app, through the app as Android (here Robolectric) starts it. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private lateinit var host: Host
    /**
     * These are getters, so they follow whichever Host the current test assigned; reading them
     * before host is set throws UninitializedPropertyAccessException.
     */
    private val app get() = host.app
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** The main screen, as a user opens it, with Bluetooth on and the location granted. */
    private fun mainScreen(celsius: Boolean = false): MainActivity {
        host = Host()
        // The unit is written before launch, so the screen reads Celsius from its start; commit
        // writes synchronously. "0" is the same value the settings test selects to get Celsius.
        if (celsius) prefs().edit().putString(Prefs.KEY_TEMPERATURE_UNIT, "0").commit()
        // Services are created before launch so that the activity's bindService finds the binders
        // Host registered.
        host.startServices()
        return host.launch() as MainActivity
    }

    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    private fun connect(dial: DialStandIn): DialStandIn {
        dial.advertise()
        host.waitFor { host.bleService.connectedDevices().any { it.address == dial.address } }
        return dial
    }

    /**
     * Runs block on a new thread and waits for it. The result is read only after join, which also
     * makes the thread's write visible here. If block throws, the exception stays on that thread
     * and null comes back.
     */
    private fun <T> offMain(block: () -> T): T {
        var result: T? = null
        thread { result = block() }.join()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * blockingFirst takes the first value of the stream of all stored alerts, so each call is a
     * snapshot of the table; waitFor calls it repeatedly to poll.
     */
    private fun alerts() = offMain { host.alertService.room.alertDao().getAllRx().blockingFirst() }

    private fun meter(activity: Activity, id: Int) = activity.findViewById<ProbeMeter>(id)
    private fun text(meter: ProbeMeter) = meter.findViewById<TextView>(R.id.probeText).text.toString()
    /**
     * Markers are the meter's direct AlertView children; any other child is filtered out.
     */
    private fun markers(meter: ProbeMeter) = (0 until meter.childCount).map { meter.getChildAt(it) }.filterIsInstance<AlertView>()
    /**
     * Each event is dispatched at x=10 with zero times, so only the action and the y position vary
     * between the steps of a gesture.
     */
    private fun touch(meter: ProbeMeter, action: Int, y: Float) = meter.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
    /**
     * Sends the adapter-state broadcast the system would send; receivers run when the main looper
     * is next idled, which is why each call is followed by host.idle().
     */
    private fun adapter(state: Int) = app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
    /**
     * Matches notifications by their title extra; an empty list means none with that title is
     * posted.
     */
    private fun posted(title: String) = shadowOf(notifications).allNotifications.filter { it.extras.getString(Notification.EXTRA_TITLE) == title }
    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun j01_startBuildsTheGraphPlantsTheTreeReadsThePresetsAndOpensTheLauncher() {
        val main = mainScreen()
        val app = RuntimeEnvironment.getApplication() as App
        assertNotNull(App.appComponent)
        assertTrue(Timber.forest().any { it is CrashReportingTree })
        // take(5) checks only the order of the first five preset groups; more may follow.
        assertEquals(listOf("beef", "pork", "chicken", "fish", "ground_meat"), app.presetManager.presets.take(5).map { it.name })
        // The dial factory must hold the very bus object the App built, not an equal copy.
        assertSame(app.bus, RangeDialFactory.appBus)
        assertTrue(main.findViewById<View>(R.id.mainLayout).isShown)
    }

    @Test
    fun j02_onboardingAsksForLocationAndOpensTheMainScreenOnceGranted() {
        host = Host(location = false)
        host.startServices()
        val onboarding = host.launch() as OnboardingActivity
        // single() also asserts that exactly one permission was requested.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(onboarding).lastRequestedPermission.requestedPermissions.single())

        // A denial must leave onboarding in front and the onboarded flag unset.
        onboarding.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertSame(onboarding, host.follow())
        assertFalse(prefs().getBoolean(Prefs.KEY_ONBOARDED, false))

        // The same callback with a grant must open the main screen and store the onboarded flag.
        onboarding.onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(host.follow() is MainActivity)
        assertTrue(prefs().getBoolean(Prefs.KEY_ONBOARDED, false))
    }

    @Test
    fun j03_bluetoothOnBindsTheServicesAndTheAdapterStateStopsAndRestartsTheScan() {
        val main = mainScreen()
        assertNotNull(main.alertService)
        assertTrue(host.bleService.scanning)

        // STATE_TURNING_OFF alone is enough to stop the scan; STATE_ON then restarts it.
        adapter(BluetoothAdapter.STATE_TURNING_OFF)
        host.idle()
        assertFalse(host.bleService.scanning)
        adapter(BluetoothAdapter.STATE_ON)
        host.idle()
        assertTrue(host.bleService.scanning)
    }

    @Test
    fun j03_noAdapterClosesWithAnErrorARefusedEnablePromptClosesAndAnAcceptedOneBindsTheServices() {
        host = Host(bluetoothOn = false)
        host.startServices()
        val main = host.launch() as MainActivity
        // With Bluetooth off, the main screen starts the system's enable prompt; Host records it
        // in started but does not open it, since it is outside the app's package.
        val prompt = host.started.single { it.action == BluetoothAdapter.ACTION_REQUEST_ENABLE }
        // Cancelling the prompt finishes the main screen, so follow destroys it and returns null.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_CANCELED, null)
        assertNull(host.follow())

        // The static flag stays for the rest of this test, so it is set back to true before the
        // third launch.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        assertNull(host.launch())
        assertEquals(app.getString(R.string.error_bluetooth_not_supported), ShadowToast.getTextOfLatestToast())

        ShadowBluetoothAdapter.setIsBluetoothSupported(true)
        val again = host.launch() as MainActivity
        // The adapter is switched on before the OK result arrives, as it would be once the user
        // accepted.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The latest started intent is the enable prompt from this launch.
        shadowOf(again).receiveResult(host.started.last(), Activity.RESULT_OK, null)
        assertSame(again, host.follow())
        assertNotNull(again.alertService)
        assertTrue(host.bleService.scanning)
        adapter(BluetoothAdapter.STATE_TURNING_OFF)
        host.idle()
        assertFalse(host.bleService.scanning)
    }

    @Test
    fun j04_aDialIsFoundConnectedMadeReadyDroppedAndClosed() {
        mainScreen()
        val dial = connect(DialStandIn("RangeWhite-1"))
        // single() also asserts that exactly one dial is held.
        val connected = host.bleService.devices.single()
        assertTrue(connected is WhiteRangeDial)
        assertFalse(host.bleService.scanning)
        assertTrue(host.bleService.mainTimer.running)
        // Ready: AlertService has cleared the dial's banks 4 to 12.
        host.waitFor { dial.written()?.contentEquals(byteArrayOf('P'.code.toByte(), 12, 0, 0, 0)) == true }

        dial.drop()
        host.idle()
        assertTrue(host.bleService.devices.isEmpty())
        assertFalse(host.bleService.mainTimer.running)
        assertTrue(host.bleService.scanning)

        connect(dial)
        val ended = host.bleService
        // Host never unbinds, so onUnbind is called by hand; it must empty the device list and
        // close the GATT of the reconnected dial.
        ended.onUnbind(Intent())
        assertTrue(ended.devices.isEmpty())
        assertTrue(shadowOf(shadowOf(dial.device).bluetoothGatts.last()).isClosed)

        // Ended and created again: the dial's drop reaches the new service only.
        ended.onDestroy()
        // startServices creates new services and registers their binders again; initialize and
        // scanLeDevice(true) are then called by hand, as the app is not relaunched.
        host.startServices()
        host.bleService.initialize()
        host.bleService.scanLeDevice(true)
        connect(dial).drop()
        host.idle()
        assertTrue(host.bleService.scanning)
        // The destroyed service must not start scanning again on a drop it no longer holds.
        assertFalse(ended.scanning)
    }

    @Test
    fun j05_readingsShowOnTheMetersAndInTheMonitoringNotification() {
        // With Celsius, the dial's hundredths read directly: 2350 shows as 23.5°.
        val main = mainScreen(celsius = true)
        val dial = connect(DialStandIn("RangeBlack-1"))
        val (meter1, meter2) = meter(main, R.id.probeMeter1) to meter(main, R.id.probeMeter2)

        // With -32500 on probe 2, meter 2 stays hidden; the real value sent next shows it.
        dial.temperatures(2350, -32500)
        host.idle()
        assertEquals("23.5°", text(meter1))
        assertTrue(meter1.isShown)
        assertFalse(meter2.isShown)

        dial.temperatures(2350, 3000)
        host.idle()
        assertEquals("30.0°", text(meter2))
        assertTrue(meter2.isShown)
        // Once both meters show, meter 2 starts at half the main layout's width, so the two share
        // the row.
        assertEquals(main.findViewById<View>(R.id.mainLayout).width / 2, meter2.left)
        assertEquals("Probe 1: 23.5° | Probe 2: 30.0°", posted("Monitoring").last().text())
    }

    @Test
    fun j06_turningTheDialPlacesItsPresetGroupOnBothMeters() {
        val main = mainScreen()
        val dial = connect(DialStandIn("RangeWhite-1"))
        dial.turn(1)
        // One main-thread step places the group on both meters; the stored alerts follow on other
        // threads, and Room's updates can then take markers of alerts not stored yet (left as is).
        val looper = shadowOf(Looper.getMainLooper())
        var steps = 0
        // Runs one main-thread task at a time, sleeping only when nothing is due, until each meter
        // holds 4 markers; it fails after 500 rounds.
        while (markers(meter(main, R.id.probeMeter1)).size != 4 || markers(meter(main, R.id.probeMeter2)).size != 4) {
            if (++steps > 500) throw AssertionError("the group never reached both meters")
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        }
        // 8 stored alerts are the 4 markers on each of the 2 meters.
        host.waitFor { alerts().size == 8 }
        assertTrue(alerts().all { it.name == "beef" })
    }

    @Test
    fun j07_theConnectedDialSetsTheThemeAndNoDialThePrimaryColours() {
        val main = mainScreen()
        fun color(id: Int) = ContextCompat.getColor(main, id)
        val meter1 = meter(main, R.id.probeMeter1)

        val white = connect(DialStandIn("RangeWhite-1"))
        // The white dial gives the meters the Ember colours; after its drop, meter 1 returns to
        // the primary colour.
        assertEquals(color(R.color.colorEmber), meter1.color)
        assertEquals(color(R.color.colorEmberSecondary), meter(main, R.id.probeMeter2).color)
        white.drop()
        host.idle()
        assertEquals(color(R.color.colorPrimary), meter1.color)

        connect(DialStandIn("RangeBlack-1", "C0:FF:EE:00:00:02"))
        assertTrue(host.bleService.connectedDevices().single() is BlackRangeDial)
        assertEquals(color(R.color.colorWarmGrey), meter1.color)
        // The black dial's theme also sets the window's status bar colour.
        assertEquals(color(R.color.colorWarmBlackSecondary), main.window.statusBarColor)
    }

    @Test
    fun j08_presetPickerAddsASinglePresetOrOpensTheSubPresets() {
        val main = mainScreen()
        val picker = main.findViewById<RecyclerView>(R.id.preset_picker)
        val groups = main.model.presetManager.presets
        fun tapGroup(name: String) {
            val position = groups.indexOfFirst { it.name == name }
            // RecyclerView has a view holder only for rows that are laid out, so the row is
            // scrolled into view and laid out before it is looked up.
            picker.scrollToPosition(position)
            host.idle()
            picker.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            host.idle()
        }
        val sheet = BottomSheetBehavior.from(main.findViewById<View>(R.id.bottom_sheet))

        tapGroup("chicken")
        // A group without sub-presets stores one alert for each probe, 0 and 1.
        host.waitFor { alerts().map { it.probe }.toSet() == setOf(0, 1) }
        // One alert a probe: dragging meter 1's marker off leaves none for probe 0.
        val meter1 = meter(main, R.id.probeMeter1)
        touch(meter1, MotionEvent.ACTION_DOWN, markers(meter1).first().translationY)
        touch(meter1, MotionEvent.ACTION_MOVE, 1f)
        touch(meter1, MotionEvent.ACTION_UP, 1f)
        host.waitFor { alerts().map { it.probe } == listOf(1) }
        assertTrue(alerts().all { it.name == "chicken" && it.temperature == 73 && it.temperatureGourmet == -200 })
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)

        // Taps the group, then reads the text of its row at the same adapter position.
        fun label(name: String): CharSequence {
            tapGroup(name)
            return picker.findViewHolderForAdapterPosition(groups.indexOfFirst { it.name == name })!!.itemView.findViewById<TextView>(R.id.text).text
        }
        assertEquals("SB", label("Soft Ball"))
        assertEquals("THR", label("Thread"))

        tapGroup("beef")
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        val subPicker = main.findViewById<RecyclerView>(R.id.preset_subpicker)
        // Beef opens 4 sub-presets; the one at position 2 is stored with the subname Medium.
        assertEquals(4, subPicker.adapter!!.itemCount)
        subPicker.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The check that follows this wait uses (160 − 32) × 5/9 ≈ 71.1 and (145 − 32) × 5/9 ≈
        // 62.8, which are stored as 71 and 62.
        host.waitFor { alerts().map { it.subname }.toSet() == setOf("Medium") }
        // Stored in °C: 160 °F and, for gourmet doneness, 145 °F.
        assertTrue(alerts().all { it.temperature == 71 && it.temperatureGourmet == 62 })
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)

        tapGroup("pork")
        // Pork opens the sub-picker too; its cancel button must hide the sheet.
        main.findViewById<View>(R.id.preset_subpicker_cancel).performClick()
        host.idle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
    }

    @Test
    fun j09_touchAddsDragMovesAndDraggingOutRemovesAStoredAlert() {
        val main = mainScreen()
        val meter1 = meter(main, R.id.probeMeter1)
        // The meter shows °F; the database keeps °C.
        val y = meter1.calculateYFromTemp(212f)

        // A tap, down then up at one y, adds an alert at 212 °F, stored as 100 for probe 0.
        touch(meter1, MotionEvent.ACTION_DOWN, y)
        touch(meter1, MotionEvent.ACTION_UP, y)
        host.waitFor { alerts().size == 1 }
        assertEquals(100, alerts().single().temperature)
        assertEquals(0, alerts().single().probe)

        // 122 °F is 50 °C; dragging from the marker's y to y2 must move the stored alert, not add
        // a second one.
        val y2 = meter1.calculateYFromTemp(122f)
        touch(meter1, MotionEvent.ACTION_DOWN, y)
        touch(meter1, MotionEvent.ACTION_MOVE, y2)
        touch(meter1, MotionEvent.ACTION_UP, y2)
        host.waitFor { alerts().single().temperature == 50 }

        // The stored alert outlives the screen: opened again, its meter shows it.
        main.finish()
        // follow destroys the finished screen, so the next launch builds a new MainActivity that
        // must load the marker from storage.
        host.follow()
        val again = meter(host.launch()!!, R.id.probeMeter1)
        host.waitFor { markers(again).size == 1 }
        assertEquals(50, alerts().single().temperature)

        touch(again, MotionEvent.ACTION_DOWN, y2)
        // Dragging out to y=1 removes the alert from storage and then its marker from the meter.
        touch(again, MotionEvent.ACTION_MOVE, 1f)
        touch(again, MotionEvent.ACTION_UP, 1f)
        host.waitFor { alerts().isEmpty() }
        host.waitFor { markers(again).isEmpty() }
    }

    @Test
    fun j10_aReadingPastAStoredAlertPostsTheAlarmAndTheDialGetsTheAlert() {
        mainScreen()
        val dial = connect(DialStandIn("RangeWhite-1"))
        // The alert goes straight into the database, not through a meter, so storage alone must
        // reach the dial.
        val alert = Alert().apply { id = "steak"; temperature = 60; sound = "alarm"; alertMessage = "Steak ready" }
        offMain { host.alertService.room.alertDao().insert(alert) }
        // 60 °C × 100 = 0x1770, Rising (1).
        host.waitFor { dial.written()?.drop(2) == listOf<Byte>(0x17, 0x70, 1) }

        // 6100 is 61.0 °C in the same hundredths as 0x1770, past the 60 °C alert.
        dial.temperatures(6100, -32500)
        // idleFor moves the looper's clock on 50 ms, so delayed main-thread work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals("Steak ready", posted("Alarm!").single().text())

        dial.drop()
        // After the drop, the monitoring notification shows both probes as --.
        host.waitFor { posted("Monitoring").last().text() == "Probe 1: -- | Probe 2: --" }
        connect(dial)
        // Reconnecting must write the stored alert to the dial again.
        host.waitFor { dial.written()?.drop(2) == listOf<Byte>(0x17, 0x70, 1) }
    }

    @Test
    fun j11_timerCountsDownOnScreenAndInItsNotificationsAndStops() {
        val main = mainScreen()
        val timerText = main.findViewById<TextView>(R.id.timer_text)
        fun picker(): TimeDurationPickerDialog {
            main.findViewById<View>(R.id.timer).performClick()
            host.idle()
            return ShadowDialog.getLatestDialog() as TimeDurationPickerDialog
        }
        fun channelExists(n: Notification) = notifications.getNotificationChannel(n.channelId) != null

        // Stop before any timer was started.
        picker().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        host.idle()
        // A stop with no timer running must neither show the timer nor finish the screen.
        assertFalse(timerText.isShown || main.isFinishing)

        val dialog = picker()
        // The picker opens at 15 minutes, given in milliseconds: 15 × 60 × 1000 = 900 000.
        assertEquals(15 * 60 * 1000L, dialog.durationInput.duration)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // 1.1 s of looper time is one tick after the start, so the text reads 14:5 followed by one
        // digit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(timerText.isShown)
        assertTrue(timerText.text.matches(Regex("14:5\\d")))
        assertTrue(channelExists(posted("Timer").single()))

        picker().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        host.idle()
        assertFalse(timerText.isShown)
        assertTrue(posted("Timer").isEmpty())

        // The duration is set on the input before OK, starting a 60 000 ms timer; 61 s of looper
        // time runs it past zero.
        picker().apply { durationInput.duration = 60_000 }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        val end = posted("Timer").single()
        // The end notification must not be ongoing, so the user can dismiss it, and its channel
        // must be registered.
        assertEquals(0, end.flags and Notification.FLAG_ONGOING_EVENT)
        assertTrue(channelExists(end))
    }

    @Test
    fun j12_settingsChangeTheUnitOpenTheBrowserAndReturnUp() {
        val main = mainScreen()
        main.findViewById<View>(R.id.gear).performClick()
        val settings = host.follow() as SettingsActivity
        assertNotNull(settings.supportActionBar)
        @Suppress("DEPRECATION")
        val screen = (settings.fragmentManager.findFragmentById(android.R.id.content) as SettingsActivity.GeneralPreferenceFragment).preferenceScreen
        val unit = screen.findPreference("temperature_unit") as ListPreference
        assertEquals("Fahrenheit", unit.summary)
        assertEquals("USDA", screen.findPreference("doneness").summary)
        // What the list dialog does with the user's choice.
        if (unit.onPreferenceChangeListener.onPreferenceChange(unit, "0")) unit.value = "0"
        // The summary follows the stored value: "0" is Celsius.
        assertEquals("Celsius", unit.summary)

        // The site preference's click listener is called directly; follow then records the browser
        // intent without opening it, since it is outside the app's package.
        screen.findPreference("site").onPreferenceClickListener.onPreferenceClick(screen.findPreference("site"))
        host.follow()
        assertEquals(Intent.ACTION_VIEW, host.started.last().action)

        // android.R.id.home is the up button; it finishes settings, and follow then destroys that
        // screen and restarts and resumes the stopped main screen.
        settings.onMenuItemSelected(0, RoboMenuItem(android.R.id.home))
        val back = host.follow() as MainActivity
        // The main screen, now back in front, shows its meters in Celsius without being rebuilt.
        assertEquals(Prefs.TemperatureScale.Celsius, meter(back, R.id.probeMeter1).unit)
        val dial = connect(DialStandIn("RangeWhite-1"))
        dial.temperatures(2350, -32500)
        host.idle()
        // With Celsius, 2350 shows as 23.5° in the monitoring notification too, and the unused
        // probe as --.
        assertEquals("Probe 1: 23.5° | Probe 2: --", posted("Monitoring").last().text())
    }

    @Test
    fun j13_backTwiceWhileTheSnackbarShowsClosesTheTask() {
        val main = mainScreen()
        // The first back only shows the snackbar; a second back while it shows finishes the
        // screen.
        main.onBackPressed()
        host.idle()
        assertFalse(main.isFinishing)
        val snackbar = main.findViewById<TextView>(android.support.design.R.id.snackbar_text)
        assertEquals("Press back again to exit", snackbar.text.toString())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
