/*
 * Scope annotation: a binding marked with it yields one instance per scoped component.
 */
package com.dorvetor.range.common.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
