/*
 * Runs as a foreground service that watches probe temperatures reported by range dials, checks
 * them against the alerts stored in Room, and posts notifications. onCreate loads the temperature
 * preferences, subscribes to the alert table, binds BleService and routes device events from the
 * bus onto the main thread. Each temperature event stores the raw reading in probe1 or probe2,
 * then updateData checks the alerts and rewrites the ongoing notification. Alerts reach the dials
 * along three paths: all of them when a device becomes ready, those that already have a bank on
 * every table change, and those without a bank during the alert check. Bound clients can also run
 * a countdown timer, whose remaining time is published on timerTicked and shown in its own
 * notification.
 */
package com.dorvetor.range.services.alert

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothProfile
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import com.pawegio.kandroid.runOnUiThread
import com.dorvetor.range.R
import com.dorvetor.range.common.db.AppDatabase
import com.dorvetor.range.common.dial.Probe
import com.dorvetor.range.common.dial.RangeDial
import com.dorvetor.range.common.events.ConnectionStateChangedEvent
import com.dorvetor.range.common.events.DeviceEvent
import com.dorvetor.range.common.events.DeviceReadyEvent
import com.dorvetor.range.common.events.DialTurnedEvent
import com.dorvetor.range.common.events.TemperatureUpdatedEvent
import com.dorvetor.range.common.models.Alert
import com.dorvetor.range.common.util.Prefs
import com.dorvetor.range.common.util.RxEventBus
import com.dorvetor.range.extensions.celsiusToFahrenheit
import com.dorvetor.range.features.main.MainActivity
import com.dorvetor.range.services.ble.BleService
import dagger.android.DaggerService
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.concurrent.thread
import kotlin.math.roundToInt
import com.github.ajalt.timberkt.Timber

class AlertService : DaggerService() {

    companion object {
        val TAG = "AlertService"

        private val FOREGROUND_ID = 1124451924

        /**
         * Values compared against Alert.probe in checkAlerts. They line up with the probe numbers
         * 0 and 1 that onTemperatureChanged receives.
         */
        private val PROBE_1 = 0
        private val PROBE_2 = 1

        /**
         * Held in the companion, so sound names resolved by getRawResourceId are cached across
         * every instance of the service in this process.
         */
        private var resourceIds: MutableMap<String, Int> = mutableMapOf()

        private val TIMER_ID = 1124451925
    }

    @Inject lateinit var appBus: RxEventBus
    @Inject lateinit var prefs: Prefs
    @Inject lateinit var room: AppDatabase

    private val binder = LocalBinder()

    /**
     * Raw readings in hundredths of a degree Celsius, or Probe.DISCONNECTED. For example, 6550
     * stands for 65.5 °C. They are only written from the main-thread event handlers.
     */
    private var probe1: Int = Probe.DISCONNECTED
    private var probe2: Int = Probe.DISCONNECTED

    /**
     * Replaced as a whole by each Room emission. The triggered flags set in checkAlerts live on
     * these objects, so a fresh emission brings new objects.
     */
    private var alerts: List<Alert> = emptyList()
    private var deviceSubscribed: MutableList<String> = mutableListOf()
    private var disposables = CompositeDisposable()

    private var lastReadingReceived: Long = -1
    private lateinit var temperatureScale: Prefs.TemperatureScale
    private lateinit var temperatureDoneness: Prefs.TemperatureDoneness
    private var timerEndTimestamp: Long = -1

    /**
     * Emits the formatted remaining time on every tick of CounterClass, so bound screens can
     * mirror the timer notification.
     */
    var timerTicked = PublishSubject.create<String>()
    lateinit var timer: CounterClass

    //region Handle connection to device service

    private var bleService: BleService? = null

    private var probe1Connected: Boolean = false
    private var probe2Connected: Boolean = false

