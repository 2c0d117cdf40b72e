/*
 * Dagger module of app-wide singletons, each built once per AppComponent, so the event bus handed
 * to MainTimer is the same instance injected elsewhere; it also pulls in ViewModelModule's
 * bindings.
 */
package com.dorvetor.range.common.di

import android.app.Application
import android.arch.persistence.room.Room
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dorvetor.range.common.db.AppDatabase
import com.dorvetor.range.common.util.CrashReportingTree
import com.dorvetor.range.common.util.MainTimer
import com.dorvetor.range.common.util.PresetManager
import com.dorvetor.range.common.util.RxEventBus

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

import timber.log.Timber

@Module(includes = [(ViewModelModule::class)])
class AppModule {

    @Provides
    @Singleton
    fun provideTimberTree(): Timber.Tree {
        return CrashReportingTree()
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        val gson = GsonBuilder()
                .create()
        return gson
    }

    @Provides
    @Singleton
    fun provideSharedPreferences(app: Application): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(app)
    }

    @Provides
    @Singleton
    fun provideAppBus(): RxEventBus {
        return RxEventBus()
    }

    @Provides
    @Singleton
    fun provideMainTimer(appBus: RxEventBus): MainTimer {
        return MainTimer(appBus)
    }

    @Provides
    @Singleton
    fun providePresetManager(app: Application, gson: Gson): PresetManager {
        return PresetManager(app, gson)
    }

    /**
     * Qualified by name, so consumers must ask for this Boolean explicitly; it is a heuristic over
     * Build fields, and because && binds tighter than ||, the brand and device checks must both
     * start with generic to count.
     */
    @Provides
    @Singleton
    @Named("isEmulator")
    fun isEmulator(): Boolean {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT
    }

    @Provides
    @Singleton
    fun provideAppDatabase(app: Application): AppDatabase {
        // Destructive fallback means a schema version change with no migration drops and recreates
        // the tables, deleting stored alerts instead of failing on open.
        return Room.databaseBuilder(app, AppDatabase::class.java, "app-database")
            .fallbackToDestructiveMigration()
            .build()
    }
}
