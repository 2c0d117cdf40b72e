package com.dorvetor.range.common.di

import com.dorvetor.range.features.main.MainActivityViewModel

import dagger.Subcomponent

/**
 * Complete graph of all objects in the subcomponent.
 */
@Subcomponent
interface ViewModelSubComponent {

    /**
     * Takes no inputs; everything comes from the parent graph.
     */
    @Subcomponent.Builder
    interface Builder {
        fun build(): ViewModelSubComponent
    }

    fun mainActivityViewModel(): MainActivityViewModel
}
