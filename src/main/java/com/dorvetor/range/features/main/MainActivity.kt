/*
 * Runs the main screen, which shows up to two probe meters fed by Bluetooth readings and keeps
 * their alerts and presets in the model. onCreate checks onboarding and Bluetooth, subscribes to
 * device events on the app bus, binds the BLE and alert services, builds the UI, and starts
 * observing per-probe alerts after the first layout pass. Device events write temperatures into
 * the model's probe LiveData on the UI thread. The probe observers then set each meter's value and
 * visibility and rebuild the layout constraints. Meter callbacks convert user-set temperatures to
 * Celsius and pass them to the model on background threads. Preset taps and dial turns clear
 * stored presets before applying new ones, and the bar colours follow the first device BleService
 * reports as connected.
 */
package com.dorvetor.range.features.main

import android.animation.LayoutTransition
import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.support.constraint.ConstraintSet
import android.support.design.widget.BaseTransientBottomBar
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.transition.TransitionManager
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import com.pawegio.kandroid.visible
import com.dorvetor.range.R
import com.dorvetor.range.common.adapters.PresetGroupAdapter
import com.dorvetor.range.common.dial.BlackRangeDial
import com.dorvetor.range.common.dial.Probe
import com.dorvetor.range.common.dial.RangeDial
import com.dorvetor.range.common.dial.WhiteRangeDial
import com.dorvetor.range.common.events.ConnectionStateChangedEvent
import com.dorvetor.range.common.events.DeviceEvent
import com.dorvetor.range.common.events.DialTurnedEvent
import com.dorvetor.range.common.events.MainTimerEvent
import com.dorvetor.range.common.events.TemperatureUpdatedEvent
import com.dorvetor.range.common.models.Alert
import com.dorvetor.range.common.models.Preset
import com.dorvetor.range.common.ui.BaseActivity
import com.dorvetor.range.common.ui.ProbeMeter
import com.dorvetor.range.common.util.Prefs
import com.dorvetor.range.common.util.RxEventBus
import com.dorvetor.range.extensions.fahrenheitToCelsius
import com.dorvetor.range.extensions.bluetoothManager
import com.dorvetor.range.features.onboarding.OnboardingActivity
import com.dorvetor.range.features.settings.SettingsActivity
import com.dorvetor.range.services.alert.AlertService
import com.dorvetor.range.services.ble.BleService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_main.*

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

import mobi.upod.timedurationpicker.TimeDurationPicker
import mobi.upod.timedurationpicker.TimeDurationPickerDialog
import mobi.upod.timedurationpicker.TimeDurationPickerDialogFragment

import com.github.ajalt.timberkt.Timber

/**
 * Hosts both probe meters and owns the service bindings, the Bluetooth state receiver and the bus
 * subscriptions. Lifecycle callbacks register and release each of them in pairs.
 */
class MainActivity : BaseActivity() {

