/*
 * Stores and reads stock search history in the searchHistory SQLite table through Room.
 * insertHistory, deleteHistory and nukeHistory take a Continuation and run their work through
 * CoroutinesRoom.execute inside an explicit transaction. The two reads return either a blocking
 * list or LiveData that reruns the same query whenever the table changes. The constructor builds
 * the insertion adapter and both delete statements once, and they are shared across calls. Each
 * delete acquires its statement, binds its arguments and releases it afterwards. Both reads return
 * at most the 50 rows with the latest time for one guid and source type.
 */
package com.privovio.cunstomgroup.model.search.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchDao_Impl implements SearchDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<HistoryEntry> __insertionAdapterOfHistoryEntry;

  public final SharedSQLiteStatement __preparedStmtOfDeleteHistory;

  public final SharedSQLiteStatement __preparedStmtOfNukeHistory;

  public SearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Columns are bound in the order of the INSERT column list. A null string field binds SQL
    // NULL, while market type and time are primitives and always bind a number.
    this.__insertionAdapterOfHistoryEntry = new EntityInsertionAdapter<HistoryEntry>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that conflicts with an existing one on a primary key or
        // unique constraint replaces the old row instead of making the insert fail.
        return "INSERT OR REPLACE INTO `searchHistory` (`commKey`,`stockName`,`market_type`,`stock_source_type`,`guid`,`time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryEntry value) {
        if (value.getCommKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCommKey());
        }
        if (value.getStockName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStockName());
        }
        stmt.bindLong(3, value.getMarketType());
        if (value.getStockSourceType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStockSourceType());
        }
        if (value.getGuid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGuid());
        }
        stmt.bindLong(6, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the entries that match guid, commKey and source type together. The statement
        // below drops the commKey condition, so it clears every entry for one guid and source
        // type.
        final String _query = "DELETE FROM searchHistory where guid = ? AND commKey = ? AND stock_source_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfNukeHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM searchHistory where guid = ? AND stock_source_type = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertHistory(final HistoryEntry[] entries,
      Continuation<? super Unit> continuation) {
    // Passing true runs the callable on Room's transaction dispatcher. The explicit begin and end
    // then keep the whole array in one transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If any entry fails, the exception skips setTransactionSuccessful, so endTransaction
          // rolls back every entry of the array, not just the failing one.
          __insertionAdapterOfHistoryEntry.insert(entries);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteHistory(final String guid, final String commKey,
      final String stockSourceType, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistory.acquire();
        int _argIndex = 1;
        // Null arguments bind SQL NULL. Because guid = NULL is never true in SQL, a null guid,
        // commKey or source type makes the delete match no rows.
        if (guid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, guid);
        }
        _argIndex = 2;
        if (commKey == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, commKey);
        }
        _argIndex = 3;
        if (stockSourceType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, stockSourceType);
        }
        // Arguments are bound before the transaction opens. The finally block ends the transaction
        // first and then releases the statement, so the statement returns to its shared slot even
        // if the delete throws.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteHistory.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object nukeHistory(final String guid, final String stockSourceType,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfNukeHistory.acquire();
        int _argIndex = 1;
        if (guid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, guid);
        }
        _argIndex = 2;
        if (stockSourceType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, stockSourceType);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfNukeHistory.release(_stmt);
        }
      }
    }, continuation);
  }

  // Blocks the calling thread and returns a new list. For example, with 60 matching rows, only the
  // 50 with the latest time are returned, newest first.
  @Override
  public List<HistoryEntry> loadAllHistory(final String guid, final String stockSourceType) {
    final String _sql = "SELECT `searchHistory`.`commKey` AS `commKey`, `searchHistory`.`stockName` AS `stockName`, `searchHistory`.`market_type` AS `market_type`, `searchHistory`.`stock_source_type` AS `stock_source_type`, `searchHistory`.`guid` AS `guid`, `searchHistory`.`time` AS `time` FROM searchHistory where guid = ? AND stock_source_type = ? order by time DESC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    _argIndex = 2;
    if (stockSourceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stockSourceType);
    }
    // Throws if called while a suspending Room transaction is active, where this blocking read is
    // not permitted.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "commKey");
      final int _cursorIndexOfStockName = CursorUtil.getColumnIndexOrThrow(_cursor, "stockName");
      final int _cursorIndexOfMarketType = CursorUtil.getColumnIndexOrThrow(_cursor, "market_type");
      final int _cursorIndexOfStockSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_source_type");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      // The list is sized from the cursor's row count. When nothing matches, the result is an
      // empty list, not null.
      final List<HistoryEntry> _result = new ArrayList<HistoryEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryEntry _item;
        final String _tmpCommKey;
        // Column indices are resolved once by name before the loop, so each row reads only by
        // index. A missing column makes getColumnIndexOrThrow throw before any row is built.
        _tmpCommKey = _cursor.getString(_cursorIndexOfCommKey);
        final String _tmpStockName;
        _tmpStockName = _cursor.getString(_cursorIndexOfStockName);
        final int _tmpMarketType;
        _tmpMarketType = _cursor.getInt(_cursorIndexOfMarketType);
        final String _tmpStockSourceType;
        _tmpStockSourceType = _cursor.getString(_cursorIndexOfStockSourceType);
        final String _tmpGuid;
        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item = new HistoryEntry(_tmpCommKey,_tmpStockName,_tmpMarketType,_tmpStockSourceType,_tmpGuid,_tmpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even when reading
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<HistoryEntry>> observeAllHistory(final String guid,
      final String stockSourceType) {
    final String _sql = "SELECT `searchHistory`.`commKey` AS `commKey`, `searchHistory`.`stockName` AS `stockName`, `searchHistory`.`market_type` AS `market_type`, `searchHistory`.`stock_source_type` AS `stock_source_type`, `searchHistory`.`guid` AS `guid`, `searchHistory`.`time` AS `time` FROM searchHistory where guid = ? AND stock_source_type = ? order by time DESC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    _argIndex = 2;
    if (stockSourceType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, stockSourceType);
    }
    // The LiveData watches only searchHistory, so any write to that table, including the insert
    // and deletes here, reruns call in the background and delivers a new list. The false flag runs
    // the query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"searchHistory"}, false, new Callable<List<HistoryEntry>>() {
      @Override
      public List<HistoryEntry> call() throws Exception {
        // Every rerun reuses the single statement bound above. Only the cursor is closed per run,
        // because later reruns still need the statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCommKey = CursorUtil.getColumnIndexOrThrow(_cursor, "commKey");
          final int _cursorIndexOfStockName = CursorUtil.getColumnIndexOrThrow(_cursor, "stockName");
          final int _cursorIndexOfMarketType = CursorUtil.getColumnIndexOrThrow(_cursor, "market_type");
          final int _cursorIndexOfStockSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_source_type");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final List<HistoryEntry> _result = new ArrayList<HistoryEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryEntry _item;
            final String _tmpCommKey;
            _tmpCommKey = _cursor.getString(_cursorIndexOfCommKey);
            final String _tmpStockName;
            _tmpStockName = _cursor.getString(_cursorIndexOfStockName);
            final int _tmpMarketType;
            _tmpMarketType = _cursor.getInt(_cursorIndexOfMarketType);
            final String _tmpStockSourceType;
            _tmpStockSourceType = _cursor.getString(_cursorIndexOfStockSourceType);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item = new HistoryEntry(_tmpCommKey,_tmpStockName,_tmpMarketType,_tmpStockSourceType,_tmpGuid,_tmpTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement is released only when this callable is finalized, since every LiveData
      // refresh until then reads through it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps directly to a String, int or long, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return java.util.Collections.emptyList();
  }
}
