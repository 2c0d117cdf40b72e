/*
 * Room generates the implementation of this data access interface for the alert table. Queries
 * returning LiveData or Flowable re-emit whenever the table changes. The plain List query runs
 * once on the caller's thread. The update and delete queries change rows in place.
 */
package com.dorvetor.range.common.db

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import com.dorvetor.range.common.models.Alert

import io.reactivex.Flowable

@Dao
interface AlertDao {
    @Query("SELECT * FROM alert")
    fun getAll(): LiveData<List<Alert>>

    @Query("SELECT * FROM alert WHERE probe = :probe")
    fun getByProbe(probe: Int): LiveData<List<Alert>>

    @Query("SELECT * FROM alert")
    fun getAllRx(): Flowable<List<Alert>>

    @Query("SELECT * FROM alert WHERE id IN (:ids)")
    fun loadAllByIds(ids: Array<String>): List<Alert>

    @Insert
    fun insertAll(vararg alerts: Alert)

    @Insert
    fun insert(alert: Alert)

    @Delete
    fun delete(alert: Alert)

    @Update
    fun updateAlert(vararg alerts: Alert)

    /**
     * Changes only the temperature and trigger columns of one row, and the trigger is stored
     * through TypeConverter as its integer value.
     */
    @Query("UPDATE alert SET temperature = :temp, trigger = :trigger WHERE id = :id")
    fun updateAlert(id: String, temp: Int, trigger: Alert.AlertTrigger)

    @Query("UPDATE alert SET triggered = :triggered WHERE id = :id")
    fun setTriggered(id: String, triggered: Boolean)

    /**
     * There is no WHERE clause, so every row loses its device link and triggered flag.
     */
    @Query("UPDATE alert SET triggered = 0, deviceBankId = 0, deviceAddress = ''")
    fun resetDeviceData()

    @Query("DELETE FROM alert WHERE id = :id")
    fun deleteAlert(id: String)

    @Query("DELETE FROM alert WHERE fromDevice = 1")
    fun deleteAllFromDevice()

    @Query("DELETE FROM alert WHERE 1=1")
    fun deleteAll()

    @Query("DELETE FROM alert WHERE probe = :probe")
    fun deleteByProbe(probe: Int)

    @Query("DELETE FROM alert WHERE temperature IS NULL")
    fun deleteNull()

    /**
     * Returns how many rows were deleted.
     */
    @Query("DELETE FROM alert WHERE name IS NOT NULL")
    fun deleteAllPresets(): Int
}
