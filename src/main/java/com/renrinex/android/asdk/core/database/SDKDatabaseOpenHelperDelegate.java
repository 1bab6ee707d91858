/*
 * Room open-helper delegate for schema version 4 with a single table, purchase. It creates that
 * table and Room's identity row, and checks the live purchase table against the expected column
 * layout. On create, open and destructive migration it forwards to each callback registered on the
 * host database. onOpen must run before the database is used, because it stores the connection on
 * the host and starts the host's invalidation tracker.
 */
package com.renrinex.android.asdk.core.database;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

public final class SDKDatabaseOpenHelperDelegate extends RoomOpenHelper.Delegate {
    public final SDKDatabase_Impl host;

    public SDKDatabaseOpenHelperDelegate(SDKDatabase_Impl sdkDatabase) {
        // RoomOpenHelper compares this version with the version on disk to decide whether to
        // create, migrate or drop.
        super(4);
        host = sdkDatabase;
    }

    @Override
    public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase` (`order_id` TEXT NOT NULL, `prod_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `price` TEXT NOT NULL, `token` TEXT NOT NULL, `channel_id` INTEGER NOT NULL, `channel_order_id` TEXT NOT NULL, `channel_extra_data` TEXT, `status` INTEGER NOT NULL, `confirm_status` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`order_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // When opening, Room compares this stored hash with the identity hash passed in
        // SDKDatabase_Impl.createOpenHelper, so the two must stay equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e2d3b124c34dccf4692e93f553213d40')");
    }

    @Override
    public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `purchase`");
        // Callbacks are notified only after the table is dropped, and only when the host has a
        // callback list. The list size is read once before the loop.
        if (SDKDatabase_Impl.getCallbacks(host) != null) {
            int _size = SDKDatabase_Impl.getCallbacks(host).size();

            for(int _i = 0; _i < _size; ++_i) {
                ((RoomDatabase.Callback) SDKDatabase_Impl.getCallbacks(host).get(_i)).onDestructiveMigration(_db);
            }
        }
    }

    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase _db) {
        if (SDKDatabase_Impl.getCallbacks(host) != null) {
            int _size = SDKDatabase_Impl.getCallbacks(host).size();

            for(int _i = 0; _i < _size; ++_i) {
                ((RoomDatabase.Callback) SDKDatabase_Impl.getCallbacks(host).get(_i)).onCreate(_db);
            }
        }
    }

    @Override
    public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // The connection is stored first so the host and its invalidation tracker can use it
        // before the registered callbacks run their onOpen.
        SDKDatabase_Impl.setDatabase(host, _db);
        SDKDatabase_Impl.initInvalidationTracker(host, _db);
        if (SDKDatabase_Impl.getCallbacks(host) != null) {
            int _size = SDKDatabase_Impl.getCallbacks(host).size();

            for(int _i = 0; _i < _size; ++_i) {
                ((RoomDatabase.Callback) SDKDatabase_Impl.getCallbacks(host).get(_i)).onOpen(_db);
            }
        }
    }

    @Override
    public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        // This is the standard Room step before a migration: it clears FTS sync triggers so that
        // migrations can alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
    }

    @Override
    public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
    }

    @Override
    @NonNull
    public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
        HashMap<String, TableInfo.Column> _columnsPurchase = new HashMap<String, TableInfo.Column>(12);
        // The arguments are name, affinity, notNull flag, primary-key position and default value.
        // order_id alone has position 1, which makes it the single-column primary key.
        _columnsPurchase.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("prod_id", new TableInfo.Column("prod_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("price", new TableInfo.Column("price", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("channel_order_id", new TableInfo.Column("channel_order_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // channel_extra_data is the only nullable column, matching the CREATE statement in
        // createAllTables.
        _columnsPurchase.put("channel_extra_data", new TableInfo.Column("channel_extra_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("confirm_status", new TableInfo.Column("confirm_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurchase.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        HashSet<TableInfo.ForeignKey> _foreignKeysPurchase = new HashSet<TableInfo.ForeignKey>(0);
        HashSet<TableInfo.Index> _indicesPurchase = new HashSet<TableInfo.Index>(0);
        TableInfo _infoPurchase = new TableInfo("purchase", _columnsPurchase, _foreignKeysPurchase, _indicesPurchase);
        TableInfo _existingPurchase = TableInfo.read(_db, "purchase");
        // TableInfo equality compares columns, foreign keys and indices. Any difference, such as a
        // missing or retyped column, fails validation, and the message shows both the expected and
        // the found layouts.
        if (!_infoPurchase.equals(_existingPurchase)) {
            return new RoomOpenHelper.ValidationResult(false, "purchase(com.renrinex.android.asdk.core.database.model.PurchaseEntity).\n Expected:\n" + _infoPurchase + "\n Found:\n" + _existingPurchase);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