    // binding to the BLE service; bleService is set while the service is connected
    private val bleServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            bleService = (service as BleService.LocalBinder).service
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            bleService = null
        }
    }

    //endregion

    private lateinit var alertFlow: Flowable<List<Alert>>

    override fun onCreate() {
        super.onCreate()

        temperatureScale = prefs.temperatureScale
        temperatureDoneness = prefs.temperatureDoneness
        // Keeps the cached scale and doneness current, because buildForegroundNotification and
        // checkAlerts read only the cached copies.
        disposables.add(prefs.prefChanged.subscribe {
            temperatureScale = prefs.temperatureScale
            temperatureDoneness = prefs.temperatureDoneness
        })

        // Called early in onCreate, so the service is promoted to the foreground and the ongoing
        // notification's channel exists before any update posts to it.
        startForeground()
        alertFlow = room.alertDao().getAllRx()

        // Emits the current table first and then again after every change, including the bank ids
        // saved from checkAlerts.
        disposables.add(alertFlow.subscribe { updateAlerts(it) })

        bindService(Intent(this, BleService::class.java), bleServiceConnection, BIND_AUTO_CREATE)

        // Because of observeOn, every handler below runs on the main thread. That is what keeps
        // the probe fields and the alert list free of concurrent writes.
        disposables.add(appBus.events(DeviceEvent::class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    when (event) {
                        is ConnectionStateChangedEvent -> onDeviceConnectionStateChanged(event)
                        is DialTurnedEvent -> onDialTurned(event)
                        is TemperatureUpdatedEvent -> onTemperatureChanged(event)
                        is DeviceReadyEvent -> onDeviceReady(event)
                    }
                })
    }

    /**
     * A newly ready dial is cleared and then given every stored alert, so it holds exactly the
     * current list. Each alert must have a non-null temperature.
     */
    private fun onDeviceReady(event: DeviceReadyEvent) {
        val dial = event.dial
        dial.clearAlerts()
        alerts.forEach { dial.setAlert(it.temperature!!, it.trigger) }
    }

    override fun onBind(intent: Intent): LocalBinder {
        return binder
    }

    /**
     * The timer ticks once a second. Each tick formats the remaining time and refreshes the
     * notification under TIMER_ID.
     */
    fun startTimer(duration: Long) {
        timer = CounterClass(duration, 1000)
        timer.start()
    }

    /**
     * With no timer started yet there is nothing to cancel. The timer notification goes too.
     */
    fun stopTimer() {
        if (::timer.isInitialized) timer.cancel()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(TIMER_ID)
        timerEndTimestamp = -1
    }

    private fun updateAlerts(alerts: List<Alert>) {
        this.alerts = alerts
        alerts.forEach {
            Timber.w { "updateAlerts: alert temp: ${it.temperature}" }

            // Only alerts that already have a bank and did not come from a device are pushed. This
            // keeps alerts read from a dial from being written back to it. Before BleService is
            // bound there is no dial to write to; onDeviceReady writes them all later.
            if (it.deviceBankId > -1 && !it.fromDevice) {
                bleService?.devices?.forEach { dial ->
                    dial.setAlert(it.temperature!!, it.trigger, it.deviceBankId)
                }
            }
        }
    }

    //region Notifications

    @SuppressLint("NewApi")
    private fun startForeground() {
        val nm = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("channel_01", "Probe Monitor", NotificationManager.IMPORTANCE_DEFAULT)
            nm.createNotificationChannel(channel)
            // The timer's final notification posts on the alerts channel, which may not exist yet.
            nm.createNotificationChannel(NotificationChannel("channel_02", "Alerts", NotificationManager.IMPORTANCE_HIGH))
        }

        startForeground(FOREGROUND_ID, buildForegroundNotification())
    }

    /**
     * Builds the ongoing "Monitoring" text from the cached readings. For example, probe1 = 6550 in
     * Celsius gives "Probe 1: 65.5° | ". A disconnected probe shows "--". Fahrenheit readings go
     * through celsiusToFahrenheit first.
     */
    private fun buildForegroundNotification(): Notification {
        val notificationIntent = Intent(applicationContext, MainActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, 0)

        val sb = StringBuilder()

        sb.append("Probe 1: ")
        if (probe1 == Probe.DISCONNECTED) {
            sb.append("--").append(" | ")
        } else {
            val temp = probe1 / 100f
            val mapped = when (temperatureScale) {
                Prefs.TemperatureScale.Celsius -> temp
                Prefs.TemperatureScale.Fahrenheit -> celsiusToFahrenheit(temp)
            }

            sb.append(String.format("%.1f\u00b0", mapped)).append(" | ")
        }

        sb.append("Probe 2: ")
        if (probe2 == Probe.DISCONNECTED) {
            sb.append("--")
        } else {
            val temp = probe2 / 100f
            val mapped = when (temperatureScale) {
                Prefs.TemperatureScale.Celsius -> temp
                Prefs.TemperatureScale.Fahrenheit -> celsiusToFahrenheit(temp)
            }

            sb.append(String.format("%.1f\u00b0", mapped))
        }

        val notification = NotificationCompat.Builder(this, "channel_01")
                .setColor(ContextCompat.getColor(this, R.color.colorEmber))
                .setContentTitle("Monitoring")
                .setContentText(sb.toString())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setShowWhen(false)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentIntent(pendingIntent)
                .build()

        return notification
    }

    override fun onDestroy() {
        super.onDestroy()

        // The service is unbound, a running timer stopped and the foreground notification removed
        // before the subscriptions are cleared.
        unbindService(bleServiceConnection)
        stopTimer()
        stopForeground(true)

        disposables.clear()
    }

    @SuppressLint("NewApi")
    private fun notifyAlert(message: String, soundId: Int = 0) {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("channel_02", "Alerts", NotificationManager.IMPORTANCE_HIGH)
            nm.createNotificationChannel(channel)
        }

        val notificationIntent = Intent(applicationContext, MainActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, 0)

        val notification = NotificationCompat.Builder(this, "channel_02")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Alarm!")
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(longArrayOf(5))
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .build()

        // Posted for every alert, with or without a sound that resolves to a raw resource.
        runOnUiThread {
            Handler().postDelayed({
                nm.notify(1, notification)
            }, 10)
        }
    }

    /**
     * A sticky notification is ongoing on the monitoring channel and shows no timestamp. The
     * non-sticky one used at the end goes on the high-importance alerts channel, can be dismissed
     * and shows when it fired.
     */
    private fun buildTimerNotification(timeStr: String, sticky: Boolean = true): Notification {
        val notificationIntent = Intent(applicationContext, MainActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, notificationIntent, 0)

        val channelId = if (sticky) "channel_01" else "channel_02"

        val notification = NotificationCompat.Builder(this, channelId)
                .setColor(ContextCompat.getColor(this, R.color.colorEmber))
                .setContentTitle("Timer")
                .setContentText(timeStr)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOngoing(sticky)
                .setShowWhen(!sticky)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentIntent(pendingIntent)
                .build()

        return notification
    }

    //endregion

    private fun playSound(soundId: Int) {
        try {
            val player = MediaPlayer.create(this, soundId)

            val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC)
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)

            player.setVolume(100f, 100f)
            player.start()
            // restore the original volume once playback ends
            player.setOnCompletionListener { manager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0) }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Decides which alerts fire, using the same readings in hundredths that the notification uses.
     * It reads bleService with a non-null assertion, so the BLE service must already be bound when
     * a reading arrives.
     */
    private fun checkAlerts() {
        val p1 = probe1 / 100f
        val p2 = probe2 / 100f

        alerts.forEach {
            // The threshold is chosen in steps. It starts from temperature, falls back to
            // temperatureGourmet when temperature is TEMP_NOT_APPLICABLE, and a named alert
            // prefers an applicable gourmet value while the doneness preference is Gourmet.
            var temp = it.temperature!!

            if (temp == Alert.TEMP_NOT_APPLICABLE) {
                temp = it.temperatureGourmet!!
            }

            if (it.name != null && !it.name!!.isEmpty() && temperatureDoneness == Prefs.TemperatureDoneness.Gourmet) {
                if (it.temperatureGourmet!! != Alert.TEMP_NOT_APPLICABLE) {
                    temp = it.temperatureGourmet!!
                }
            }

            if (it.probe == PROBE_1) {
                // The triggered flag lets each alert object notify at most once. It must be set
                // before notifyAlert so repeated readings above the threshold stay quiet.
                if (probe1 != Probe.DISCONNECTED && !it.triggered && shouldAlert(it, temp, p1)) {
                    it.triggered = true
                    val message = it.alertMessage ?: "Temperature of $temp reached!"
                    notifyAlert(message, getRawResourceId(it.sound))
                }
            } else if (it.probe == PROBE_2) {
                if (probe2 != Probe.DISCONNECTED && !it.triggered && shouldAlert(it, temp, p2)) {
                    it.triggered = true
                    val message = it.alertMessage ?: "Temperature of $temp reached!"
                    notifyAlert(message, getRawResourceId(it.sound))
                }
            }

            val device = this.bleService!!.connectedDevices().firstOrNull()

            // An alert with no bank yet (-1) is written to the first connected device. The bank id
            // it gets is then saved off the main thread, so later updates know where it lives.
            // With no device connected it keeps -1 until one is.
            if (it.deviceBankId == -1 && device != null) {
                device.setAlert(temp, it.trigger)
                it.deviceBankId = device.currentBankId
                thread {  room.alertDao().updateAlert(it) }
            }
        }
    }

    /**
     * Example: with alertTemp 63, Rising fires at 63.2 and Falling at 62.9. Bidirectional fires
     * only when the reading rounds to exactly 63, such as 62.6 or 63.4. Any other trigger never
     * fires.
     */
    private fun shouldAlert(alert: Alert, alertTemp: Int, temp: Float): Boolean {
        return when(alert.trigger) {
            Alert.AlertTrigger.Rising -> temp > alertTemp
            Alert.AlertTrigger.Falling -> temp < alertTemp
            Alert.AlertTrigger.Bidirectional -> temp.roundToInt() == alertTemp
            else -> false
        }
    }

    /**
     * Alerts are checked before the ongoing notification is rebuilt, and the rebuilt one reuses
     * FOREGROUND_ID so it replaces the notification from startForeground.
     */
    private fun updateData() {
        checkAlerts()

        val notification = buildForegroundNotification()
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(FOREGROUND_ID, notification)
    }

    /**
     * Room refuses queries on the main thread, so the reset runs on a new background thread.
     */
    private fun resetAlerts() {
        thread {
            room.alertDao().resetDeviceData()
        }
    }

    //region Event Handlers

    private fun onDeviceConnectionStateChanged(event: ConnectionStateChangedEvent) {
        // Only the dial and the new state are used. The middle component of the event is ignored.
        val (dial, _, newState) = event

        Timber.w { "onDeviceConnectionStateChanged: ${dial.name} - newState: $newState" }

        when(newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                Timber.w { "device connected" }
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                Timber.w { "device disconnected" }

                // Probe state is cleared only once the last dial has gone. Then the notification
                // falls back to "--" for both probes and the stored device data is reset. If other
                // dials remain connected, the last readings are kept.
                if (this.bleService!!.connectedDevices().isEmpty()) {
                    probe1 = Probe.DISCONNECTED
                    probe2 = Probe.DISCONNECTED
                    updateData()
                    resetAlerts()
                }
            }
        }
    }

    /**
     * Dial positions are only logged. They do not change any state here.
     */
    private fun onDialTurned(event: DialTurnedEvent) {
        val (dial, position) = event

        Timber.w { "onDialTurned: ${dial.name} | position: $position" }
    }

    private fun onTemperatureChanged(event: TemperatureUpdatedEvent) {
        val (dial, probeNumber, probe) = event

        Timber.w { "onTemperatureChanged: probe: $probeNumber - temp: ${probe.temperature}" }

        lastReadingReceived = System.currentTimeMillis()

        // Probe numbers other than 0 and 1 change no reading, yet updateData still runs and
        // rechecks the alerts.
        when(probeNumber) {
            0 -> {
                probe1 = probe.temperature
            }
            1 -> {
                probe2 = probe.temperature
            }
        }

        updateData()
    }

    //endregion

    //region Helper Methods

    private fun getRawResourceId(name: String?): Int {
        // A null name gives 0. getIdentifier also returns 0 when no raw resource matches, and only
        // positive ids are cached, so an unknown name is looked up again on every call.
        var soundId = 0
        if (name == null) {
            return soundId
        } else {
            if (resourceIds.containsKey(name)) {
                return resourceIds[name]!!
            }

            soundId = this.resources.getIdentifier(name, "raw", this.packageName)

            if (soundId > 0) {
                resourceIds[name] = soundId
            }

            return soundId
        }
    }

    fun initialize(): Boolean {
        return true
    }

    //endregion

    inner class LocalBinder : Binder() {
        /**
         * Lets clients bound through onBind reach this instance directly, for example to call
         * startTimer or stopTimer and to subscribe to timerTicked.
         */
        internal val service: AlertService
            get() = this@AlertService
    }

    /**
     * Counts down on the main thread, where the timer is started, and reports through timerTicked
     * and the TIMER_ID notification.
     */
    inner class CounterClass(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        @SuppressLint("NewApi")
        override fun onTick(millisUntilFinished: Long) {
            val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)

            val fmt = if (hours > 0) {
                "%02d:%02d:%02d"
            } else {
                "%02d:%02d"
            }

            // The whole-hour part is subtracted from the minutes, and the whole-minute part from
            // the seconds. For example, 3,725,000 ms gives hours 1, minutes 62 and seconds 3725,
            // which formats as "01:02:05". For 125,000 ms the result is "02:05".
            val fmtArgs = if (hours > 0) {
                arrayOf(hours, minutes - TimeUnit.HOURS.toMinutes(hours), seconds - TimeUnit.MINUTES.toSeconds(minutes))
            } else {
                arrayOf(minutes - TimeUnit.HOURS.toMinutes(hours), seconds - TimeUnit.MINUTES.toSeconds(minutes))
            }

            val timeStr = String.format(fmt,
                    *fmtArgs)

            timerTicked.onNext(timeStr)

            val notification = buildTimerNotification(timeStr)
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.notify(TIMER_ID, notification)
        }

        @SuppressLint("NewApi")
        override fun onFinish() {
            // The final notification replaces the last tick under the same TIMER_ID. It uses the
            // non-sticky form, so the user can dismiss it.
            val notification = buildTimerNotification("At ", false)
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.notify(TIMER_ID, notification)
        }
    }
}
