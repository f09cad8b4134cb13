/*
 * Sets up the SQLite database that holds notification history in the single table
 * `notify_history`, at schema version 3. createOpenHelper builds a RoomOpenHelper delegate that
 * creates, drops and validates that table, and hands the delegate to the configured platform
 * helper factory. createInvalidationTracker registers the same table so observers hear of writes
 * to it. clearAllTables empties it and compacts the file, and notifyHistoryDao lazily creates one
 * NotifyHistoryDao_Impl bound to this instance and returns it on every later call.
 */
package com.privovio.dalbetix.db.notifyhistory;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotifyHistoryDatabase_Impl extends NotifyHistoryDatabase {
  // Lazily created DAO: it stays null until the first notifyHistoryDao call. It is volatile so
  // that a thread reading it outside the lock sees a fully constructed instance.
  public volatile NotifyHistoryDao dao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 given to Delegate is the schema version. The two hash strings after the delegate are
    // compared by RoomOpenHelper with the hash stored in room_master_table, to decide whether the
    // file on disk matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // create_time is the only primary key, so two rows with the same create_time collide.
        // Every column is NOT NULL, so an insert that binds NULL to any column fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notify_history` (`create_time` INTEGER NOT NULL, `date` TEXT NOT NULL, `time` TEXT NOT NULL, `sn` INTEGER NOT NULL, `notification_id` INTEGER NOT NULL, `body` TEXT NOT NULL, `common_key` TEXT NOT NULL, `closing_price` REAL NOT NULL, `change_rate` REAL NOT NULL, `change_amount` REAL NOT NULL, `value_range_type` TEXT NOT NULL, `evaluation_type` TEXT NOT NULL, `is_read_notify` INTEGER NOT NULL, PRIMARY KEY(`create_time`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must equal the first hash passed to RoomOpenHelper below; otherwise
        // later opens treat the file as holding a different schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e512fef9eaf99f6b840cfc9a11a8c81a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `notify_history`");
        // After the drop, every registered callback is told of the destructive migration. The null
        // check covers the case where no callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is recorded and the invalidation tracker initialised before user callbacks
        // run, so any query a callback issues finds the database ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migration steps alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout: all 13 columns are NOT NULL, and only create_time has primary-key
        // position 1; the rest have 0.
        final HashMap<String, TableInfo.Column> _columnsNotifyHistory = new HashMap<String, TableInfo.Column>(13);
        _columnsNotifyHistory.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifyHistory.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifyHistory.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifyHistory.put("sn", new TableInfo.Column("sn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifyHistory.put("notification_id", new TableInfo.Column("notification_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifyHistory.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifyHistory.put("common_key", new TableInfo.Column("common_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifyHistory.put("closing_price", new TableInfo.Column("closing_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifyHistory.put("change_rate", new TableInfo.Column("change_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifyHistory.put("change_amount", new TableInfo.Column("change_amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifyHistory.put("value_range_type", new TableInfo.Column("value_range_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifyHistory.put("evaluation_type", new TableInfo.Column("evaluation_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotifyHistory.put("is_read_notify", new TableInfo.Column("is_read_notify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotifyHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotifyHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotifyHistory = new TableInfo("notify_history", _columnsNotifyHistory, _foreignKeysNotifyHistory, _indicesNotifyHistory);
        // Reads the table's actual layout from the open file. Any difference in columns, foreign
        // keys or indices, such as an extra column or a column that became nullable, yields a
        // failed result carrying both descriptions, and RoomOpenHelper raises that as an error.
        final TableInfo _existingNotifyHistory = TableInfo.read(_db, "notify_history");
        if (! _infoNotifyHistory.equals(_existingNotifyHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "notify_history(com.privovio.dalbetix.db.notifyhistory.NotifyHistory).\n"
                  + " Expected:\n" + _infoNotifyHistory + "\n"
                  + " Found:\n" + _existingNotifyHistory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e512fef9eaf99f6b840cfc9a11a8c81a", "ba1efaa5a5845702d90b3742b1a2b957");
    // Uses the file name from the configuration; the open callback above is what ties creation,
    // migration and validation to this helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // notify_history is the only observed table; there are no shadow tables or views, so both maps
    // are empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notify_history");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread. The delete runs in a transaction. Whether it succeeds or
    // throws, the transaction is ended, then a FULL WAL checkpoint is forced and VACUUM runs, but
    // only when no outer transaction is still open, because SQLite cannot VACUUM inside a
    // transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notify_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NotifyHistoryDao notifyHistoryDao() {
    // The volatile read lets the common path skip the lock. The second null check under the lock
    // makes two racing first callers end with the same instance.
    if (dao != null) {
      return dao;
    } else {
    	synchronized(this) {
    		if(dao == null) {
    			dao = new NotifyHistoryDao_Impl(this);
    		}
    		return dao;
    	}
    }
  }
}
