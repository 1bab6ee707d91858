/*
 * Backs PurchaseDao with hand-built Room statements. The constructor makes one insertion adapter
 * and two reusable update statements, the two updates share one transactional helper, and the
 * three SELECTs share one loop that turns cursor rows into PurchaseEntity objects. Every DAO
 * method blocks and first asserts it is not inside a suspending transaction, so calls come from
 * plain threads or from coroutines outside withTransaction.
 */
package com.renrinex.android.asdk.core.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renrinex.android.asdk.core.database.model.PurchaseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Written the way Room generates a DAO (no annotation processor runs here); the SQL is PurchaseDao's.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDao_Impl implements PurchaseDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<PurchaseEntity> __insertionAdapterOfPurchaseEntity;
    // SharedSQLiteStatement hands out one compiled statement and compiles another only while that
    // one is in use, so each acquire below is matched by a release.
    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;
    private final SharedSQLiteStatement __preparedStmtOfMarkConfirmed;

    public PurchaseDao_Impl(@NonNull RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPurchaseEntity = new EntityInsertionAdapter<PurchaseEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The twelve columns here match bind indexes 1 to 12 below and the PurchaseEntity
                // constructor order used in query.
                return "INSERT OR REPLACE INTO `purchase` (`order_id`,`prod_id`,`user_id`,`price`,`token`,`channel_id`,`channel_order_id`,`channel_extra_data`,`status`,`confirm_status`,`create_time`,`update_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, PurchaseEntity entity) {
                // bindString throws IllegalArgumentException on null, so only channel_extra_data,
                // checked below, may be null.
                statement.bindString(1, entity.getOrderId());
                statement.bindString(2, entity.getProductId());
                statement.bindString(3, entity.getUserId());
                statement.bindString(4, entity.getPrice());
                statement.bindString(5, entity.getToken());
                statement.bindLong(6, entity.getChannelId());
                statement.bindString(7, entity.getChannelOrderId());
                if (entity.getChannelExtraData() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getChannelExtraData());
                }
                statement.bindLong(9, entity.getStatus());
                statement.bindLong(10, entity.getConfirmStatus());
                statement.bindLong(11, entity.getCreateTime());
                statement.bindLong(12, entity.getUpdateTime());
            }
        };
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "UPDATE purchase SET status = ?, update_time = ? WHERE order_id = ?";
            }
        };
        this.__preparedStmtOfMarkConfirmed = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "UPDATE purchase SET confirm_status = 1, update_time = ? WHERE order_id = ?";
            }
        };
    }

    @Override
    public void insertPurchase(PurchaseEntity purchase) {
        // endTransaction commits only when setTransactionSuccessful was reached, so an insert that
        // throws leaves the table unchanged.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPurchaseEntity.insert(purchase);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateStatus(String orderId, int status, long time) {
        // Bind indexes follow the ? order in the SQL, status then time then order id, not the
        // parameter order.
        SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        _stmt.bindLong(1, status);
        _stmt.bindLong(2, time);
        _stmt.bindString(3, orderId);
        update(__preparedStmtOfUpdateStatus, _stmt);
    }

    @Override
    public void markConfirmed(String orderId, long time) {
        SupportSQLiteStatement _stmt = __preparedStmtOfMarkConfirmed.acquire();
        _stmt.bindLong(1, time);
        _stmt.bindString(2, orderId);
        update(__preparedStmtOfMarkConfirmed, _stmt);
    }

    // Runs either update statement in its own transaction. The outer finally releases the
    // statement even when beginTransaction or the update throws, so the shared statement is never
    // left checked out.
    private void update(SharedSQLiteStatement shared, SupportSQLiteStatement _stmt) {
        __db.assertNotSuspendingTransaction();
        try {
            __db.beginTransaction();
            try {
                // The affected row count is discarded, so an order id with no row updates nothing
                // and reports no error.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            shared.release(_stmt);
        }
    }

    @Override
    public List<PurchaseEntity> listPurchasesNeedConfirm() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM purchase WHERE status = 2 AND confirm_status = 0", 0));
    }

    @Override
    public List<PurchaseEntity> listPurchasesWithStatus(int status) {
        // One bind slot for status; status 1 gives the pending rows that ResubmitVerifyPurchases
        // resends.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM purchase WHERE status = ?", 1);
        _statement.bindLong(1, status);
        return query(_statement);
    }

    @Override
    public List<PurchaseEntity> listPurchasesByIds(List<String> orderIds) {
        // One ? per id in list order, so three ids give IN(?,?,?) bound at indexes 1 to 3; an
        // empty list gives IN(), which SQLite accepts and which matches no row.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM purchase WHERE order_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, orderIds.size());
        _stringBuilder.append(")");
        // The slot count passed to acquire must equal the number of placeholders appended above.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), orderIds.size());
        int _argIndex = 1;
        for (String _item : orderIds) {
            _statement.bindString(_argIndex++, _item);
        }
        return query(_statement);
    }

    // Shared by the three SELECTs, which all read every purchase column. Indexes are looked up by
    // name once per call, and a missing column throws IllegalArgumentException.
    private List<PurchaseEntity> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _orderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
            int _prodId = CursorUtil.getColumnIndexOrThrow(_cursor, "prod_id");
            int _userId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            int _price = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            int _token = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            int _channelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            int _channelOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_order_id");
            int _channelExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_extra_data");
            int _status = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _confirmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "confirm_status");
            int _createTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _updateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            List<PurchaseEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Only channel_extra_data is checked for SQL NULL, becoming a Java null; the other
                // columns are read as they are.
                _result.add(new PurchaseEntity(_cursor.getString(_orderId), _cursor.getString(_prodId),
                        _cursor.getString(_userId), _cursor.getString(_price), _cursor.getString(_token),
                        _cursor.getLong(_channelId), _cursor.getString(_channelOrderId),
                        _cursor.isNull(_channelExtraData) ? null : _cursor.getString(_channelExtraData),
                        _cursor.getInt(_status), _cursor.getInt(_confirmStatus), _cursor.getLong(_createTime),
                        _cursor.getLong(_updateTime)));
            }
            return _result;
        } finally {
            // Both run in finally, so the cursor closes and the query is released to Room's query
            // pool even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
