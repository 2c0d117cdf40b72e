/*
 * Routes a platform PreferenceActivity's lifecycle, content-view, menu and title calls through an
 * AppCompatDelegate so the screen can show a support action bar. The delegate is created lazily,
 * and its first use is in onCreate. There, installViewFactory and the delegate's onCreate run
 * before the superclass's onCreate. The post-create, resume, configuration, stop and destroy
 * callbacks reach the delegate after the superclass has handled them. Content views and the menu
 * inflater come from the delegate, not from the platform window.
 */
package com.dorvetor.range.features.settings

import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceActivity
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatDelegate
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

/**
 * A [android.preference.PreferenceActivity] that implements and proxies the necessary calls
 * to be used with AppCompat, so that it has a support action bar.
 */
abstract class AppCompatPreferenceActivity : PreferenceActivity() {

    /**
     * The delegate is created with no callback; the lazy holder builds it once, on the first
     * access.
     */
    private val delegate: AppCompatDelegate by lazy { AppCompatDelegate.create(this, null) }

    val supportActionBar: ActionBar?
        get() = delegate.supportActionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view factory goes in before any layout is inflated, so that later inflation can use
        // AppCompat's view handling.
        delegate.installViewFactory()
        delegate.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        delegate.onPostCreate(savedInstanceState)
    }

    override fun getMenuInflater(): MenuInflater = delegate.menuInflater

    override fun setContentView(layoutResID: Int) = delegate.setContentView(layoutResID)

    override fun setContentView(view: View) = delegate.setContentView(view)

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) = delegate.setContentView(view, params)

    override fun addContentView(view: View, params: ViewGroup.LayoutParams) = delegate.addContentView(view, params)

    override fun onPostResume() {
        super.onPostResume()
        delegate.onPostResume()
    }

    override fun onTitleChanged(title: CharSequence, color: Int) {
        super.onTitleChanged(title, color)
        delegate.setTitle(title)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        delegate.onConfigurationChanged(newConfig)
    }

    override fun onStop() {
        super.onStop()
        delegate.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        delegate.onDestroy()
    }

    /**
     * The delegate rebuilds the options menu itself, so the platform version is never called from
     * here.
     */
    override fun invalidateOptionsMenu() = delegate.invalidateOptionsMenu()
}
