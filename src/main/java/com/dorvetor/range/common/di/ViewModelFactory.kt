/*
 * Creates ViewModels from the Dagger-built map of providers keyed by class, so ViewModelProvider
 * can hand out injected instances.
 */
package com.dorvetor.range.common.di

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ViewModelFactory @Inject
constructor(private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator : Provider<out ViewModel>? = creators[modelClass]
        if (creator == null) {
            // Fall back to the first registered class assignable to the requested one
            for ((key, value) in creators) {
                // With several assignable entries, the map's iteration order decides which
                // provider wins.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        if (creator == null) {
            // Reached when no binding matches, either exactly or by assignability.
            throw IllegalArgumentException("unknown model class " + modelClass)
        }

        try {
            // The unchecked cast relies on the map key matching the provider's type, and any
            // provider error is rethrown wrapped.
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
