/*
 * First-run screen that makes sure coarse location permission is granted before the app moves on.
 * If the permission is already held, onCreate marks onboarding as done in shared preferences,
 * starts the main activity and finishes. Otherwise it asks the user, and
 * onRequestPermissionsResult takes the same three steps once the permission is granted. A denial
 * leaves the user on this screen, and no further request is made.
 */
package com.dorvetor.range.features.onboarding

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import com.dorvetor.range.R
import com.dorvetor.range.common.ui.BaseActivity
import com.dorvetor.range.common.util.Prefs
import com.dorvetor.range.features.main.MainActivity

import javax.inject.Inject

class OnboardingActivity : BaseActivity() {

    @Inject
    lateinit var sharedPrefs : SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                    MY_PERMISSIONS_REQUEST_COARSE_LOCATION)

        } else {
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            sharedPrefs.edit().putBoolean(Prefs.KEY_ONBOARDED, true).apply()
            MainActivity.start(this)
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_COARSE_LOCATION -> {
                // An empty results array comes back when the request is interrupted, so it is
                // treated as not granted.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    sharedPrefs.edit().putBoolean(Prefs.KEY_ONBOARDED, true).apply()
                    MainActivity.start(this)
                    finish()
                }
            }
        }
    }

    companion object {
        /**
         * Request code that onRequestPermissionsResult matches to recognise this permission's
         * reply.
         */
        val MY_PERMISSIONS_REQUEST_COARSE_LOCATION = 1

        fun start(context: Context) {
            context.startActivity(Intent(context, OnboardingActivity::class.java))

        }
    }
}
