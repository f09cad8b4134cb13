/*
 * Sets up the SQLite database for `market_river_data` at schema version 1. In this table date is
 * the only NOT NULL column and the primary key, so the table holds at most one row per date
 * string. createOpenHelper supplies a RoomOpenHelper delegate that creates, drops and validates
 * that table, and createInvalidationTracker observes it for changes. clearAllTables empties and
 * compacts the file. notifyRiverDataDao lazily creates one RiverDataDao_Impl that every caller
 * shares.
 */
package com.privovio.dalbetix.db.riverdata;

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
public final class RiverDatabase_Impl extends RiverDatabase {
  // Stays null until the first notifyRiverDataDao call. It is volatile so that unlocked readers
  // see a fully built instance.
  public volatile RiverDataDao dao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version. The two trailing hash strings are compared with the hash stored
    // in room_master_table on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only date is NOT NULL. All other columns, prices included, are nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `market_river_data` (`stock_name` TEXT, `date` TEXT NOT NULL, `close_price` TEXT, `under_estimate_price` TEXT, `low_price` TEXT, `fair_price` TEXT, `high_price` TEXT, `over_estimate_price` TEXT, `suggest_operation_direction` TEXT, `suggest_funds` TEXT, PRIMARY KEY(`date`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This must equal the first hash passed to RoomOpenHelper, or later opens see a schema
        // mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '654a784516bd1b06a2c28d7c98d62ded')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `market_river_data`");
        // Registered callbacks learn of the destructive drop; when none are registered, mCallbacks
        // may be null.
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
        // The handle and invalidation tracker are set up before user onOpen callbacks, so those
        // callbacks can query immediately.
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
        // Expected layout of 10 TEXT columns. notNull is true and primary-key position 1 only for
        // date; every other column is nullable with position 0.
        final HashMap<String, TableInfo.Column> _columnsMarketRiverData = new HashMap<String, TableInfo.Column>(10);
        _columnsMarketRiverData.put("stock_name", new TableInfo.Column("stock_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarketRiverData.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarketRiverData.put("close_price", new TableInfo.Column("close_price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarketRiverData.put("under_estimate_price", new TableInfo.Column("under_estimate_price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarketRiverData.put("low_price", new TableInfo.Column("low_price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarketRiverData.put("fair_price", new TableInfo.Column("fair_price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarketRiverData.put("high_price", new TableInfo.Column("high_price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarketRiverData.put("over_estimate_price", new TableInfo.Column("over_estimate_price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarketRiverData.put("suggest_operation_direction", new TableInfo.Column("suggest_operation_direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarketRiverData.put("suggest_funds", new TableInfo.Column("suggest_funds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarketRiverData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMarketRiverData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMarketRiverData = new TableInfo("market_river_data", _columnsMarketRiverData, _foreignKeysMarketRiverData, _indicesMarketRiverData);
        // Any mismatch with the live table, for instance stock_name becoming NOT NULL, returns a
        // failed result listing expected and found layouts.
        final TableInfo _existingMarketRiverData = TableInfo.read(_db, "market_river_data");
        if (! _infoMarketRiverData.equals(_existingMarketRiverData)) {
          return new RoomOpenHelper.ValidationResult(false, "market_river_data(com.privovio.dalbetix.db.riverdata.RiverData).\n"
                  + " Expected:\n" + _infoMarketRiverData + "\n"
                  + " Found:\n" + _existingMarketRiverData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "654a784516bd1b06a2c28d7c98d62ded", "b9821e946f4c08377d980bb6faff3f73");
    // The configured name selects the file; the callback built above drives creation, migration
    // and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views; market_river_data is the only table observed for invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "market_river_data");
  }

  @Override
  public void clearAllTables() {
    // Not allowed on the main thread. The transaction always ends, then a FULL WAL checkpoint
    // runs, and VACUUM runs only when no enclosing transaction remains.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `market_river_data`");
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
  public RiverDataDao notifyRiverDataDao() {
    // The fast path returns without locking. The recheck under the lock stops two first callers
    // from creating separate DAOs.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          dao = new RiverDataDao_Impl(this);
        }
        return dao;
      }
    }
  }
}
