/*
 * Marker interface without members; implementing it adds no behavior by itself.
 */
package com.dorvetor.range.common.di

interface Injectable