  companion object {
    private val TAG = MainActivity::class.java.simpleName
    /**
     * Request code for the enable-Bluetooth prompt. onActivityResult matches it to decide between
     * finishing the screen and binding the services.
     */
    private val REQUEST_ENABLE_BT = 1

    /**
     * Opens this screen with a plain explicit intent that carries no extras.
     */
    fun start(context: Context) {
      val intent = Intent(context, MainActivity::class.java)
      context.startActivity(intent)
    }

    /**
     * Duration picker that drives the countdown timer through the hosting activity. It casts
     * activity to MainActivity, so it must only be shown from this screen.
     */
    class PickerDialogFragment : TimeDurationPickerDialogFragment() {

      override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        (dialog as TimeDurationPickerDialog).setButton(DialogInterface.BUTTON_NEUTRAL, "Stop", { _, _ ->
          val mainActivity = activity as MainActivity
          mainActivity.alertService?.stopTimer()
          mainActivity.setTimerVisible(false)
        })
        return dialog
      }

      /**
       * The picked duration is passed straight to startTimer, and the timer text is made visible.
       */
      override fun onDurationSet(view: TimeDurationPicker, duration: Long) {
        val mainActivity = activity as MainActivity
        mainActivity.alertService?.startTimer(duration)
        mainActivity.setTimerVisible(true)
      }

      /**
       * The picker opens at 15 * 60 * 1000 = 900,000 ms, which is 15 minutes.
       */
      override fun getInitialDuration(): Long = 15 * 60 * 1000L

      override fun setTimeUnits(): Int = 1
    }
  }

  /**
   * These lateinit fields are read from onCreate on, so injection must have run before the first
   * access, or Kotlin throws.
   */
  @Inject lateinit var model: MainActivityViewModel
  @Inject lateinit var appBus: RxEventBus
  @Inject lateinit var prefs: Prefs

  /**
   * Set by checkBluetooth in onCreate. requestEnableBluetooth and isBluetoothEnabled dereference
   * it with !!, so they need checkBluetooth to have run first.
   */
  private var bluetoothAdapter: BluetoothAdapter? = null
  /**
   * Set when the binding connects, and cleared on disconnect and in onDestroy. Callers that use !!
   * assume the service is bound at that moment.
   */
  private var bleService: BleService? = null
  /**
   * Public so that PickerDialogFragment can reach the timer.
   */
  var alertService: AlertService? = null
  /**
   * Becomes true once the BLE service has connected. onResume re-checks Bluetooth only after that,
   * so the first resume, before binding, skips it.
   */
  private var initialized = false
  /**
   * Records that bindService was called, so onDestroy unbinds only connections that were actually
   * bound.
   */
  private var servicesBound = false

  private lateinit var bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>
  private var disposable: CompositeDisposable = CompositeDisposable()

  /**
   * Per-probe flags: the first alert list a probe emits is added to its meter, and later emissions
   * update it.
   */
  private var firstLoad1 = false
  private var firstLoad2 = false

  private var observingChanges = false

  /**
   * Two-step exit: the first back press shows this snackbar, and a second press while it is
   * visible closes the task.
   */
  private lateinit var backSnackbar: Snackbar
  private var backPressed = false
  private var lastBackPress = -1L

  /**
   * On connect, the binder's service is initialized and starts scanning. If initialization fails,
   * the activity is finished.
   */
  private val bleServiceConnection = object : ServiceConnection {

    override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
      bleService = (service as BleService.LocalBinder).service
      if (!bleService!!.initialize()) {
        Timber.e { "Unable to initialize Bluetooth" }
        finish()
      }
      initialized = true
      bleService!!.scanLeDevice(true)
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
      bleService = null
    }
  }

  /**
   * On connect, the alert service is initialized and each timer tick is written into timer_text.
   * If initialization fails, the activity is finished.
   */
  private val alertServiceConnection = object : ServiceConnection {

    override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
      alertService = (service as AlertService.LocalBinder).service
      if (!alertService!!.initialize()) {
        Timber.e { "Unable to initialize preset service" }
        finish()
      }
      alertService!!.timerTicked.subscribe { t -> timer_text.setText(t) }
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
      alertService = null
    }
  }

  /**
   * Follows adapter power changes. Scanning stops while Bluetooth is turning off and restarts once
   * it is on; the other two states are only logged.
   */
  private val bluetoothStateReceiver = object : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
      val action: String? = intent.action
      if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
        // Int.MIN_VALUE as the default matches none of the branches, so an intent without the
        // extra is ignored.
        val state: Int = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)
        when (state) {
          BluetoothAdapter.STATE_OFF -> {
            Timber.d { "bluetoothStateReceiver: STATE OFF" }
          }
          BluetoothAdapter.STATE_TURNING_OFF -> {
            Timber.d { "bluetoothStateReceiver: STATE TURNING OFF" }
            bleService!!.scanLeDevice(false)
          }
          BluetoothAdapter.STATE_ON -> {
            Timber.d { "bluetoothStateReceiver: STATE ON" }
            bleService!!.scanLeDevice(true)
          }
          BluetoothAdapter.STATE_TURNING_ON -> {
            Timber.d { "bluetoothStateReceiver: STATE TURNING ON" }
          }
        }
      }
    }
  }

  /**
   * The order matters: the snackbar, then the onboarding and Bluetooth checks, then the bus
   * subscriptions, service binding, UI setup and deferred alert observation. Every early return
   * comes after finish(), so servicesBound stays false and onDestroy does no unbinding.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)

    backSnackbar = Snackbar.make(mainLayout, "Press back again to exit", Snackbar.LENGTH_LONG)
    backSnackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
      // Dismissal resets the flag, so the next back press starts the two-step exit over.
      override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        backPressed = false
      }
    })

    // A user who has not finished onboarding is sent there and this screen closes before anything
    // is bound or subscribed.
    if (!model.onboardingCompleted) {
      OnboardingActivity.start(this)
      finish()
      return
    } else if (!checkBluetooth()) {
      finish()
      return
    }

    disposable.add(appBus.events(MainTimerEvent::class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe({ }))

    // Device events are handled on the main thread. A DeviceEvent of any other subtype matches no
    // branch and is dropped.
    disposable.add(appBus.events(DeviceEvent::class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe({ event -> when (event) {
          is ConnectionStateChangedEvent -> onDeviceConnectionStateChanged(event)
          is DialTurnedEvent -> onDialTurned(event)
          is TemperatureUpdatedEvent -> onTemperatureChanged(event)
        }}))

    // Binding is asynchronous, so applyDialTheme inside setupUi sees no service yet and falls back
    // to resetTheme.
    bindServices()
    setupUi()

    // Alert observation begins only after the first global layout pass. The listener removes
    // itself first so that it runs exactly once.
    mainLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        mainLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        Timber.d { "main layout complete" }
        observeAlertChanges()
      }
    })

    // Asks for a layout pass so the listener above is called.
    mainLayout.requestLayout()
  }

  /**
   * Both probes follow the same rule. The first list is added with addAlerts and later lists go to
   * updateAlerts. For example, restoring three stored alerts adds all three, and a later edit
   * replaces them through the update path.
   */
  private fun observeAlertChanges() {
    Timber.d { "observeAlertChanges" }

    model.probe1Alerts.observe(this, Observer { alerts ->
      Timber.d { "probe1 alerts changed. size: ${model.probe1Alerts.value!!.size}" }
      if (!firstLoad1) {
        firstLoad1 = true
        findViewById<ProbeMeter>(R.id.probeMeter1).addAlerts(alerts!!)
      } else {
        findViewById<ProbeMeter>(R.id.probeMeter1).updateAlerts(alerts!!)
      }
    })

    model.probe2Alerts.observe(this, Observer { alerts ->
      Timber.d { "probe2 alerts changed. size: ${model.probe2Alerts.value!!.size}" }
      if (!firstLoad2) {
        firstLoad2 = true
        findViewById<ProbeMeter>(R.id.probeMeter2).addAlerts(alerts!!)
      } else {
        findViewById<ProbeMeter>(R.id.probeMeter2).updateAlerts(alerts!!)
      }
    })

    observingChanges = true
  }

  /**
   * Wires the toolbar, presets, bottom sheet, meter units, probe observers and meter callbacks,
   * then applies the dial colours.
   */
  private fun setupUi() {

    setSupportActionBar(toolbar)
    // A null title keeps the toolbar free of the activity label.
    supportActionBar!!.title = null

    val scale = prefs.temperatureScale

    // The unit is set again in onResume, so a scale changed in settings shows up on return.
    findViewById<ProbeMeter>(R.id.probeMeter1).unit = scale
    findViewById<ProbeMeter>(R.id.probeMeter2).unit = scale

    setupPresets()
    setupBottomSheet()

    updateConstraints()

    // initialize overscroll bounce effect:
    OverScrollDecoratorHelper.setUpOverScroll(findViewById<RecyclerView>(R.id.preset_picker), OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)

    // When both probes are disconnected, meter 1 is shown alone and meter 2 is hidden. Otherwise
    // meter 1 follows its own connection. For example, probe 1 DISCONNECTED while probe 2 reads
    // 150 hides meter 1 and leaves meter 2 visible.
    model.probe1.observe(this, Observer {
      temp -> findViewById<ProbeMeter>(R.id.probeMeter1).temp = temp!!
      val show = temp != Probe.DISCONNECTED

      if (model.probe1.value == Probe.DISCONNECTED && model.probe2.value == Probe.DISCONNECTED) {
        findViewById<ProbeMeter>(R.id.probeMeter1).visible = true
        findViewById<ProbeMeter>(R.id.probeMeter2).visible = false
      } else if (show != findViewById<ProbeMeter>(R.id.probeMeter1).visible) {
        findViewById<ProbeMeter>(R.id.probeMeter1).visible = show
      }
      updateConstraints()
    })

    // Mirrors the probe 1 observer for meter 2. When both probes drop, it also calls reset on
    // meter 1, which stays visible.
    model.probe2.observe(this, Observer {
      temp -> findViewById<ProbeMeter>(R.id.probeMeter2).temp = temp!!
      val show = temp != Probe.DISCONNECTED

      if (model.probe1.value == Probe.DISCONNECTED && model.probe2.value == Probe.DISCONNECTED) {
        findViewById<ProbeMeter>(R.id.probeMeter1).visible = true
        findViewById<ProbeMeter>(R.id.probeMeter2).visible = false
        findViewById<ProbeMeter>(R.id.probeMeter1).reset()
      } else if (show != findViewById<ProbeMeter>(R.id.probeMeter2).visible) {
        findViewById<ProbeMeter>(R.id.probeMeter2).visible = show
      }

      updateConstraints()
    })

    findViewById<ImageView>(R.id.gear).setOnClickListener { SettingsActivity.start(this) }

    findViewById<ImageView>(R.id.timer).setOnClickListener { openTimePickerDialog() }

    // Meter values arrive in the displayed scale and are stored in Celsius. A missing Alert is
    // created with the given id and the meter's probeIndex. The write to the model runs on a new
    // background thread.
    val onAlertAdded: (ProbeMeter, String, Int, Alert?) -> Unit = { meter: ProbeMeter, id: String, value: Int, alert: Alert? ->

      Timber.w { "onAlertAdded: before conversion temp: ${value}" }
      val alertModel = alert ?: Alert().apply {
        this.id = id
        this.probe = meter.probeIndex
      }
      alertModel.temperature = when (prefs.temperatureScale) {
        Prefs.TemperatureScale.Celsius -> value
        Prefs.TemperatureScale.Fahrenheit -> fahrenheitToCelsius(value)
      }
      // A preset's gourmet temperature is in °F whatever the meter shows; -200 (none) stays.
      alertModel.temperatureGourmet?.takeIf { it != Alert.TEMP_NOT_APPLICABLE }?.let {
        alertModel.temperatureGourmet = fahrenheitToCelsius(it)
      }
      Timber.w { "onAlertAdded: temp: ${alertModel.temperature}" }

      thread { model.addAlert(alertModel) }
    }

    // The scale conversion and the model update both run off the UI thread. The meter itself is
    // not used; only the id, value and trigger are passed on.
    val onAlertUpdated: (ProbeMeter, String, Int, Alert.AlertTrigger) -> Unit = { _: ProbeMeter, id: String, value: Int, trigger: Alert.AlertTrigger ->
      thread {
        Timber.w { "onAlertUpdated: temp: ${value}" }

        val temp = when (prefs.temperatureScale) {
          Prefs.TemperatureScale.Celsius -> value
          Prefs.TemperatureScale.Fahrenheit -> fahrenheitToCelsius(value)
        }

        Timber.w { "onAlertUpdated: temp: ${temp}" }

        model.updateAlert(id, temp, trigger)
      }
    }

    // Removal runs on a background thread, keyed by the alert id alone.
    val onAlertRemoved: (ProbeMeter, String) -> Unit = { _: ProbeMeter, id: String -> thread { model.removeAlert(id) }}

    // onAlertAdded reads probeIndex when it builds a new Alert, so these indexes tie meter 1 to
    // probe 0 and meter 2 to probe 1.
    findViewById<ProbeMeter>(R.id.probeMeter1).probeIndex = 0
    findViewById<ProbeMeter>(R.id.probeMeter2).probeIndex = 1
    findViewById<ProbeMeter>(R.id.probeMeter1).onAlertAdded = onAlertAdded
    findViewById<ProbeMeter>(R.id.probeMeter2).onAlertAdded = onAlertAdded
    findViewById<ProbeMeter>(R.id.probeMeter1).onAlertUpdated = onAlertUpdated
    findViewById<ProbeMeter>(R.id.probeMeter2).onAlertUpdated = onAlertUpdated
    findViewById<ProbeMeter>(R.id.probeMeter1).onAlertRemoved = onAlertRemoved
    findViewById<ProbeMeter>(R.id.probeMeter2).onAlertRemoved = onAlertRemoved

    applyDialTheme()
  }

  /**
   * Rebuilds the horizontal constraints from the two probe values. Only probe 2 connected
   * stretches meter 2 across the layout. Both connected splits the meters at the guideline. Both
   * disconnected, or only probe 1 connected, stretches meter 1 across.
   */
  private fun updateConstraints() {
    val set = ConstraintSet()
    set.clone(mainLayout)

    val probe1Connected = model.probe1.value != Probe.DISCONNECTED
    val probe2Connected = model.probe2.value != Probe.DISCONNECTED
    if (!probe1Connected && !probe2Connected) {
      findViewById<View>(R.id.guideline).visible = false
      set.connect(findViewById<ProbeMeter>(R.id.probeMeter1).id, ConstraintSet.START, mainLayout.id, ConstraintSet.START)
      set.connect(findViewById<ProbeMeter>(R.id.probeMeter1).id, ConstraintSet.END, mainLayout.id, ConstraintSet.END)
    }
    else if (!probe1Connected && probe2Connected) {
      findViewById<View>(R.id.guideline).visible = false
      set.connect(findViewById<ProbeMeter>(R.id.probeMeter2).id, ConstraintSet.START, mainLayout.id, ConstraintSet.START)
      set.connect(findViewById<ProbeMeter>(R.id.probeMeter2).id, ConstraintSet.END, mainLayout.id, ConstraintSet.END)
    }
    else if (probe1Connected && probe2Connected) {
      findViewById<View>(R.id.guideline).visible = true
      set.connect(findViewById<ProbeMeter>(R.id.probeMeter1).id, ConstraintSet.START, mainLayout.id, ConstraintSet.START)
      set.connect(findViewById<ProbeMeter>(R.id.probeMeter1).id, ConstraintSet.END, findViewById<View>(R.id.guideline).id, ConstraintSet.START)
      set.connect(findViewById<ProbeMeter>(R.id.probeMeter2).id, ConstraintSet.START, findViewById<View>(R.id.guideline).id, ConstraintSet.END)
      set.connect(findViewById<ProbeMeter>(R.id.probeMeter2).id, ConstraintSet.END, mainLayout.id, ConstraintSet.END)
    }
    else {
      findViewById<View>(R.id.guideline).visible = false
      set.connect(findViewById<ProbeMeter>(R.id.probeMeter1).id, ConstraintSet.START, mainLayout.id, ConstraintSet.START)
      set.connect(findViewById<ProbeMeter>(R.id.probeMeter1).id, ConstraintSet.END, mainLayout.id, ConstraintSet.END)
    }

    // The delayed transition must start before applyTo, so the constraint change animates.
    TransitionManager.beginDelayedTransition(mainLayout)
    set.applyTo(mainLayout)
  }

  private fun openTimePickerDialog() {
    val dialog = PickerDialogFragment()
    dialog.show(fragmentManager, "dialog")
    Timber.w { "showing picker dialog" }
  }

  /**
   * Both services are bound only while Bluetooth is on. Otherwise the user is asked to enable it,
   * and a RESULT_OK in onActivityResult calls this again.
   */
  private fun bindServices() {
    if (isBluetoothEnabled()) {
      Timber.d { "bindServices: Bluetooth enabled" }
      val bleServiceIntent = Intent(this, BleService::class.java)
      bindService(bleServiceIntent, bleServiceConnection, Context.BIND_AUTO_CREATE)

      val alertServiceIntent = Intent(this, AlertService::class.java)
      bindService(alertServiceIntent, alertServiceConnection, Context.BIND_AUTO_CREATE)
      servicesBound = true
    } else {
      Timber.d { "bindServices: Bluetooth not enabled" }
      requestEnableBluetooth()
    }
  }

  /**
   * Unbinds both connections; onDestroy calls it only when servicesBound is set.
   */
  private fun unbindServices() {
    unbindService(alertServiceConnection)
    unbindService(bleServiceConnection)
  }

  /**
   * If the adapter is off, the system enable prompt opens. If it is on, the bound BLE service is
   * initialized again, which requires bleService to be non-null.
   */
  private fun requestEnableBluetooth() = when {
    bluetoothAdapter!!.isEnabled.not() -> startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
        REQUEST_ENABLE_BT)
    else -> bleService!!.initialize()
  }

  private fun isBluetoothEnabled() = bluetoothAdapter!!.isEnabled

  /**
   * Returns false and shows a toast when the device has no Bluetooth adapter, and true otherwise.
   * Either way bluetoothAdapter holds the result.
   */
  private fun checkBluetooth(): Boolean {
    // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
    // BluetoothAdapter through BluetoothManager.
    bluetoothAdapter = this.bluetoothManager.adapter
    // Checks if Bluetooth ble is supported on the device.
    when (this.bluetoothManager.adapter) {
      null -> {
        Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show()
        return false
      }
      else -> return true
    }
  }

  /**
   * Applies the same preset to both probes. Each call starts its own thread with its own
   * deleteAllPresets.
   */
  private fun addPreset(preset: Preset) {
    addPreset(0, preset)
    addPreset(1, preset)
  }

  /**
   * All stored presets are deleted on a background thread first. The preset is then added to the
   * probe's own meter (meter 1 is probe 0, meter 2 is probe 1) on the UI thread.
   */
  private fun addPreset(probe: Int, preset: Preset) {
    Timber.d { "alert added!" }

    thread {
      model.deleteAllPresets()

      runOnUiThread {
        findViewById<ProbeMeter>(if (probe == 0) R.id.probeMeter1 else R.id.probeMeter2).addPreset(probe, preset, false)
      }
    }
  }

  /**
   * The sheet starts hidden. Once the user drags it, it becomes non-hideable and snaps to
   * expanded. Hiding it again needs isHideable set back to true, which the cancel button and the
   * sub-picker tap do first.
   */
  private fun setupBottomSheet() {
    bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet)
    bottomSheetBehavior.isHideable = true
    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
      override fun onStateChanged(bottomSheet: View, newState: Int) {
        // once the user starts dragging, keep the sheet expanded instead of letting it hide
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
          bottomSheetBehavior.isHideable = false
          bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
      }
      override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    })
  }

  /**
   * A tapped group with more than one preset loads those presets into the sub-picker and opens the
   * sheet. A group with exactly one is applied straight to both probes. For example, a group of
   * three opens the sheet, and a group of one never does.
   */
  private fun setupPresets() {
    preset_subpicker.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

    val adapter = PresetGroupAdapter(model.presetManager.presets, { group ->
      if (group.presets.size > 1) {
        model.presetSubAdapter.update(group.presets)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
      } else {
        addPreset(group.presets.first())
      }
    })

    preset_picker.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    preset_picker.layoutTransition = null
    preset_picker.isFocusableInTouchMode = true


    preset_picker.adapter = adapter
    // Cancel hides the sheet without applying anything.
    preset_subpicker_cancel.setOnClickListener {
      bottomSheetBehavior.isHideable = true
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    // Picking from the sub-picker hides the sheet, then applies that single preset to both probes.
    model.presetSubAdapter.onTap = {
      bottomSheetBehavior.isHideable = true
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
      addPreset(it)
    }
    preset_subpicker.adapter = model.presetSubAdapter
  }

  /**
   * The receiver is registered here and unregistered in onPause, so the two stay paired across
   * resumes.
   */
  override fun onResume() {
    super.onResume()
    registerReceiver(bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    if (initialized) requestEnableBluetooth()
    // The theme and units are reapplied because the connected device and the scale setting can
    // change while the screen is in the background.
    applyDialTheme()

    val scale = prefs.temperatureScale
    findViewById<ProbeMeter>(R.id.probeMeter1).unit = scale
    findViewById<ProbeMeter>(R.id.probeMeter2).unit = scale
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Declining the enable-Bluetooth prompt closes this screen; accepting it binds the services.
    if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) finish()
    else if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) bindServices()
    super.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * The first press shows the snackbar, and a second press while it is visible calls
   * finishAndRemoveTask. If the flag is still set but the snackbar is no longer shown, the press
   * does nothing.
   */
  override fun onBackPressed() {
    if (!backPressed) {
      backPressed = true

      lastBackPress = System.currentTimeMillis()
      backSnackbar.show()
    } else if (backSnackbar.isShown) {
      finishAndRemoveTask()
    }
  }

  /**
   * The event is destructured by position: the first component is the dial and the third is the
   * new state. A connect reapplies the theme.
   */
  private fun onDeviceConnectionStateChanged(event: ConnectionStateChangedEvent) {
    val (dial, _, newState) = event

    Timber.w { "onDeviceConnectionStateChanged: ${dial.name} - newState: ${newState}" }

    when (newState) {
      BluetoothProfile.STATE_CONNECTED -> {
        Timber.w { "device connected" }
        applyDialTheme()
      }
      BluetoothProfile.STATE_DISCONNECTED -> {
        Timber.w { "device disconnected" }

        // Both probes are marked DISCONNECTED only when the BLE service lists no remaining
        // connected device. One dial dropping while another stays connected leaves the values
        // unchanged.
        if (bleService!!.connectedDevices().isEmpty()) {
          runOnUiThread {
            model.probe1.value = Probe.DISCONNECTED
            model.probe2.value = Probe.DISCONNECTED
            applyDialTheme()
          }
        }
      }
    }
  }

  /**
   * Stores the reading time, then maps probe index 0 to probe1 and 1 to probe2; any other index is
   * ignored. A probe reported as not connected is written as DISCONNECTED, which drives the
   * visibility and layout observers.
   */
  private fun onTemperatureChanged(event: TemperatureUpdatedEvent) {
    val (_, probeIndex, probe) = event
    Timber.w { "onTemperatureChanged: probe: ${probeIndex} - temp: ${probe.temperature}" }
    model.lastReadingReceived = System.currentTimeMillis()

    runOnUiThread {
      when (probeIndex) {
        0 -> if (probe.connected) model.probe1.value = probe.temperature else model.probe1.value = Probe.DISCONNECTED
        1 -> if (probe.connected) model.probe2.value = probe.temperature else model.probe2.value = Probe.DISCONNECTED
      }
    }
  }

  /**
   * Stored presets are cleared on a background thread. The dial position then indexes
   * dial.dialPresets to get a group name, matched by name against the preset groups. No match
   * applies nothing, though the delete has already run.
   */
  private fun onDialTurned(event: DialTurnedEvent) {
    val (dial, position) = event
    Timber.w { "onDialTurned: ${dial.name} | position: $position" }

    thread {
      model.deleteAllPresets()
      runOnUiThread {
        val name = dial.dialPresets[position]
        Timber.i { "onDialTurned: name: $name" }
        val value = model.presetManager.presets.firstOrNull { preset -> preset.name == name }
        value?.let { p ->
          if (p.presets.size == 1) {
            findViewById<ProbeMeter>(R.id.probeMeter1).addPreset(0, p.presets.first(), true)
            findViewById<ProbeMeter>(R.id.probeMeter2).addPreset(1, p.presets.first(), true)
          } else {
            findViewById<ProbeMeter>(R.id.probeMeter1).addPresets(0, p.presets, true)
            findViewById<ProbeMeter>(R.id.probeMeter2).addPresets(1, p.presets, true)
          }
        }
      }
    }
  }

  /**
   * Colours follow the first device the BLE service lists as connected. No service or no device
   * resets to the default colours. A dial that is neither the white nor the black type leaves the
   * colours as they are. Runs on the UI thread, since callers include event handlers.
   */
  private fun applyDialTheme() {
    runOnUiThread {
      val lastConnectedDial: RangeDial? = bleService?.connectedDevices()?.firstOrNull()
      Timber.w { "applyDialTheme: last connected dial: ${lastConnectedDial}" }

      // support lollipop +:
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

      if (lastConnectedDial == null) {
        resetTheme()
      } else if (lastConnectedDial is WhiteRangeDial) {

        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        toolbar.setBackgroundResource(R.color.colorPrimary)

        // Each dial type supplies its own probe colour resources, index 0 for meter 1 and index 1
        // for meter 2.
        findViewById<ProbeMeter>(R.id.probeMeter1).colorRes = lastConnectedDial.probeColors[0]
        findViewById<ProbeMeter>(R.id.probeMeter2).colorRes = lastConnectedDial.probeColors[1]

      } else if (lastConnectedDial is BlackRangeDial) {
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorWarmBlackSecondary)
        toolbar.setBackgroundResource(R.color.colorWarmBlack)

        findViewById<ProbeMeter>(R.id.probeMeter1).colorRes = lastConnectedDial.probeColors[0]
        findViewById<ProbeMeter>(R.id.probeMeter2).colorRes = lastConnectedDial.probeColors[1]
      }
    }
  }

  /**
   * Restores the primary colours on the status bar, the toolbar and both meters.
   */
  private fun resetTheme() {
    window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
    toolbar.setBackgroundResource(R.color.colorPrimary)

    findViewById<ProbeMeter>(R.id.probeMeter1).colorRes = R.color.colorPrimary
    findViewById<ProbeMeter>(R.id.probeMeter2).colorRes = R.color.colorPrimary
  }

  /**
   * Unbinding and disposal are tied to onboarding, since without it onCreate returned before
   * subscribing or binding. The service references are cleared in every case.
   */
  override fun onDestroy() {
    super.onDestroy()
    initialized = false
    if (model.onboardingCompleted) {
      if (servicesBound) unbindServices()
      disposable.dispose()
    }
    bleService = null
    alertService = null
  }

  /**
   * Public so PickerDialogFragment can show or hide the timer text.
   */
  fun setTimerVisible(visible: Boolean) {
    timer_text.visible = visible
  }

  /**
   * Unregisters the receiver registered in onResume.
   */
  override fun onPause() {
    super.onPause()
    unregisterReceiver(bluetoothStateReceiver)
  }
}
