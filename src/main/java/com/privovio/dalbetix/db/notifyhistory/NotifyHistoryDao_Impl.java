package com.privovio.dalbetix.db.notifyhistory;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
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

/**
 * Room's implementation of {@link NotifyHistoryDao}, written as room-compiler 2.4 generates it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotifyHistoryDao_Impl implements NotifyHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NotifyHistory> __insertionAdapterOfNotifyHistory;

  private final EntityDeletionOrUpdateAdapter<NotifyHistory> __deletionAdapterOfNotifyHistory;

  private final EntityDeletionOrUpdateAdapter<NotifyHistory> __updateAdapterOfNotifyHistory;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public NotifyHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotifyHistory = new EntityInsertionAdapter<NotifyHistory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `notify_history` (`create_time`,`date`,`time`,`sn`,`notification_id`,`body`,`common_key`,`closing_price`,`change_rate`,`change_amount`,`value_range_type`,`evaluation_type`,`is_read_notify`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotifyHistory value) {
        bindAll(stmt, value);
      }
    };
    this.__deletionAdapterOfNotifyHistory = new EntityDeletionOrUpdateAdapter<NotifyHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `notify_history` WHERE `create_time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotifyHistory value) {
        stmt.bindLong(1, value.getCreateTime());
      }
    };
    this.__updateAdapterOfNotifyHistory = new EntityDeletionOrUpdateAdapter<NotifyHistory>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `notify_history` SET `create_time` = ?,`date` = ?,`time` = ?,`sn` = ?,`notification_id` = ?,`body` = ?,`common_key` = ?,`closing_price` = ?,`change_rate` = ?,`change_amount` = ?,`value_range_type` = ?,`evaluation_type` = ?,`is_read_notify` = ? WHERE `create_time` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotifyHistory value) {
        bindAll(stmt, value);
        stmt.bindLong(14, value.getCreateTime());
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM notify_history";
      }
    };
  }

  private static void bindAll(SupportSQLiteStatement stmt, NotifyHistory value) {
    stmt.bindLong(1, value.getCreateTime());
    stmt.bindString(2, value.getDate());
    stmt.bindString(3, value.getTime());
    stmt.bindLong(4, value.getSn());
    stmt.bindLong(5, value.getNotificationId());
    stmt.bindString(6, value.getBody());
    stmt.bindString(7, value.getCommonKey());
    stmt.bindDouble(8, value.getClosingPrice());
    stmt.bindDouble(9, value.getChangeRate());
    stmt.bindDouble(10, value.getChangeAmount());
    stmt.bindString(11, value.getValueRangeType());
    stmt.bindString(12, value.getEvaluationType());
    stmt.bindLong(13, value.isCheck() ? 1 : 0);
  }

  /** Runs a write in a transaction, as Room does for each @Insert, @Update and @Delete. */
  private Object write(Runnable body, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          body.run();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final NotifyHistory notifyHistory, final Continuation<? super Unit> continuation) {
    return write(() -> __insertionAdapterOfNotifyHistory.insert(notifyHistory), continuation);
  }

  @Override
  public Object insertAll(final List<NotifyHistory> list, final Continuation<? super Unit> continuation) {
    return write(() -> __insertionAdapterOfNotifyHistory.insert(list), continuation);
  }

  @Override
  public Object update(final NotifyHistory notifyHistory, final Continuation<? super Unit> continuation) {
    return write(() -> __updateAdapterOfNotifyHistory.handle(notifyHistory), continuation);
  }

  @Override
  public Object updateAll(final List<NotifyHistory> list, final Continuation<? super Unit> continuation) {
    return write(() -> __updateAdapterOfNotifyHistory.handleMultiple(list), continuation);
  }

  @Override
  public Object delete(final NotifyHistory notifyHistory, final Continuation<? super Unit> continuation) {
    return write(() -> __deletionAdapterOfNotifyHistory.handle(notifyHistory), continuation);
  }

  @Override
  public Object deleteAll(final List<NotifyHistory> list, final Continuation<? super Unit> continuation) {
    return write(() -> __deletionAdapterOfNotifyHistory.handleMultiple(list), continuation);
  }

  @Override
  public Object nukeTable(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfNukeTable.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<NotifyHistory>> continuation) {
    final String _sql = "SELECT * FROM notify_history ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NotifyHistory>>() {
      @Override
      public List<NotifyHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _createTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _date = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _time = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _sn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
          final int _notificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
          final int _body = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _commonKey = CursorUtil.getColumnIndexOrThrow(_cursor, "common_key");
          final int _closingPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "closing_price");
          final int _changeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "change_rate");
          final int _changeAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "change_amount");
          final int _valueRangeType = CursorUtil.getColumnIndexOrThrow(_cursor, "value_range_type");
          final int _evaluationType = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluation_type");
          final int _isCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read_notify");
          final List<NotifyHistory> _result = new ArrayList<NotifyHistory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new NotifyHistory(_cursor.getLong(_createTime), _cursor.getString(_date),
                _cursor.getString(_time), _cursor.getLong(_sn), _cursor.getInt(_notificationId),
                _cursor.getString(_body), _cursor.getString(_commonKey),
                _cursor.getDouble(_closingPrice), _cursor.getDouble(_changeRate),
                _cursor.getDouble(_changeAmount), _cursor.getString(_valueRangeType),
                _cursor.getString(_evaluationType), _cursor.getInt(_isCheck) != 0));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
