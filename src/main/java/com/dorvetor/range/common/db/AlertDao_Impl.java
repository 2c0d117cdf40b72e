/*
 * Stores and loads Alert objects in the SQLite table `alert` through a Room database. Writes go
 * through three entity adapters (insert, delete by id, and full-row update) and nine shared
 * prepared statements. Each write runs inside a begin / setTransactionSuccessful / end
 * transaction, so a thrown exception leaves nothing committed. Reads share one mapping of the
 * seventeen columns: column indexes are looked up by name once per query, then each cursor row
 * becomes a new Alert, with trigger going through the TypeConverter and booleans stored as 0/1.
 * getAll and getByProbe return LiveData that recompute when the alert table changes, getAllRx
 * returns a Flowable watching the same table, and loadAllByIds returns its list directly.
 */
package com.dorvetor.range.common.db;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.dorvetor.range.common.models.Alert;
import com.dorvetor.range.common.models.Alert.AlertTrigger;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class AlertDao_Impl implements AlertDao {
  /**
   * Shared by every bind and every read. thresholdValue turns an AlertTrigger into the stored int,
   * and fromInt turns it back, so the two must stay inverse for an alert to read back with the
   * trigger it was written with.
   */
  private final TypeConverter __converter = new TypeConverter();

  /**
   * Owns the transactions, the query execution and the invalidation tracker that every adapter,
   * statement and observable query in this class is built against.
   */
  private final RoomDatabase __db;

  /**
   * Writes all seventeen columns with INSERT OR ABORT. A constraint violation throws, and the
   * caller's transaction is then ended without being marked successful.
   */
  private final EntityInsertionAdapter<Alert> __insertionAdapterOfAlert;

  /**
   * Deletes by id alone; every other field of the Alert passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<Alert> __deletionAdapterOfAlert;

  /**
   * Rewrites every column of the row whose id matches the Alert's id.
   */
  private final EntityDeletionOrUpdateAdapter<Alert> __updateAdapterOfAlert;

  /**
   * Each shared statement is acquired by its method and released in a finally block, so the next
   * call can reuse the compiled statement instead of preparing a new one.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByProbe;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAlert;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFromDevice;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPresets;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNull;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAlert;

  private final SharedSQLiteStatement __preparedStmtOfSetTriggered;

  private final SharedSQLiteStatement __preparedStmtOfResetDeviceData;

  /**
   * Only builds the adapter and statement objects and supplies their SQL; nothing runs against the
   * database until a DAO method is called.
   */
  public AlertDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlert = new EntityInsertionAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the 1-based placeholder positions used by bind below. Adding
        // or reordering a column means changing both the column list and bind together.
        return "INSERT OR ABORT INTO `Alert`(`id`,`probe`,`trigger`,`triggered`,`fromDevice`,`deviceAddress`,`deviceBankId`,`name`,`subname`,`alertMessage`,`sound`,`type`,`_class`,`temperature`,`temperatureGourmet`,`icon`,`restTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        // Reference-typed fields are tested first so that a missing value is written as SQL NULL
        // through bindNull rather than passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // probe is a primitive int, so it is bound with no null check.
        stmt.bindLong(2, value.getProbe());
        final int _tmp;
        // The enum is stored as the int chosen by the converter; what a null trigger becomes is up
        // to TypeConverter.thresholdValue.
        _tmp = __converter.thresholdValue(value.getTrigger());
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        // Booleans are stored as 1 for true and 0 for false. The reads treat any nonzero value as
        // true, and deleteAllFromDevice matches on the 1 written here.
        _tmp_1 = value.getTriggered() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getFromDevice() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        if (value.getDeviceAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceAddress());
        }
        // deviceBankId is bound directly as a number; resetDeviceData later sets it to 0 for every
        // row.
        stmt.bindLong(7, value.getDeviceBankId());
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        if (value.getSubname() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSubname());
        }
        if (value.getAlertMessage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAlertMessage());
        }
        if (value.getSound() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSound());
        }
        if (value.getType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getType());
        }
        if (value.get_class() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.get_class());
        }
        // A null temperature is stored as NULL rather than 0. The reads check isNull so that the
        // null survives the round trip, and deleteNull relies on this to find rows without a
        // temperature.
        if (value.getTemperature() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getTemperature());
        }
        if (value.getTemperatureGourmet() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getTemperatureGourmet());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getIcon());
        }
        if (value.getRestTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getRestTime());
        }
      }
    };
    // Uses WHERE id = ?. For an Alert with a null id, SQL's NULL = NULL is not true, so no row is
    // deleted and no error is raised.
    this.__deletionAdapterOfAlert = new EntityDeletionOrUpdateAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Alert` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Placeholders 1 to 17 set the columns in the same order as the insert, and placeholder 18 is
    // the WHERE key. Both are bound from getId, so the id value itself is never changed by this
    // update.
    this.__updateAdapterOfAlert = new EntityDeletionOrUpdateAdapter<Alert>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Alert` SET `id` = ?,`probe` = ?,`trigger` = ?,`triggered` = ?,`fromDevice` = ?,`deviceAddress` = ?,`deviceBankId` = ?,`name` = ?,`subname` = ?,`alertMessage` = ?,`sound` = ?,`type` = ?,`_class` = ?,`temperature` = ?,`temperatureGourmet` = ?,`icon` = ?,`restTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Alert value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getProbe());
        final int _tmp;
        _tmp = __converter.thresholdValue(value.getTrigger());
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getTriggered() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getFromDevice() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        if (value.getDeviceAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDeviceAddress());
        }
        stmt.bindLong(7, value.getDeviceBankId());
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        if (value.getSubname() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSubname());
        }
        if (value.getAlertMessage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAlertMessage());
        }
        if (value.getSound() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSound());
        }
        if (value.getType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getType());
        }
        if (value.get_class() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.get_class());
        }
        if (value.getTemperature() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getTemperature());
        }
        if (value.getTemperatureGourmet() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getTemperatureGourmet());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getIcon());
        }
        if (value.getRestTime() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getRestTime());
        }
        // Binds the key of the row to update. If no row has this id, or the id is null, nothing is
        // updated and no exception is thrown.
        if (value.getId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getId());
        }
      }
    };
    // Removes every alert whose probe column equals the bound int.
    this.__preparedStmtOfDeleteByProbe = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM alert WHERE probe = ?";
        return _query;
      }
    };
    // Removes the alert whose id equals the bound string; used by deleteAlert.
    this.__preparedStmtOfDeleteAlert = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM alert WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFromDevice = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches the rows whose fromDevice flag was written as true by the adapters, which store
        // true as 1.
        final String _query = "DELETE FROM alert WHERE fromDevice = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPresets = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only the rows that have a non-null name; deleteAllPresets returns how many were
        // removed.
        final String _query = "DELETE FROM alert WHERE name IS NOT NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNull = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only the rows whose temperature is NULL, the state written when getTemperature
        // returned null.
        final String _query = "DELETE FROM alert WHERE temperature IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The condition 1=1 holds for every row, so the whole table is emptied while the table
        // itself remains.
        final String _query = "DELETE FROM alert WHERE 1=1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAlert = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only temperature and trigger on one row and leaves the other fifteen columns as
        // they were.
        final String _query = "UPDATE alert SET temperature = ?, trigger = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetTriggered = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rewrites only the triggered flag of the row with the given id.
        final String _query = "UPDATE alert SET triggered = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetDeviceData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it applies to every row. It clears triggered and overwrites
        // deviceBankId and deviceAddress on all alerts at once.
        final String _query = "UPDATE alert SET triggered = 0, deviceBankId = 0, deviceAddress = ''";
        return _query;
      }
    };
  }

  /**
   * If the adapter throws, for example on a conflict under OR ABORT, setTransactionSuccessful is
   * skipped and endTransaction rolls the insert back before the exception reaches the caller.
   */
  @Override
  public void insert(final Alert alert) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlert.insert(alert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All the alerts are inserted in one transaction. A failure on any one of them rolls back the
   * rows this call already inserted. An empty argument commits an empty transaction.
   */
  @Override
  public void insertAll(final Alert... alert) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlert.insert(alert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose id matches alert.getId(). A missing row deletes nothing and is not an
   * error.
   */
  @Override
  public void delete(final Alert alert) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfAlert.handle(alert);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the update once for each alert inside one transaction. Alerts whose id
   * matches no row are silently skipped, and the count of changed rows is discarded because the
   * method returns void.
   */
  @Override
  public void updateAlert(final Alert... alerts) {
    __db.beginTransaction();
    try {
      __updateAdapterOfAlert.handleMultiple(alerts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The statement is acquired before the transaction starts and released only after
   * endTransaction, so it is never handed to another caller while still in use.
   */
  @Override
  public void deleteByProbe(final int probe) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByProbe.acquire();
    __db.beginTransaction();
    try {
      // SQLite parameter indexes start at 1, matching the single ? in the query.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, probe);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByProbe.release(_stmt);
    }
  }

  /**
   * Deletes one row by id. A null id is bound as NULL, which matches no row, so nothing is
   * removed.
   */
  @Override
  public void deleteAlert(final String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlert.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAlert.release(_stmt);
    }
  }

  /**
   * Deletes all rows stored with fromDevice set to true, in one statement and one transaction.
   */
  @Override
  public void deleteAllFromDevice() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFromDevice.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFromDevice.release(_stmt);
    }
  }

  /**
   * Returns the row count reported by executeUpdateDelete, for example 3 when three named alerts
   * existed, or 0 when none did. The return inside try still runs finally, and endTransaction
   * commits because success was already marked.
   */
  @Override
  public int deleteAllPresets() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPresets.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPresets.release(_stmt);
    }
  }

  /**
   * Removes the rows that have no temperature in a single transaction.
   */
  @Override
  public void deleteNull() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNull.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNull.release(_stmt);
    }
  }

  /**
   * Empties the table; any LiveData or Flowable from the query methods then recomputes to an empty
   * list.
   */
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * The bind order must follow the placeholders: temperature at 1, trigger at 2 and id at 3. For
   * example, updateAlert("a", 80, t) runs SET temperature = 80, trigger = thresholdValue(t) WHERE
   * id = 'a'. An unknown or null id changes nothing.
   */
  @Override
  public void updateAlert(final String id, final int temperature, final AlertTrigger trigger) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAlert.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, temperature);
      _argIndex = 2;
      final int _tmp;
      _tmp = __converter.thresholdValue(trigger);
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 3;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAlert.release(_stmt);
    }
  }

  /**
   * Stores true as 1 and false as 0 on the row with this id; with a null id no row matches.
   */
  @Override
  public void setTriggered(final String id, final boolean triggered) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetTriggered.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      _tmp = triggered ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetTriggered.release(_stmt);
    }
  }

  /**
   * Runs the unconditional reset statement, so every alert loses its triggered flag and device
   * binding in one transaction.
   */
  @Override
  public void resetDeviceData() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetDeviceData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetDeviceData.release(_stmt);
    }
  }

  /**
   * The same RoomSQLiteQuery is reused on every recompute, so it is released in finalize rather
   * than after each query.
   */
  @Override
  public LiveData<List<Alert>> getAll() {
    final String _sql = "SELECT * FROM alert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Alert>>() {
      private Observer _observer;

      @Override
      protected List<Alert> compute() {
        // The observer is created on the first compute only, so later recomputes do not register
        // it again. It is added as a weak observer, so the tracker drops it once this LiveData is
        // garbage-collected, with no explicit removal.
        if (_observer == null) {
          _observer = new Observer("alert") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale so that ComputableLiveData runs compute again. Any committed
              // write to alert through this database, including the methods above, therefore
              // pushes a fresh list to observers.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow raises IllegalArgumentException if a column is missing from the
          // result, instead of returning -1 and failing later on the getter.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfProbe = _cursor.getColumnIndexOrThrow("probe");
          final int _cursorIndexOfTrigger = _cursor.getColumnIndexOrThrow("trigger");
          final int _cursorIndexOfTriggered = _cursor.getColumnIndexOrThrow("triggered");
          final int _cursorIndexOfFromDevice = _cursor.getColumnIndexOrThrow("fromDevice");
          final int _cursorIndexOfDeviceAddress = _cursor.getColumnIndexOrThrow("deviceAddress");
          final int _cursorIndexOfDeviceBankId = _cursor.getColumnIndexOrThrow("deviceBankId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSubname = _cursor.getColumnIndexOrThrow("subname");
          final int _cursorIndexOfAlertMessage = _cursor.getColumnIndexOrThrow("alertMessage");
          final int _cursorIndexOfSound = _cursor.getColumnIndexOrThrow("sound");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfClass = _cursor.getColumnIndexOrThrow("_class");
          final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
          final int _cursorIndexOfTemperatureGourmet = _cursor.getColumnIndexOrThrow("temperatureGourmet");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfRestTime = _cursor.getColumnIndexOrThrow("restTime");
          // Presized to the row count. An empty table yields an empty list, never null.
          final List<Alert> _result = new ArrayList<Alert>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Alert _item;
            _item = new Alert();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpProbe;
            _tmpProbe = _cursor.getInt(_cursorIndexOfProbe);
            _item.setProbe(_tmpProbe);
            final AlertTrigger _tmpTrigger;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTrigger);
            // Turns the stored int back into an AlertTrigger using the same converter that
            // produced it on write.
            _tmpTrigger = __converter.fromInt(_tmp);
            _item.setTrigger(_tmpTrigger);
            final Boolean _tmpTriggered;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTriggered);
            // Any nonzero value reads as true; for example, a stored 2 becomes true and only 0
            // becomes false.
            _tmpTriggered = _tmp_1 != 0;
            _item.setTriggered(_tmpTriggered);
            final Boolean _tmpFromDevice;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFromDevice);
            _tmpFromDevice = _tmp_2 != 0;
            _item.setFromDevice(_tmpFromDevice);
            final String _tmpDeviceAddress;
            // String columns need no null check because getString returns null for a NULL column.
            _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
            _item.setDeviceAddress(_tmpDeviceAddress);
            final int _tmpDeviceBankId;
            // deviceBankId is read without an isNull check, so a NULL stored there comes back as
            // 0.
            _tmpDeviceBankId = _cursor.getInt(_cursorIndexOfDeviceBankId);
            _item.setDeviceBankId(_tmpDeviceBankId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpSubname;
            _tmpSubname = _cursor.getString(_cursorIndexOfSubname);
            _item.setSubname(_tmpSubname);
            final String _tmpAlertMessage;
            _tmpAlertMessage = _cursor.getString(_cursorIndexOfAlertMessage);
            _item.setAlertMessage(_tmpAlertMessage);
            final String _tmpSound;
            _tmpSound = _cursor.getString(_cursorIndexOfSound);
            _item.setSound(_tmpSound);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpClass;
            _tmpClass = _cursor.getString(_cursorIndexOfClass);
            _item.set_class(_tmpClass);
            final Integer _tmpTemperature;
            // isNull is checked before getInt because getInt would turn NULL into 0, losing the
            // difference between no temperature and a temperature of 0.
            if (_cursor.isNull(_cursorIndexOfTemperature)) {
              _tmpTemperature = null;
            } else {
              _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
            }
            _item.setTemperature(_tmpTemperature);
            final Integer _tmpTemperatureGourmet;
            if (_cursor.isNull(_cursorIndexOfTemperatureGourmet)) {
              _tmpTemperatureGourmet = null;
            } else {
              _tmpTemperatureGourmet = _cursor.getInt(_cursorIndexOfTemperatureGourmet);
            }
            _item.setTemperatureGourmet(_tmpTemperatureGourmet);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item.setIcon(_tmpIcon);
            final Integer _tmpRestTime;
            if (_cursor.isNull(_cursorIndexOfRestTime)) {
              _tmpRestTime = null;
            } else {
              _tmpRestTime = _cursor.getInt(_cursorIndexOfRestTime);
            }
            _item.setRestTime(_tmpRestTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws, but the statement is kept for the
          // next recompute.
          _cursor.close();
        }
      }

      // Returns the pooled query once this LiveData is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * createFlowable runs the Callable again after each invalidation of the alert table, so
   * subscribers receive a new full list after every committed change.
   */
  @Override
  public Flowable<List<Alert>> getAllRx() {
    final String _sql = "SELECT * FROM alert";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Naming the alert table here is what links the Flowable to the invalidation tracker; changes
    // to other tables do not trigger a new query.
    return RxRoom.createFlowable(__db, new String[]{"alert"}, new Callable<List<Alert>>() {
      @Override
      public List<Alert> call() throws Exception {
        // Each invocation runs the whole SELECT again and maps every row with the same rules as
        // getAll.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfProbe = _cursor.getColumnIndexOrThrow("probe");
          final int _cursorIndexOfTrigger = _cursor.getColumnIndexOrThrow("trigger");
          final int _cursorIndexOfTriggered = _cursor.getColumnIndexOrThrow("triggered");
          final int _cursorIndexOfFromDevice = _cursor.getColumnIndexOrThrow("fromDevice");
          final int _cursorIndexOfDeviceAddress = _cursor.getColumnIndexOrThrow("deviceAddress");
          final int _cursorIndexOfDeviceBankId = _cursor.getColumnIndexOrThrow("deviceBankId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSubname = _cursor.getColumnIndexOrThrow("subname");
          final int _cursorIndexOfAlertMessage = _cursor.getColumnIndexOrThrow("alertMessage");
          final int _cursorIndexOfSound = _cursor.getColumnIndexOrThrow("sound");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfClass = _cursor.getColumnIndexOrThrow("_class");
          final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
          final int _cursorIndexOfTemperatureGourmet = _cursor.getColumnIndexOrThrow("temperatureGourmet");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfRestTime = _cursor.getColumnIndexOrThrow("restTime");
          final List<Alert> _result = new ArrayList<Alert>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Alert _item;
            _item = new Alert();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpProbe;
            _tmpProbe = _cursor.getInt(_cursorIndexOfProbe);
            _item.setProbe(_tmpProbe);
            final AlertTrigger _tmpTrigger;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTrigger);
            _tmpTrigger = __converter.fromInt(_tmp);
            _item.setTrigger(_tmpTrigger);
            final Boolean _tmpTriggered;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTriggered);
            _tmpTriggered = _tmp_1 != 0;
            _item.setTriggered(_tmpTriggered);
            final Boolean _tmpFromDevice;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFromDevice);
            _tmpFromDevice = _tmp_2 != 0;
            _item.setFromDevice(_tmpFromDevice);
            final String _tmpDeviceAddress;
            _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
            _item.setDeviceAddress(_tmpDeviceAddress);
            final int _tmpDeviceBankId;
            _tmpDeviceBankId = _cursor.getInt(_cursorIndexOfDeviceBankId);
            _item.setDeviceBankId(_tmpDeviceBankId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpSubname;
            _tmpSubname = _cursor.getString(_cursorIndexOfSubname);
            _item.setSubname(_tmpSubname);
            final String _tmpAlertMessage;
            _tmpAlertMessage = _cursor.getString(_cursorIndexOfAlertMessage);
            _item.setAlertMessage(_tmpAlertMessage);
            final String _tmpSound;
            _tmpSound = _cursor.getString(_cursorIndexOfSound);
            _item.setSound(_tmpSound);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpClass;
            _tmpClass = _cursor.getString(_cursorIndexOfClass);
            _item.set_class(_tmpClass);
            final Integer _tmpTemperature;
            if (_cursor.isNull(_cursorIndexOfTemperature)) {
              _tmpTemperature = null;
            } else {
              _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
            }
            _item.setTemperature(_tmpTemperature);
            final Integer _tmpTemperatureGourmet;
            if (_cursor.isNull(_cursorIndexOfTemperatureGourmet)) {
              _tmpTemperatureGourmet = null;
            } else {
              _tmpTemperatureGourmet = _cursor.getInt(_cursorIndexOfTemperatureGourmet);
            }
            _item.setTemperatureGourmet(_tmpTemperatureGourmet);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item.setIcon(_tmpIcon);
            final Integer _tmpRestTime;
            if (_cursor.isNull(_cursorIndexOfRestTime)) {
              _tmpRestTime = null;
            } else {
              _tmpRestTime = _cursor.getInt(_cursorIndexOfRestTime);
            }
            _item.setRestTime(_tmpRestTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query object stays alive across emissions.
          _cursor.close();
        }
      }

      // Releases the shared query once the Callable is collected, since every emission reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The probe is bound once, when the LiveData is created, so every recompute filters on that same
   * value; to watch another probe, call the method again.
   */
  @Override
  public LiveData<List<Alert>> getByProbe(final int probe) {
    final String _sql = "SELECT * FROM alert WHERE probe = ?";
    // Reserves one argument slot, for the probe placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, probe);
    return new ComputableLiveData<List<Alert>>() {
      private Observer _observer;

      @Override
      protected List<Alert> compute() {
        if (_observer == null) {
          _observer = new Observer("alert") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Recomputes on any change to the alert table, not only on changes to rows with this
              // probe.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfProbe = _cursor.getColumnIndexOrThrow("probe");
          final int _cursorIndexOfTrigger = _cursor.getColumnIndexOrThrow("trigger");
          final int _cursorIndexOfTriggered = _cursor.getColumnIndexOrThrow("triggered");
          final int _cursorIndexOfFromDevice = _cursor.getColumnIndexOrThrow("fromDevice");
          final int _cursorIndexOfDeviceAddress = _cursor.getColumnIndexOrThrow("deviceAddress");
          final int _cursorIndexOfDeviceBankId = _cursor.getColumnIndexOrThrow("deviceBankId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSubname = _cursor.getColumnIndexOrThrow("subname");
          final int _cursorIndexOfAlertMessage = _cursor.getColumnIndexOrThrow("alertMessage");
          final int _cursorIndexOfSound = _cursor.getColumnIndexOrThrow("sound");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfClass = _cursor.getColumnIndexOrThrow("_class");
          final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
          final int _cursorIndexOfTemperatureGourmet = _cursor.getColumnIndexOrThrow("temperatureGourmet");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfRestTime = _cursor.getColumnIndexOrThrow("restTime");
          final List<Alert> _result = new ArrayList<Alert>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Alert _item;
            _item = new Alert();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final int _tmpProbe;
            _tmpProbe = _cursor.getInt(_cursorIndexOfProbe);
            _item.setProbe(_tmpProbe);
            final AlertTrigger _tmpTrigger;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTrigger);
            _tmpTrigger = __converter.fromInt(_tmp);
            _item.setTrigger(_tmpTrigger);
            final Boolean _tmpTriggered;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfTriggered);
            _tmpTriggered = _tmp_1 != 0;
            _item.setTriggered(_tmpTriggered);
            final Boolean _tmpFromDevice;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFromDevice);
            _tmpFromDevice = _tmp_2 != 0;
            _item.setFromDevice(_tmpFromDevice);
            final String _tmpDeviceAddress;
            _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
            _item.setDeviceAddress(_tmpDeviceAddress);
            final int _tmpDeviceBankId;
            _tmpDeviceBankId = _cursor.getInt(_cursorIndexOfDeviceBankId);
            _item.setDeviceBankId(_tmpDeviceBankId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpSubname;
            _tmpSubname = _cursor.getString(_cursorIndexOfSubname);
            _item.setSubname(_tmpSubname);
            final String _tmpAlertMessage;
            _tmpAlertMessage = _cursor.getString(_cursorIndexOfAlertMessage);
            _item.setAlertMessage(_tmpAlertMessage);
            final String _tmpSound;
            _tmpSound = _cursor.getString(_cursorIndexOfSound);
            _item.setSound(_tmpSound);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            final String _tmpClass;
            _tmpClass = _cursor.getString(_cursorIndexOfClass);
            _item.set_class(_tmpClass);
            final Integer _tmpTemperature;
            if (_cursor.isNull(_cursorIndexOfTemperature)) {
              _tmpTemperature = null;
            } else {
              _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
            }
            _item.setTemperature(_tmpTemperature);
            final Integer _tmpTemperatureGourmet;
            if (_cursor.isNull(_cursorIndexOfTemperatureGourmet)) {
              _tmpTemperatureGourmet = null;
            } else {
              _tmpTemperatureGourmet = _cursor.getInt(_cursorIndexOfTemperatureGourmet);
            }
            _item.setTemperatureGourmet(_tmpTemperatureGourmet);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item.setIcon(_tmpIcon);
            final Integer _tmpRestTime;
            if (_cursor.isNull(_cursorIndexOfRestTime)) {
              _tmpRestTime = null;
            } else {
              _tmpRestTime = _cursor.getInt(_cursorIndexOfRestTime);
            }
            _item.setRestTime(_tmpRestTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query, with its bound probe, when this LiveData is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Runs the query directly and returns its list instead of an observable. A null array throws
   * NullPointerException at alertIds.length before any SQL is built.
   */
  @Override
  public List<Alert> loadAllByIds(final String[] alertIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM alert WHERE id IN (");
    final int _inputSize = alertIds.length;
    // Appends one placeholder for each id. For example, three ids give "SELECT * FROM alert WHERE
    // id IN (?,?,?)", and they are bound at positions 1, 2 and 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The IN list supplies every parameter, so the argument count equals the number of ids.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : alertIds) {
      // A null element is bound as NULL, which IN never matches, so it adds no row to the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProbe = _cursor.getColumnIndexOrThrow("probe");
      final int _cursorIndexOfTrigger = _cursor.getColumnIndexOrThrow("trigger");
      final int _cursorIndexOfTriggered = _cursor.getColumnIndexOrThrow("triggered");
      final int _cursorIndexOfFromDevice = _cursor.getColumnIndexOrThrow("fromDevice");
      final int _cursorIndexOfDeviceAddress = _cursor.getColumnIndexOrThrow("deviceAddress");
      final int _cursorIndexOfDeviceBankId = _cursor.getColumnIndexOrThrow("deviceBankId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSubname = _cursor.getColumnIndexOrThrow("subname");
      final int _cursorIndexOfAlertMessage = _cursor.getColumnIndexOrThrow("alertMessage");
      final int _cursorIndexOfSound = _cursor.getColumnIndexOrThrow("sound");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfClass = _cursor.getColumnIndexOrThrow("_class");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfTemperatureGourmet = _cursor.getColumnIndexOrThrow("temperatureGourmet");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfRestTime = _cursor.getColumnIndexOrThrow("restTime");
      // Each stored row matching any listed id appears once, even if that id is repeated in the
      // input. The list order is whatever order SQLite returns, not the order of alertIds.
      final List<Alert> _result = new ArrayList<Alert>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Alert _item_1;
        _item_1 = new Alert();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item_1.setId(_tmpId);
        final int _tmpProbe;
        _tmpProbe = _cursor.getInt(_cursorIndexOfProbe);
        _item_1.setProbe(_tmpProbe);
        final AlertTrigger _tmpTrigger;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTrigger);
        _tmpTrigger = __converter.fromInt(_tmp);
        _item_1.setTrigger(_tmpTrigger);
        final Boolean _tmpTriggered;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTriggered);
        _tmpTriggered = _tmp_1 != 0;
        _item_1.setTriggered(_tmpTriggered);
        final Boolean _tmpFromDevice;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFromDevice);
        _tmpFromDevice = _tmp_2 != 0;
        _item_1.setFromDevice(_tmpFromDevice);
        final String _tmpDeviceAddress;
        _tmpDeviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
        _item_1.setDeviceAddress(_tmpDeviceAddress);
        final int _tmpDeviceBankId;
        _tmpDeviceBankId = _cursor.getInt(_cursorIndexOfDeviceBankId);
        _item_1.setDeviceBankId(_tmpDeviceBankId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item_1.setName(_tmpName);
        final String _tmpSubname;
        _tmpSubname = _cursor.getString(_cursorIndexOfSubname);
        _item_1.setSubname(_tmpSubname);
        final String _tmpAlertMessage;
        _tmpAlertMessage = _cursor.getString(_cursorIndexOfAlertMessage);
        _item_1.setAlertMessage(_tmpAlertMessage);
        final String _tmpSound;
        _tmpSound = _cursor.getString(_cursorIndexOfSound);
        _item_1.setSound(_tmpSound);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item_1.setType(_tmpType);
        final String _tmpClass;
        _tmpClass = _cursor.getString(_cursorIndexOfClass);
        _item_1.set_class(_tmpClass);
        final Integer _tmpTemperature;
        if (_cursor.isNull(_cursorIndexOfTemperature)) {
          _tmpTemperature = null;
        } else {
          _tmpTemperature = _cursor.getInt(_cursorIndexOfTemperature);
        }
        _item_1.setTemperature(_tmpTemperature);
        final Integer _tmpTemperatureGourmet;
        if (_cursor.isNull(_cursorIndexOfTemperatureGourmet)) {
          _tmpTemperatureGourmet = null;
        } else {
          _tmpTemperatureGourmet = _cursor.getInt(_cursorIndexOfTemperatureGourmet);
        }
        _item_1.setTemperatureGourmet(_tmpTemperatureGourmet);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item_1.setIcon(_tmpIcon);
        final Integer _tmpRestTime;
        if (_cursor.isNull(_cursorIndexOfRestTime)) {
          _tmpRestTime = null;
        } else {
          _tmpRestTime = _cursor.getInt(_cursorIndexOfRestTime);
        }
        _item_1.setRestTime(_tmpRestTime);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the observable queries, this statement is used once, so it goes back to the pool as
      // soon as the cursor is closed.
      _statement.release();
    }
  }
}
