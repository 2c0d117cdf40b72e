/*
 * Lets a ViewModelProvider take a Kotlin class reference by passing its Java class to the standard
 * get.
 */
package com.dorvetor.range.extensions

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import kotlin.jvm.java

import kotlin.reflect.KClass

fun <T: ViewModel> ViewModelProvider.get(modelClass: KClass<T>): T = get(modelClass.java)
