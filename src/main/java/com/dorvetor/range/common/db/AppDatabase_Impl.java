/*
 * Implements the Room database with a single table, Alert, and hands out its DAO. createOpenHelper
 * builds a RoomOpenHelper whose delegate creates, drops and validates the schema and forwards
 * create and open events to registered callbacks; the helper is then obtained from the configured
 * SQLite open-helper factory. createInvalidationTracker watches Alert, clearAllTables empties it
 * inside a transaction, and alertDao lazily builds one AlertDao_Impl shared by all callers.
 */
package com.dorvetor.range.common.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile so the unlocked null check in alertDao sees an instance that was fully published
   * inside the synchronized block.
   */
  private volatile AlertDao _alertDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 9 given to the delegate is the schema version. The trailing string is the identity hash
    // that RoomOpenHelper compares with the one stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This DDL must stay in step with the TableInfo built in validateMigration; if they
        // differ, a migrated database will not match and opening throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Alert` (`id` TEXT NOT NULL, `probe` INTEGER NOT NULL, `trigger` INTEGER NOT NULL, `triggered` INTEGER NOT NULL, `fromDevice` INTEGER NOT NULL, `deviceAddress` TEXT NOT NULL, `deviceBankId` INTEGER NOT NULL, `name` TEXT, `subname` TEXT, `alertMessage` TEXT, `sound` TEXT, `type` TEXT, `_class` TEXT, `temperature` INTEGER, `temperatureGourmet` INTEGER, `icon` TEXT, `restTime` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_Alert_probe_name` ON `Alert` (`probe`, `name`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash so a later open can detect a schema change made without a
        // version change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8739ab1dc39a601b2dd916c1ce59f198\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Alert`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the database and starts invalidation tracking before the user onOpen callbacks
        // run, so those callbacks already see a tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema. The boolean marks NOT NULL, and the int is the column's
        // position in the primary key: 1 for id, 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsAlert = new HashMap<String, TableInfo.Column>(17);
        _columnsAlert.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsAlert.put("probe", new TableInfo.Column("probe", "INTEGER", true, 0));
        _columnsAlert.put("trigger", new TableInfo.Column("trigger", "INTEGER", true, 0));
        _columnsAlert.put("triggered", new TableInfo.Column("triggered", "INTEGER", true, 0));
        _columnsAlert.put("fromDevice", new TableInfo.Column("fromDevice", "INTEGER", true, 0));
        _columnsAlert.put("deviceAddress", new TableInfo.Column("deviceAddress", "TEXT", true, 0));
        _columnsAlert.put("deviceBankId", new TableInfo.Column("deviceBankId", "INTEGER", true, 0));
        _columnsAlert.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsAlert.put("subname", new TableInfo.Column("subname", "TEXT", false, 0));
        _columnsAlert.put("alertMessage", new TableInfo.Column("alertMessage", "TEXT", false, 0));
        _columnsAlert.put("sound", new TableInfo.Column("sound", "TEXT", false, 0));
        _columnsAlert.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsAlert.put("_class", new TableInfo.Column("_class", "TEXT", false, 0));
        _columnsAlert.put("temperature", new TableInfo.Column("temperature", "INTEGER", false, 0));
        _columnsAlert.put("temperatureGourmet", new TableInfo.Column("temperatureGourmet", "INTEGER", false, 0));
        _columnsAlert.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsAlert.put("restTime", new TableInfo.Column("restTime", "INTEGER", false, 0));
        // No foreign keys are expected, and only one index; the false marks that index as
        // non-unique.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlert = new HashSet<TableInfo.Index>(1);
        _indicesAlert.add(new TableInfo.Index("index_Alert_probe_name", false, Arrays.asList("probe", "name")));
        final TableInfo _infoAlert = new TableInfo("Alert", _columnsAlert, _foreignKeysAlert, _indicesAlert);
        // Reads the real table after migration. Any difference in columns, types, nullability, key
        // position or indices makes equals false, and the exception message then shows both
        // descriptions.
        final TableInfo _existingAlert = TableInfo.read(_db, "Alert");
        if (! _infoAlert.equals(_existingAlert)) {
          throw new IllegalStateException("Migration didn't properly handle Alert(com.dorvetor.range.common.models.Alert).\n"
                  + " Expected:\n" + _infoAlert + "\n"
                  + " Found:\n" + _existingAlert);
        }
      }
    }, "8739ab1dc39a601b2dd916c1ce59f198");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only Alert is tracked, so observers are told about changes to that table alone.
    return new InvalidationTracker(this, "Alert");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // If execSQL throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the delete back.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Alert`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public AlertDao alertDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists. The second check
    // inside synchronized stops two threads that both saw null from building two instances.
    if (_alertDao != null) {
      return _alertDao;
    } else {
      synchronized(this) {
        if(_alertDao == null) {
          _alertDao = new AlertDao_Impl(this);
        }
        return _alertDao;
      }
    }
  }
}
