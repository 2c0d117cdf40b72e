/*
 * Common base activity whose Dagger superclass injects it at creation.
 */
package com.dorvetor.range.common.ui

import dagger.android.support.DaggerAppCompatActivity

abstract class BaseActivity : DaggerAppCompatActivity()
