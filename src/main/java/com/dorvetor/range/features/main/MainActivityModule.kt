/*
 * Empty Dagger module for the main activity that declares no bindings.
 */
package com.dorvetor.range.features.main

import dagger.Module

@Module
abstract class MainActivityModule {

}
