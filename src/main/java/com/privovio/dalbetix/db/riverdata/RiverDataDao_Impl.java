/*
 * Implements RiverDataDao for the `market_river_data` table as suspend functions run through
 * CoroutinesRoom.execute. The two insertion adapters bind the same ten columns and differ only in
 * conflict policy. insert uses INSERT OR ABORT, so a row whose date already exists fails.
 * insertAll uses INSERT OR REPLACE, so it overwrites such rows. Both writes wrap their work in an
 * explicit transaction, while getAll reads every row and maps each column by name into a
 * RiverData.
 */
package com.privovio.dalbetix.db.riverdata;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RiverDataDao_Impl implements RiverDataDao {
  // The shared database handle; both adapters are built on it, and every method uses it for
  // transactions and queries.
  public final RoomDatabase database;

  // Used by insert. A duplicate date aborts the statement, and the transaction rolls back.
  public final EntityInsertionAdapter<RiverData> insertAbortAdapter;

  // Used by insertAll. A row with a date already in the table replaces the stored row.
  public final EntityInsertionAdapter<RiverData> insertReplaceAdapter;

  public RiverDataDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAbortAdapter = new EntityInsertionAdapter<RiverData>(database) {
      @Override
      public String createQuery() {
        // The column order in this statement fixes the 1-based indices used in bind: stock_name is
        // 1 and suggest_funds is 10.
        return "INSERT OR ABORT INTO `market_river_data` (`stock_name`,`date`,`close_price`,`under_estimate_price`,`low_price`,`fair_price`,`high_price`,`over_estimate_price`,`suggest_operation_direction`,`suggest_funds`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RiverData value) {
        // Each getter's value is bound as text, or as NULL when absent; prices are stored as
        // strings, not numbers. date is the table's NOT NULL primary key, so a RiverData with a
        // null date makes the insert fail.
        if (value.getStockName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStockName());
        }
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getClosePrice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClosePrice());
        }
        if (value.getUnderEstimatePrice() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUnderEstimatePrice());
        }
        if (value.getLowPrice() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLowPrice());
        }
        if (value.getFairPrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFairPrice());
        }
        if (value.getHighPrice() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHighPrice());
        }
        // The overestimatedPriceEnd value goes into the over_estimate_price column, index 8.
        if (value.getOverestimatedPriceEnd() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOverestimatedPriceEnd());
        }
        if (value.getSuggestOperationDirection() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSuggestOperationDirection());
        }
        if (value.getSuggestFunds() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSuggestFunds());
        }
      }
    };
    this.insertReplaceAdapter = new EntityInsertionAdapter<RiverData>(database) {
      @Override
      public String createQuery() {
        // With REPLACE, the conflicting row is deleted and the new one inserted. For example, if a
        // list holds two items with the same date, the later item is the one left in the table.
        return "INSERT OR REPLACE INTO `market_river_data` (`stock_name`,`date`,`close_price`,`under_estimate_price`,`low_price`,`fair_price`,`high_price`,`over_estimate_price`,`suggest_operation_direction`,`suggest_funds`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RiverData value) {
        // The binding matches the abort adapter index for index; a change to either query or
        // binding must be mirrored in the other.
        if (value.getStockName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStockName());
        }
        if (value.getDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDate());
        }
        if (value.getClosePrice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClosePrice());
        }
        if (value.getUnderEstimatePrice() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUnderEstimatePrice());
        }
        if (value.getLowPrice() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLowPrice());
        }
        if (value.getFairPrice() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFairPrice());
        }
        if (value.getHighPrice() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHighPrice());
        }
        if (value.getOverestimatedPriceEnd() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOverestimatedPriceEnd());
        }
        if (value.getSuggestOperationDirection() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSuggestOperationDirection());
        }
        if (value.getSuggestFunds() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSuggestFunds());
        }
      }
    };
  }

  @Override
  public Object insert(RiverData riverData, Continuation<? super Unit> continuation) {
    // The true argument marks this as a write in a transaction. If the insert throws,
    // endTransaction runs without setTransactionSuccessful, the insert is rolled back, and the
    // exception reaches the caller's coroutine.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertAbortAdapter.insert(riverData);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(List<RiverData> riverDataList,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The whole list is written in one transaction. If any element fails, for example with a
          // null date, none of the list is kept. An empty list commits with no rows written.
          insertReplaceAdapter.insert(riverDataList);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<RiverData>> continuation) {
    final String _sql = "SELECT * FROM market_river_data";
    // The query has no bind arguments. The pooled statement is acquired here and returned in the
    // finally block below, after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(database, false, new Callable<List<RiverData>>() {
      @Override
      public List<RiverData> call() throws Exception {
        // Runs the query on the calling executor thread and returns a cursor over every row of the
        // table.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Each index is looked up by name, so the table's physical column order does not matter;
          // a missing column throws instead of returning -1.
          final int _cursorIndexOfStockName = CursorUtil.getColumnIndexOrThrow(_cursor, "stock_name");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfClosePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "close_price");
          final int _cursorIndexOfUnderEstimatePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "under_estimate_price");
          final int _cursorIndexOfLowPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "low_price");
          final int _cursorIndexOfFairPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "fair_price");
          final int _cursorIndexOfHighPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "high_price");
          final int _cursorIndexOfOverestimatedPriceEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "over_estimate_price");
          final int _cursorIndexOfSuggestOperationDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "suggest_operation_direction");
          final int _cursorIndexOfSuggestFunds = CursorUtil.getColumnIndexOrThrow(_cursor, "suggest_funds");
          // The capacity comes from the row count. An empty table yields an empty list, never
          // null.
          final List<RiverData> _result = new ArrayList<RiverData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RiverData _item;
            final String _tmpStockName;
            // getString returns null for a NULL column, so every nullable column except date can
            // come back as null.
            _tmpStockName = _cursor.getString(_cursorIndexOfStockName);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpClosePrice;
            _tmpClosePrice = _cursor.getString(_cursorIndexOfClosePrice);
            final String _tmpUnderEstimatePrice;
            _tmpUnderEstimatePrice = _cursor.getString(_cursorIndexOfUnderEstimatePrice);
            final String _tmpLowPrice;
            _tmpLowPrice = _cursor.getString(_cursorIndexOfLowPrice);
            final String _tmpFairPrice;
            _tmpFairPrice = _cursor.getString(_cursorIndexOfFairPrice);
            final String _tmpHighPrice;
            _tmpHighPrice = _cursor.getString(_cursorIndexOfHighPrice);
            final String _tmpOverestimatedPriceEnd;
            _tmpOverestimatedPriceEnd = _cursor.getString(_cursorIndexOfOverestimatedPriceEnd);
            final String _tmpSuggestOperationDirection;
            _tmpSuggestOperationDirection = _cursor.getString(_cursorIndexOfSuggestOperationDirection);
            final String _tmpSuggestFunds;
            _tmpSuggestFunds = _cursor.getString(_cursorIndexOfSuggestFunds);
            // The arguments must follow RiverData's constructor order; over_estimate_price fills
            // the overestimatedPriceEnd position.
            _item = new RiverData(_tmpStockName,_tmpDate,_tmpClosePrice,_tmpUnderEstimatePrice,_tmpLowPrice,_tmpFairPrice,_tmpHighPrice,_tmpOverestimatedPriceEnd,_tmpSuggestOperationDirection,_tmpSuggestFunds);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the statement is released back to the pool, and both steps
          // run even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
