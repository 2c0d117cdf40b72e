/*
 * Room database holding only the alert table; raising the version without a migration wipes it,
 * because AppModule builds it destructively.
 */
package com.dorvetor.range.common.db

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters

import com.dorvetor.range.common.models.Alert

@Database(entities = arrayOf(Alert::class), version = 9)
@TypeConverters(TypeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun alertDao(): AlertDao
}
