package com.dorvetor.range.features.settings

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.support.v4.app.NavUtils
import android.view.MenuItem
import com.dorvetor.range.R
import com.dorvetor.range.common.util.Prefs

/**
 * A [android.preference.PreferenceActivity] that presents the application settings.
 * On extra-large screens the settings are shown in multi-pane mode.
 */
class SettingsActivity : AppCompatPreferenceActivity() {

    /**
     * The general fragment replaces the whole content view, so this screen shows only that
     * fragment and no header list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupActionBar()

        // Add 'general' preferences.
        @Suppress("DEPRECATION")
        fragmentManager.beginTransaction()
            .replace(android.R.id.content, GeneralPreferenceFragment())
            .commit()
    }

    /**
     * Shows the Up button in the support action bar, if there is one.
     */
    private fun setupActionBar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Up is offered to the superclass first. If it is not handled there, navigation returns to the
     * parent declared for this activity. Either way the Up event is consumed.
     */
    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            if (!super.onMenuItemSelected(featureId, item)) {
                NavUtils.navigateUpFromSameTask(this)
                return true
            } else {
                return true
            }
        }
        return super.onMenuItemSelected(featureId, item)
    }

    /**
     * Two panes are used only when the screen size bucket is extra-large.
     */
    override fun onIsMultiPane(): Boolean {
        return isXLargeTablet(this)
    }

    /**
     * PreferenceActivity checks a fragment name from an intent or header here before creating it.
     * Only these two classes are accepted, and any other name is refused.
     */
    override fun isValidFragment(fragmentName: String): Boolean {
        return (PreferenceFragment::class.java.name == fragmentName
                || GeneralPreferenceFragment::class.java.name == fragmentName)
    }

    /**
     * This fragment shows the general preferences.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class GeneralPreferenceFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Preferences must be inflated before the findPreference calls below, which look keys
            // up in this hierarchy. Each key used here must exist in pref_general.
            addPreferencesFromResource(R.xml.pref_general)
            setHasOptionsMenu(true)

            // Bind the summaries of EditText/List/Dialog/Ringtone preferences
            // to their values. When their values change, their summaries are
            // updated to reflect the new value, per the Android Design
            // guidelines.
            bindPreferenceSummaryToValue(findPreference(Prefs.KEY_TEMPERATURE_UNIT))
            bindPreferenceSummaryToValue(findPreference(Prefs.KEY_TEMPERATURE_DONENESS))

            val buy = findPreference("buy")
            buy.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference): Boolean {
                    // The host activity is the context for the view intent. It is set while the
                    // fragment is attached, which is the case during a click.
                    openInBrowser(this@GeneralPreferenceFragment.activity, "https://store.dialmaker.example/collections/range-dial")
                    return true
                }
            }

            val site = findPreference("site")
            site.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
                override fun onPreferenceClick(preference: Preference): Boolean {
                    openInBrowser(this@GeneralPreferenceFragment.activity, "http://dialmaker.example")
                    return true
                }
            }
        }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            val id = item.itemId
            if (id == android.R.id.home) {
                // Up inside the fragment returns to the parent screen.
                NavUtils.navigateUpFromSameTask(activity)
                return true
            }
            return super.onOptionsItemSelected(item)
        }
    }

    companion object {

        /**
         * A preference value change listener that updates the preference's summary
         * to reflect its new value.
         */
        private val sBindPreferenceSummaryToValueListener: Preference.OnPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            // This is called by the preference before it stores a change, and directly by
            // bindPreferenceSummaryToValue to fill in the first summary.
            override fun onPreferenceChange(preference: Preference, value: Any): Boolean {
                val stringValue = value.toString()

                // A list preference shows the label of the matching entry, not the stored value. A
                // value that matches no entry gives index -1 and clears the summary.
                if (preference is ListPreference) {
                    // For list preferences, look up the correct display value in
                    // the preference's 'entries' list.
                    val index = preference.findIndexOfValue(stringValue)

                    // Set the summary to reflect the new value.
                    preference.setSummary(
                        if (index >= 0)
                            preference.entries[index]
                        else
                            null)
                } else {
                    // For all other preferences, set the summary to the value's
                    // simple string representation.
                    preference.summary = stringValue
                }
                // Returning true lets the new value be saved; false would reject the change.
                return true
            }
        }

        /**
         * Helper method to determine if the device has an extra-large screen. For
         * example, 10" tablets are extra-large.
         */
        private fun isXLargeTablet(context: Context): Boolean {
            // Infix and binds tighter than >=, so only the size bits are compared. The size
            // constants rise from small to xlarge, so a value at or above xlarge means an
            // extra-large screen.
            return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_XLARGE
        }

        /**
         * Binds a preference's summary to its value. More specifically, when the
         * preference's value is changed, its summary (line of text below the
         * preference title) is updated to reflect the value. The summary is also
         * immediately updated upon calling this method. The exact display format is
         * dependent on the type of preference.

         * @see .sBindPreferenceSummaryToValueListener
         */
        private fun bindPreferenceSummaryToValue(preference: Preference) {
            // Set the listener to watch for value changes.
            preference.onPreferenceChangeListener = sBindPreferenceSummaryToValueListener

            // Trigger the listener immediately with the preference's
            // current value.
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.context)
                    .getString(preference.key, ""))
        }

        /**
         * Entry point for other screens to open settings.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }

        fun openInBrowser(context: Context, url: String) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
