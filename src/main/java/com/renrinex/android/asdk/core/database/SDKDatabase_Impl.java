/*
 * Room database implementation backed by a single purchase table. It builds the open helper around
 * SDKDatabaseOpenHelperDelegate and lazily creates one PurchaseDao_Impl per instance. It also
 * exposes static accessors that let the delegate set the connection, start invalidation tracking
 * and read the registered callbacks.
 */
package com.renrinex.android.asdk.core.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.renrinex.android.asdk.core.database.dao.PurchaseDao;
import com.renrinex.android.asdk.core.database.dao.PurchaseDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SDKDatabase_Impl extends SDKDatabase {
    public volatile PurchaseDao_Impl purchaseDaoImpl;

    @Override
    @NonNull
    public final SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration databaseConfiguration) {
        // The first hash must equal the one the delegate writes into room_master_table. The second
        // is the legacy identity hash, which Room also accepts.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration,
                new SDKDatabaseOpenHelperDelegate(this),
                "e2d3b124c34dccf4692e93f553213d40",
                "6079727f0ca6447ea4de725c57c43acd");
        SupportSQLiteOpenHelper.Configuration configuration1 = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(roomOpenHelper).build();
        return databaseConfiguration.sqliteOpenHelperFactory.create(configuration1);
    }

    @Override
    @NonNull
    public final InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> hashMap = new HashMap(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap(0);
        // There are no shadow tables or views, so both maps are empty and only purchase is
        // observed for changes.
        return new InvalidationTracker(this, hashMap, hashMap2, "purchase");
    }

    @Override
    public final void clearAllTables() {
        // Deleting rows is blocking I/O, so calling this on the main thread fails the assertion.
        assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = this.getOpenHelper().getWritableDatabase();
        try {
            this.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `purchase`");
            setTransactionSuccessful();
        } finally {
            this.endTransaction();
            // This runs after the transaction ends, whether or not the delete succeeded. The
            // checkpoint and VACUUM then reclaim space. VACUUM is skipped inside an enclosing
            // transaction, where SQLite rejects it.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }

        }

    }

    @Override
    @NonNull
    public final Map getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> hashMap = new HashMap();
        hashMap.put(PurchaseDao.class, PurchaseDao_Impl.getRequiredConverters());
        return hashMap;
    }

    @Override
    @NonNull
    public final Set getRequiredAutoMigrationSpecs() {
        HashSet hashSet = new HashSet();
        return hashSet;
    }

    @Override
    @NonNull
    public final List getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return Arrays.asList();
    }

    @Override
    public final PurchaseDao purchaseDao() {
        // This is double-checked locking. The volatile field lets the unlocked read see a fully
        // built DAO, and the recheck under the lock stops two threads from creating separate
        // instances.
        if (this.purchaseDaoImpl != null) {
            return this.purchaseDaoImpl;
        } else {
            synchronized (this) {
                if (this.purchaseDaoImpl == null) {
                    this.purchaseDaoImpl = new PurchaseDao_Impl(this);
                }

                return this.purchaseDaoImpl;
            }
        }
    }

    // Static accessors let the delegate reach RoomDatabase members.
    public static void setDatabase(SDKDatabase_Impl sdkDatabase, SupportSQLiteDatabase db) {
        sdkDatabase.mDatabase = db;
    }

    public static void initInvalidationTracker(SDKDatabase_Impl sdkDatabase, SupportSQLiteDatabase db) {
        sdkDatabase.internalInitInvalidationTracker(db);
    }

    // Returns the live callback list, which may be null. Each caller in the delegate checks for
    // null before iterating.
    public static List getCallbacks(SDKDatabase_Impl sdkDatabase) {
        return sdkDatabase.mCallbacks;
    }
}
