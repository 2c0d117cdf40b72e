/*
 * Registers MainActivityViewModel in the class-keyed provider map and exposes ViewModelFactory as
 * the ViewModelProvider.Factory.
 */
package com.dorvetor.range.common.di

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.dorvetor.range.features.main.MainActivityViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
internal abstract class ViewModelModule {

    /**
     * IntoMap with ViewModelKey adds this entry, so any new ViewModel needs its own such binding.
     */
    @Binds
    @IntoMap
    @ViewModelKey(MainActivityViewModel::class)
    internal abstract fun bindMainActivityViewModel(viewModel: MainActivityViewModel): ViewModel

    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory
}
