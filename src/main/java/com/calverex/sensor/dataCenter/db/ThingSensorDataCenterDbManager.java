/*
 * Manages two encrypted Room databases per device, one for temperature and one for humidity, each
 * in a file named from a fixed base plus the device id, and exposes synchronous insert, query,
 * count and delete calls over them. Each type has its own fair read-write lock: queries take the
 * read lock with a bounded wait and return 0, false or null on timeout or error, while inserts,
 * deletes, closes and replacements take the write lock. Databases are built in the constructor and
 * again on demand by ensureDatabaseInitialized before reads and inserts, so a database that failed
 * to open or was closed per type is rebuilt on next use. An exception whose message contains "not
 * a database" makes handleDatabaseError queue a background task that closes, deletes and rebuilds
 * that file under the write lock. closeDb marks the whole manager closed so later calls return
 * their defaults, until the public createDb clears the mark.
 */
package com.calverex.sensor.dataCenter.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.calverex.sensor.dataCenter.core.ThingSensorTemHumDBType;
import com.calverex.sensor.dataCenter.db.dao.SensorDataResult;
import com.calverex.sensor.dataCenter.db.entity.SensorDataEntity;
import com.calverex.sensor.dataCenter.db.entity.SensorDataRecordEntity;
import com.calverex.sensor.dataCenter.db.entity.SensorDayDataEntity;
import com.calverex.sensor.dataCenter.util.LogUtil;
import com.calverex.smart.encrypteddb.ThingRoomEncryptFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 单表温湿度数据库管理类 - 支持多device_id动态创建database
 */
public class ThingSensorDataCenterDbManager implements ISensorDataManager {

    private static final String TAG = "ThingSensorDataCenterDbManager";
    /**
     * Base names only; getDbName appends "_" and the device id, and createDb adds ".db" to get the
     * file name.
     */
    private static final String TEM_DB_NAME = "SENSOR_DB_TEM";
    private static final String HUM_DB_NAME = "SENSOR_DB_HUM";
    /**
     * Volatile because some paths read these fields without holding the lock: the fast check in
     * ensureDatabaseInitialized, the null checks in syncDeleteAllTableData and the public
     * createDb.
     */
    private volatile SensorDatabase mTemDataBase;
    private volatile SensorDatabase mHumDataBase;
    /**
     * Application context, so the manager keeps no reference to an activity or other shorter-lived
     * context.
     */
    private final Context mContext;
    private final String mDevId; // 保存device_id，用于动态创建新database

    // 数据库访问锁（公平读写锁）
    private final ReentrantReadWriteLock mTemDbLock = new ReentrantReadWriteLock(true);
    /**
     * Each lock guards only its own type's field and database: queries hold the read lock, while
     * inserts, deletes, closes and rebuilds hold the write lock and may replace or null the field.
     */
    private final ReentrantReadWriteLock mHumDbLock = new ReentrantReadWriteLock(true);

    // 标记是否已关闭，防止重复关闭
    private volatile boolean mIsClosed = false;

    // 标记是否正在重建数据库，防止重复重建
    private volatile boolean mTemDbRecreating = false;
    /**
     * Each flag is set by handleDatabaseError before it queues a rebuild and is cleared by that
     * rebuild task, so further error reports for the same type are dropped in the meantime.
     */
    private volatile boolean mHumDbRecreating = false;
    
    private final Object mDbInitLock = new Object();

    /**
     * Delegates with enableWal false, so both databases are built and files that do not exist yet
     * are created.
     */
    public ThingSensorDataCenterDbManager(Context context, String devId) {
        this(context, devId, false);
    }

    /**
     * Fills only fields that are still null, so calling it on a live manager never replaces an
     * open database, and clears mIsClosed so a manager shut by closeDb accepts calls again. With
     * enableWal true a database whose file is missing stays null here and is built later by
     * ensureDatabaseInitialized, which passes false.
     */
    public void createDb(String dev_id,boolean enableWal){
        if (this.mTemDataBase == null){
            this.mTemDataBase = createDb(dev_id, ThingSensorTemHumDBType.TEM,enableWal);
        }
        if (this.mHumDataBase == null){
            this.mHumDataBase = createDb(dev_id, ThingSensorTemHumDBType.HUM,enableWal);
        }
        this.mIsClosed = false;
    }

    /**
     * Stores devId so that lazy creation and rebuilds, which use mDevId rather than a parameter,
     * open the same file names as this first creation.
     */
    public ThingSensorDataCenterDbManager(Context context, String devId, boolean enableWal) {
        this.mContext = context.getApplicationContext();
        this.mDevId = devId;
        createDb(devId,enableWal);
    }

    /**
     * 创建database
     * @param enableWal 为true时，数据库文件不存在则跳过创建并返回null
     */
    private SensorDatabase createDb(String dev_id, ThingSensorTemHumDBType thingSensorTemHumType, boolean enableWal) {
        // Returns null for a type other than TEM or HUM, for a missing file when enableWal is
        // true, or when building or opening throws. Example: TEM with device id abc resolves to
        // SENSOR_DB_TEM_abc and the file SENSOR_DB_TEM_abc.db in the app's database directory.
        SensorDatabase dataBaseRet = null;
        String db_name = "";
        
        if (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) {
            //温度数据库
            db_name = TEM_DB_NAME;
            db_name = getDbName(db_name,dev_id);
        } else if (thingSensorTemHumType == ThingSensorTemHumDBType.HUM) {
            //湿度数据库
            db_name = HUM_DB_NAME;
            db_name = getDbName(db_name,dev_id);
        } else {
            return null;
        }
        
        LogUtil.d(TAG,"createDb dbName=" + db_name + ",checkExist=" + enableWal);
        
        // 检查数据库文件是否存在
        File dbPath = mContext.getDatabasePath(db_name + ".db");
        LogUtil.d(TAG,"dbPath=" + dbPath.getAbsolutePath() + ", exists=" + dbPath.exists() + ", length=" + dbPath.length());
        // This is the only effect of enableWal in this method: the file must already exist,
        // otherwise nothing is created and the caller's field stays null.
        if (enableWal && !dbPath.exists()) {
            LogUtil.d(TAG + "--createDb database " + thingSensorTemHumType.name() + " does not exist and checkExist=true, skipping");
            return null;
        }
        
        // 检查数据库文件是否为空文件（仅记录日志）
        File dbFile = mContext.getDatabasePath(db_name + ".db");
        // A zero-length file is only logged, and building goes on as for any other file.
        if (dbFile.exists() && dbFile.length() == 0) {
            LogUtil.w(TAG + "--createDb database " + thingSensorTemHumType.name() + " file exists but size is 0, will be handled by Room");
        }
        
        try {
            // Room 加密数据库
            ThingRoomEncryptFactory factories = new ThingRoomEncryptFactory(db_name);
            RoomDatabase.Builder<SensorDatabase> builder = Room.databaseBuilder(mContext, SensorDatabase.class, db_name + ".db")
                    .openHelperFactory(factories);
            // Both executors are static, so every manager instance and every database they build
            // share the same threads.
            builder.setQueryExecutor(sQueryExecutor);
            builder.setTransactionExecutor(sTransactionExecutor);
            
            // Room opens the file lazily, so build alone does not read it; the getWritableDatabase
            // call below forces the open so a corrupt or unreadable file throws here, inside this
            // try, rather than at the first query.
            dataBaseRet = builder.build();
            
            if (dataBaseRet == null) {
                LogUtil.e(TAG + "--createDb database " + thingSensorTemHumType.name() + " is null after build");
                return null;
            }
            
            // 触发数据库实际打开
            dataBaseRet.getOpenHelper().getWritableDatabase();
            LogUtil.d(TAG + "--createDb database " + thingSensorTemHumType.name() + " built successfully, isOpen=" + dataBaseRet.isOpen());
        } catch (Exception e) {
            // Any failure makes this method return null; only a message containing "not a
            // database", the text SQLite reports for a file it cannot recognise, also schedules a
            // background rebuild. When the caller holds this type's write lock, as
            // ensureDatabaseInitialized does, the queued rebuild waits until that lock is
            // released.
            LogUtil.e(TAG + "--createDb error for " + thingSensorTemHumType.name() + ":" + e.getMessage());
            // Corruption is not deleted here. It is handed to handleDatabaseError, which deletes
            // the file in the background while holding the write lock.
            if (e.getMessage() != null && e.getMessage().contains("not a database")) {
                LogUtil.e(TAG + "--createDb database " + thingSensorTemHumType.name() + " is corrupted, but cannot delete here (may be in use)");
                handleDatabaseError(thingSensorTemHumType, e);
            }
            return null;
        }

        return dataBaseRet;
    }
    /**
     * Closes the humidity database if it is open and always nulls the field in finally, even when
     * close throws, so the next ensureDatabaseInitialized builds a fresh one. Each caller in this
     * class holds mHumDbLock's write lock around it.
     */
    private void closeHumDb(){
        if (mHumDataBase != null) {
            try {
                if (mHumDataBase.isOpen()) {
                    mHumDataBase.close();
                    LogUtil.i(TAG+"--closeHumDb success");
                }
            } catch (Exception e) {
                LogUtil.e(TAG+"--closeHumDb error:" + e.getMessage());
            } finally {
                mHumDataBase = null;
            }
        }
    }
    /**
     * Same steps as closeHumDb for the temperature field; each caller in this class holds
     * mTemDbLock's write lock around it.
     */
    private void closeTemDb(){
        if (mTemDataBase != null) {
            try {
                if (mTemDataBase.isOpen()) {
                    mTemDataBase.close();
                    LogUtil.i(TAG+"--closeTemDb success");
                }
            } catch (Exception e) {
                LogUtil.e(TAG+"--closeTemDb error:" + e.getMessage());
            } finally {
                mTemDataBase = null;
            }
        }
    }

    /**
     * 延迟初始化数据库 - 如果database未创建，则按需创建
     * 此方法应该在需要database时调用，确保database已创建
     */
    private void ensureDatabaseInitialized(ThingSensorTemHumDBType type) {
        // Double-checked creation: the volatile field is read once without a lock as a fast path,
        // then re-read under the write lock so that two threads which both saw null build only one
        // database.
        SensorDatabase targetDb = (type == ThingSensorTemHumDBType.TEM) ? mTemDataBase : mHumDataBase;
        
        if (targetDb == null) {
            ReentrantReadWriteLock dbLock = (type == ThingSensorTemHumDBType.TEM) ? mTemDbLock : mHumDbLock;
            dbLock.writeLock().lock();
            try {
                targetDb = (type == ThingSensorTemHumDBType.TEM) ? mTemDataBase : mHumDataBase;
                if (targetDb == null) {
                    LogUtil.w(TAG + "--ensureDatabaseInitialized " + type.name() + " database is null, creating...");
                    // 创建失败时重试
                    int maxRetries = 3;
                    SensorDatabase newDb = null;
                    int retryCount = 0;
                    // Up to three attempts: a null result waits 100 ms after the first failure and
                    // 200 ms after the second, and the third failure ends the loop without
                    // sleeping. The write lock is held through these sleeps, so readers of this
                    // type wait, and one that cannot get the read lock within 2 s returns its
                    // default.
                    while (retryCount < maxRetries && newDb == null) {
                        try {
                            // Passes false for enableWal so a missing file is created rather than
                            // skipped.
                            newDb = createDb(mDevId, type, false);
                            if (newDb != null) {
                                // 成功创建后立即赋值
                                if (type == ThingSensorTemHumDBType.TEM) {
                                    // Assigned while still holding the write lock, so any reader
                                    // that later takes the read lock sees the new database.
                                    mTemDataBase = newDb;
                                } else {
                                    mHumDataBase = newDb;
                                }
                                LogUtil.i(TAG + "--ensureDatabaseInitialized " + type.name() + " database created successfully on attempt " + (retryCount + 1));
                                break;
                            } else {
                                retryCount++;
                                if (retryCount < maxRetries) {
                                    LogUtil.w(TAG + "--ensureDatabaseInitialized " + type.name() + " database creation failed, retrying (" + retryCount + "/" + maxRetries + ")...");
                                    // 短暂等待后重试
                                    Thread.sleep(100 * retryCount);
                                }
                            }
                        } catch (Exception e) {
                            retryCount++;
                            LogUtil.e(TAG + "--ensureDatabaseInitialized " + type.name() + " error on attempt " + retryCount + ":" + e.getMessage());
                            if (retryCount < maxRetries) {
                                try {
                                    Thread.sleep(100 * retryCount);
                                } catch (InterruptedException ie) {
                                    // Restores the interrupt flag and stops retrying, leaving the
                                    // field null.
                                    Thread.currentThread().interrupt();
                                    break;
                                }
                            }
                        }
                    }
                    // Failure is only logged; each caller then finds a null field under its own
                    // lock and returns its default value.
                    if (newDb == null) {
                        LogUtil.e(TAG + "--ensureDatabaseInitialized " + type.name() + " database creation failed after " + maxRetries + " attempts");
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG + "--ensureDatabaseInitialized error:" + e.getMessage());
            } finally {
                dbLock.writeLock().unlock();
            }
        }
    }

    /**
     * Example: ("SENSOR_DB_TEM", "abc") gives "SENSOR_DB_TEM_abc"; string concatenation turns a
     * null devId into the text "null".
     */
    private String getDbName(String dbName, String devId){
        return dbName + "_" + devId;
    }

    /**
     * Room runs queries of every database built here on this pool of four threads, and this class
     * also queues its rebuild and deferred-close tasks on it.
     */
    private static final ExecutorService sQueryExecutor = Executors.newFixedThreadPool(4);

    /**
     * Room runs transactions of every database built here on these two threads.
     */
    private static final ExecutorService sTransactionExecutor = Executors.newFixedThreadPool(2);


    /**
     * 处理数据库错误，如果是"not a database"错误，在后台线程中重建数据库
     * @param thingSensorTemHumType 数据库类型
     * @param e 异常对象
     */
    private void handleDatabaseError(ThingSensorTemHumDBType thingSensorTemHumType, Exception e) {
        // Any exception whose message lacks "not a database" is ignored, so callers may pass every
        // error here and only corruption leads to a rebuild. The recreating flag lets only one
        // rebuild per type be queued at a time.
        if (e.getMessage() != null && e.getMessage().contains("not a database")) {
            // 检查是否已经在重建中，避免重复重建
            boolean isRecreating = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDbRecreating : mHumDbRecreating;
            if (isRecreating) {
                LogUtil.d(TAG + "--handleDatabaseError database " + thingSensorTemHumType.name() + " is already being recreated, skipping");
                return;
            }
            if (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) {
                mTemDbRecreating = true;
            } else {
                mHumDbRecreating = true;
            }
            LogUtil.e(TAG + "--handleDatabaseError database " + thingSensorTemHumType.name() + " is corrupted, will recreate in background");
            // 在后台线程中重建数据库，避免阻塞调用线程
            sQueryExecutor.execute(() -> {
                ReentrantReadWriteLock dbLock = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDbLock : mHumDbLock;
                dbLock.writeLock().lock();
                try {
                    // 再次检查，可能已经被其他线程重建
                    SensorDatabase currentDb = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDataBase : mHumDataBase;
                    // A null field, as when corruption surfaced while createDb was still building
                    // the database, skips the probe and close and goes straight to deleting the
                    // file.
                    if (currentDb != null) {
                        try {
                            // 尝试查询最新时间戳，如果成功说明数据库已恢复
                            currentDb.sensorDataDao().queryLatestTimestamp();
                            LogUtil.i(TAG + "--handleDatabaseError database " + thingSensorTemHumType.name() + " seems recovered, skipping recreation");
                            return;
                        } catch (Exception ex) {
                            // 确实还有问题，继续重建
                            LogUtil.e(TAG + "--handleDatabaseError database " + thingSensorTemHumType.name() + " confirmed corrupted");
                        }
                        // 关闭损坏的数据库
                        try {
                            currentDb.close();
                            LogUtil.d(TAG + "--handleDatabaseError closed database " + thingSensorTemHumType.name());
                        } catch (Exception ex) {
                            LogUtil.e(TAG + "--handleDatabaseError close error:" + ex.getMessage());
                        }
                        // 清空引用
                        if (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) {
                            // Nulled here so that, if deletion or recreation fails below, later
                            // calls see null and ensureDatabaseInitialized tries to build anew.
                            mTemDataBase = null;
                        } else {
                            mHumDataBase = null;
                        }
                    }
                    // 等待文件锁释放
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                    }
                    // 删除损坏的数据库文件，带重试机制
                    String deviceId = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? TEM_DB_NAME : HUM_DB_NAME;
                    String dbName = getDbName(deviceId, mDevId);
                    boolean deleted = false;
                    int maxDeleteRetries = 3;
                    // Up to three delete attempts, waiting 200 ms after the first failure and 400
                    // ms after the second; deleteDatabase returning false counts as a failure just
                    // like an exception.
                    for (int i = 0; i < maxDeleteRetries && !deleted; i++) {
                        try {
                            if (mContext.deleteDatabase(dbName + ".db")) {
                                deleted = true;
                                LogUtil.i(TAG + "--handleDatabaseError deleted corrupted database " + thingSensorTemHumType.name() + " on attempt " + (i + 1));
                                break;
                            }
                            LogUtil.w(TAG + "--handleDatabaseError delete database " + thingSensorTemHumType.name() + " failed on attempt " + (i + 1));
                        } catch (Exception ex) {
                            LogUtil.e(TAG + "--handleDatabaseError delete error on attempt " + (i + 1) + ":" + ex.getMessage());
                        }
                        if (i < maxDeleteRetries - 1) {
                            try {
                                Thread.sleep(200 * (i + 1));
                            } catch (InterruptedException ie) {
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    }
                    if (!deleted) {
                        LogUtil.e(TAG + "--handleDatabaseError failed to delete database " + thingSensorTemHumType.name() + " after " + maxDeleteRetries + " attempts");
                    }
                    // 重新创建数据库
                    SensorDatabase newDb = createDb(mDevId, thingSensorTemHumType, false);
                    // If closeDb ran while this task waited, the new database is closed instead of
                    // stored, so a closed manager is not reopened in the background.
                    if (newDb != null && mIsClosed) {
                        newDb.close();
                        LogUtil.i(TAG + "--handleDatabaseError database " + thingSensorTemHumType.name() + " recreated after closeDb, closed again");
                    } else if (newDb != null) {
                        if (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) {
                            mTemDataBase = newDb;
                        } else {
                            mHumDataBase = newDb;
                        }
                        LogUtil.i(TAG + "--handleDatabaseError database " + thingSensorTemHumType.name() + " recreated successfully");
                    } else {
                        LogUtil.e(TAG + "--handleDatabaseError failed to recreate database " + thingSensorTemHumType.name());
                    }
                } finally {
                    // Unlock comes before the flag is cleared, so an error reported in the gap
                    // between the two is still skipped.
                    dbLock.writeLock().unlock();
                    if (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) {
                        mTemDbRecreating = false;
                    } else {
                        mHumDbRecreating = false;
                    }
                }
            });
        }
    }
    
    /**
     * 检查数据库状态是否有效
     */
    private boolean isDatabaseValid(SensorDatabase database) {
        // Returns false for null, for a closed database, or when isOpen itself throws.
        if (database == null) {
            return false;
        }
        try {
            // 尝试检查数据库是否打开
            return database.isOpen();
        } catch (Exception e) {
            LogUtil.e(TAG + "--isDatabaseValid error:" + e.getMessage());
            return false;
        }
    }
    
    /**
     * 安全关闭数据库
     */
    private void safeCloseDatabase(ThingSensorTemHumDBType type) {
        // Closes under the write lock and nulls the field only when the database was open; a
        // non-null reference to an already closed database stays in place.
        ReentrantReadWriteLock dbLock = (type == ThingSensorTemHumDBType.TEM) ? mTemDbLock : mHumDbLock;
        dbLock.writeLock().lock();
        try {
            SensorDatabase targetDb = (type == ThingSensorTemHumDBType.TEM) ? mTemDataBase : mHumDataBase;
            if (targetDb != null && targetDb.isOpen()) {
                try {
                    targetDb.close();
                    LogUtil.d(TAG + "--safeCloseDatabase " + type.name() + " closed");
                } catch (Exception e) {
                    LogUtil.e(TAG + "--safeCloseDatabase " + type.name() + " error:" + e.getMessage());
                }
                if (type == ThingSensorTemHumDBType.TEM) {
                    mTemDataBase = null;
                } else {
                    mHumDataBase = null;
                }
            }
        } finally {
            dbLock.writeLock().unlock();
        }
    }

    /**
     * Closes one type under its write lock, blocking until current readers finish. mIsClosed is
     * left unchanged, so the next read or insert of that type rebuilds it through
     * ensureDatabaseInitialized; a null type, or any type other than TEM and HUM, does nothing.
     */
    public void close(ThingSensorTemHumDBType thingSensorTemHumDBType) {
        if (thingSensorTemHumDBType == ThingSensorTemHumDBType.TEM){
            mTemDbLock.writeLock().lock();
            try {
                closeTemDb();
            } finally {
                mTemDbLock.writeLock().unlock();
            }
        } else if (thingSensorTemHumDBType == ThingSensorTemHumDBType.HUM){
            mHumDbLock.writeLock().lock();
            try {
                closeHumDb();
            } finally {
                mHumDbLock.writeLock().unlock();
            }
        }
    }

    @Override
    public void closeDb() {
        // A second call returns at once. The flag is set before any lock is taken so that calls
        // starting from now return their defaults without touching either database.
        if (mIsClosed) {
            LogUtil.w(TAG + "--closeDb already closed");
            return;
        }
        mIsClosed = true;
        LogUtil.i(TAG + "--closeDb");
        try {
            // Waits at most 100 ms for the write lock; if queries hold it longer, the close moves
            // to the query pool and this call goes on without waiting, so the database may still
            // be open when closeDb returns.
            boolean temAcquired = mTemDbLock.writeLock().tryLock(100, TimeUnit.MILLISECONDS);
            if (temAcquired) {
                try {
                    closeTemDb();
                } finally {
                    mTemDbLock.writeLock().unlock();
                }
            } else {
                LogUtil.w(TAG + "--closeDb tem lock not acquired, closing asynchronously");
                sQueryExecutor.execute(() -> {
                    mTemDbLock.writeLock().lock();
                    try {
                        closeTemDb();
                    } finally {
                        mTemDbLock.writeLock().unlock();
                    }
                });
            }
            // The humidity wait starts only after the temperature step, so closeDb can block for
            // about 200 ms in total.
            boolean humAcquired = mHumDbLock.writeLock().tryLock(100, TimeUnit.MILLISECONDS);
            if (humAcquired) {
                try {
                    closeHumDb();
                } finally {
                    mHumDbLock.writeLock().unlock();
                }
            } else {
                LogUtil.w(TAG + "--closeDb hum lock not acquired, closing asynchronously");
                sQueryExecutor.execute(() -> {
                    mHumDbLock.writeLock().lock();
                    try {
                        closeHumDb();
                    } finally {
                        mHumDbLock.writeLock().unlock();
                    }
                });
            }
        } catch (InterruptedException e) {
            // An interrupt during either wait hands both closes to one background task,
            // temperature first; closing an already null field does nothing, so a type closed
            // above is unaffected.
            Thread.currentThread().interrupt();
            LogUtil.e(TAG + "--closeDb interrupted:" + e.getMessage());
            sQueryExecutor.execute(() -> {
                mTemDbLock.writeLock().lock();
                try {
                    closeTemDb();
                } finally {
                    mTemDbLock.writeLock().unlock();
                }
                mHumDbLock.writeLock().lock();
                try {
                    closeHumDb();
                } finally {
                    mHumDbLock.writeLock().unlock();
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG + "--closeDb error:" + e.getMessage());
        }
    }

    /**
     * 查询时间戳对应的数据条目数
     */
    @Override
    public long syncCountByTs(ThingSensorTemHumDBType thingSensorTemHumType, long stTs, long edTs) {
        // A closed manager reports 0, and 0 is also returned on lock timeout, null database,
        // interrupt and error, so callers cannot tell an empty range from a failure.
        if (mIsClosed) {
            LogUtil.e(TAG + "❌❌❌--syncCountByTs database is closed");
            return 0;
        }
        
        // 延迟初始化：如果database未创建，按需创建
        ensureDatabaseInitialized(thingSensorTemHumType);
        
        // 使用读锁保护数据库访问（与写操作互斥）
        // 无法立即获取锁时最多等待2秒，超时返回0
        ReentrantReadWriteLock dbLock = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDbLock : mHumDbLock;
        boolean locked = false;
        try {
            // 尝试快速获取锁
            locked = dbLock.readLock().tryLock();
            if (!locked) {
                // 如果快速获取失败，尝试等待最多2秒
                locked = dbLock.readLock().tryLock(2000, TimeUnit.MILLISECONDS);
                if (!locked) {
                    LogUtil.w(TAG + "--syncCountByTs failed to acquire read lock for " + thingSensorTemHumType.name() + " after 2000ms");
                    return 0;
                }
            }
            
            // Re-read under the lock because a rebuild or close may have replaced or nulled the
            // field after ensureDatabaseInitialized returned.
            SensorDatabase targetDb = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDataBase : mHumDataBase;
            if (targetDb != null) {
                return targetDb.sensorDataDao().syncCountSensorDataByTime(stTs,edTs);
            } else {
                LogUtil.e(TAG+"❌❌❌--syncCountByTs database is null for " + thingSensorTemHumType.name());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtil.e(TAG+"❌❌❌--syncCountByTs interrupted:" + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG+"❌❌❌--syncCountByTs error:" + e.getMessage());
            // Called while this thread still holds the read lock; the queued rebuild cannot take
            // the write lock until the finally below releases it.
            handleDatabaseError(thingSensorTemHumType, e);
        } finally {
            // locked guards the unlock so that a timeout, or an interrupt during the timed
            // tryLock, never releases a lock this thread does not hold.
            if (locked) {
                dbLock.readLock().unlock();
            }
        }
        return 0;
    }

    @Override
    public void syncDeleteAllTableData() {
        // Each type is cleared only if its field is non-null at this moment; a type never created
        // is skipped rather than created first.
        if (mTemDataBase != null) {
            syncDeleteTableData(ThingSensorTemHumDBType.TEM);
        }
        if (mHumDataBase != null) {
            syncDeleteTableData(ThingSensorTemHumDBType.HUM);
        }
    }

    @Override
    public void syncDeleteTableData(ThingSensorTemHumDBType thingSensorTemHumType) {
        if (mIsClosed) {
            LogUtil.e(TAG + "❌❌❌--syncDeleteTableData database is closed");
            return;
        }
        
        // 使用写锁保护数据库访问
        ReentrantReadWriteLock dbLock = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDbLock : mHumDbLock;
        // Takes the write lock with no timeout, so this call waits behind running reads, inserts
        // or a rebuild of the same type; there is no lazy creation here, and a null field is only
        // logged.
        dbLock.writeLock().lock();
        try {
            if (thingSensorTemHumType == ThingSensorTemHumDBType.TEM && mTemDataBase != null){
                mTemDataBase.sensorDataDao().deleteAll();
            }else if (thingSensorTemHumType == ThingSensorTemHumDBType.HUM && mHumDataBase != null){
                mHumDataBase.sensorDataDao().deleteAll();
            } else {
                LogUtil.e(TAG + "❌❌❌--syncDeleteTableData type:" + thingSensorTemHumType);
            }
        } catch (Exception e) {
            // Errors are only logged and never passed to handleDatabaseError, so corruption found
            // here does not start a rebuild.
            LogUtil.e(TAG + "❌❌❌--syncDeleteTableData error:" + e.getMessage());
        } finally {
            dbLock.writeLock().unlock();
        }
    }

    /**
     * 查询时间戳区间对应的记录是否存在
     */
    @Override
    public boolean syncExistRecord(ThingSensorTemHumDBType thingSensorTemHumType, long startTs, long endTs) {
        // false covers both the case with no matching record and every failure path: closed, lock
        // timeout, null database, interrupt or error.
        if (mIsClosed) {
            LogUtil.e(TAG + "❌❌❌--syncExistRecord database is closed");
            return false;
        }
        
        // 延迟初始化：如果database未创建，按需创建
        ensureDatabaseInitialized(thingSensorTemHumType);
        
        // 使用读锁保护数据库访问（与写操作互斥）
        // 无法立即获取锁时最多等待2秒，超时返回false
        ReentrantReadWriteLock dbLock = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDbLock : mHumDbLock;
        boolean locked = false;
        try {
            // 尝试快速获取锁
            locked = dbLock.readLock().tryLock();
            if (!locked) {
                // 如果快速获取失败，尝试等待最多2秒
                locked = dbLock.readLock().tryLock(2000, TimeUnit.MILLISECONDS);
                if (!locked) {
                    LogUtil.w(TAG + "--syncExistRecord failed to acquire read lock for " + thingSensorTemHumType.name() + " after 2000ms");
                    return false;
                }
            }
            
            SensorDatabase targetDb = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDataBase : mHumDataBase;
            if (targetDb != null) {
                // Existence is judged only by result != null; the returned value itself is never
                // inspected.
                Integer result = targetDb.sensorDataDao().syncQuerySensorDataRecord(startTs,endTs);
                return result != null;
            } else {
                LogUtil.e(TAG+"❌❌❌--syncQueryStatusByTs database is null for " + thingSensorTemHumType.name());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtil.e(TAG+"❌❌❌--syncExistRecord interrupted:: type="+thingSensorTemHumType.name() + ":" + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG+"❌❌❌--syncExistRecord error: type="+thingSensorTemHumType.name() + ":" + e.getMessage());
            handleDatabaseError(thingSensorTemHumType, e);
        } finally {
            if (locked) {
                dbLock.readLock().unlock();
            }
        }
        return false;
    }

    @Override
    public void syncInsertData(ThingSensorTemHumDBType thingSensorTemHumType,List<SensorDataEntity> dataList, List<SensorDayDataEntity> dataDayList) {
        if (mIsClosed) {
            LogUtil.e(TAG + "❌❌❌--syncInsertData database is closed");
            return;
        }
        
        // A null or empty dataList returns before lazy creation, so it neither creates a database
        // nor takes a lock; dataDayList is not checked and goes to the DAO as given.
        if (dataList == null || dataList.isEmpty()) {
            LogUtil.w(TAG + "--syncInsertData dataList is empty");
            return;
        }
        
        // 延迟初始化：如果database未创建，按需创建
        ensureDatabaseInitialized(thingSensorTemHumType);
        
        // 使用锁保护数据库访问（写操作需要获取写锁）
        ReentrantReadWriteLock dbLock = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDbLock : mHumDbLock;
        // The write lock is held across all attempts and their sleeps, so reads of this type wait
        // at most their 2 s and then return defaults.
        dbLock.writeLock().lock();
        try {
            SensorDatabase targetDb = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDataBase : mHumDataBase;
            if (targetDb != null) {
                // 插入失败时重试，数据库损坏时不重试
                int maxRetries = 3;
                boolean success = false;
                // Up to three attempts, 30 ms after the first failure and 60 ms after the second,
                // each resending the same two lists.
                for (int i = 0; i < maxRetries && !success; i++) {
                    try {
                        List<Long> longs = targetDb.sensorDataDao().syncInsertSensorDataAndDayData(dataList, dataDayList);
                        // insertSize is the number of ids the DAO returned, or 0 if it returned
                        // null; it is only logged and never compared with dataSize.
                        LogUtil.i(TAG + "--syncInsertData  " + thingSensorTemHumType.name() + "  dataSize=" + dataList.size() + ",insertSize=" + (longs != null ? longs.size() : 0));
                        success = true;
                    } catch (Exception e) {
                        LogUtil.e(TAG + "--❌❌   syncInsertData error (retry " + (i + 1) + "/" + maxRetries + "):" + e.getMessage());
                        
                        // 检查是否是数据库损坏错误
                        if (e.getMessage() != null && e.getMessage().contains("not a database")) {
                            // Corruption schedules one background rebuild and ends the retries;
                            // the rebuild task waits for the write lock this thread still holds.
                            LogUtil.e(TAG + "--❌❌   syncInsertData database corrupted, handling error");
                            handleDatabaseError(thingSensorTemHumType, e);
                            // 如果是损坏错误，不需要重试，直接退出
                            break;
                        }
                        
                        if (i < maxRetries - 1) {
                            try {
                                Thread.sleep(30 * (i + 1));
                            } catch (InterruptedException ie) {
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    }
                }
                // A failed insert is only logged; the method returns normally and the lists are
                // not kept for a later attempt.
                if (!success) {
                    LogUtil.e(TAG + "--❌❌   syncInsertData failed after " + maxRetries + " retries");
                }
            } else {
                LogUtil.e(TAG + "--❌❌   syncInsertData database is null for " + thingSensorTemHumType.name());
            }
        } finally {
            dbLock.writeLock().unlock();
        }
    }

    @Override
    public void syncInsertRecord(ThingSensorTemHumDBType thingSensorTemHumType, long startTs, long endTs) {
        if (mIsClosed) {
            LogUtil.e(TAG + "❌❌❌--syncInsertRecord database is closed");
            return;
        }
        
        // 延迟初始化：如果database未创建，按需创建
        ensureDatabaseInitialized(thingSensorTemHumType);
        
        // 使用锁保护数据库访问（写操作需要获取写锁）
        ReentrantReadWriteLock dbLock = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDbLock : mHumDbLock;
        dbLock.writeLock().lock();
        try {
            SensorDatabase targetDb = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDataBase : mHumDataBase;
            if (targetDb != null) {
                // A single insert with no retry; startTs and endTs are stored as given, with no
                // check on their order, and any exception goes on to handleDatabaseError, which
                // acts only on corruption.
                targetDb.sensorDataDao().syncInsertSensorDataRecord(new SensorDataRecordEntity(startTs,endTs));
            } else {
                LogUtil.e(TAG+"❌❌❌--syncInsertRecord database is null for " + thingSensorTemHumType.name());
            }
        } catch (Exception e) {
            LogUtil.e(TAG+"❌❌❌--syncInsertRecord error:" + e.getMessage());
            // 检查是否是数据库损坏错误
            handleDatabaseError(thingSensorTemHumType, e);
        } finally {
            dbLock.writeLock().unlock();
        }

    }

    /**
     * 按照时间戳区间查询
     */
    @Override
    public SensorDataResult syncQuery(ThingSensorTemHumDBType thingSensorTemHumType, long startTs, long endTs, List<Long> duration) {
        // null is the result for a closed manager, lock timeout, missing database, interrupt or
        // error, so callers must expect null as well as the DAO's own result.
        if (mIsClosed) {
            LogUtil.e(TAG + "❌❌❌--syncQuery database is closed");
            return null;
        }
        
        // 延迟初始化：如果database未创建，按需创建
        ensureDatabaseInitialized(thingSensorTemHumType);
        
        // 使用读锁保护数据库访问（与写操作互斥）
        // 无法立即获取锁时最多等待2秒，超时返回null
        ReentrantReadWriteLock dbLock = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDbLock : mHumDbLock;
        boolean locked = false;
        try {
            // 尝试快速获取锁（如果失败，尝试短时间等待）
            locked = dbLock.readLock().tryLock();
            if (!locked) {
                // 如果快速获取失败，尝试等待最多2秒
                locked = dbLock.readLock().tryLock(2000, TimeUnit.MILLISECONDS);
                if (!locked) {
                    LogUtil.w(TAG + "--syncQuery failed to acquire read lock for " + thingSensorTemHumType.name() + " after 2000ms, database may be very busy");
                    return null;
                }
            }
            
            SensorDatabase targetDb = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDataBase : mHumDataBase;
            if (targetDb != null) {
                // The range and duration go to the DAO as given; no bounds or null check is made
                // on them here.
                return targetDb.sensorDataDao().query(startTs, endTs, duration);
            } else {
                LogUtil.e(TAG+"❌❌❌--syncQuery database is null for " + thingSensorTemHumType.name());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtil.e(TAG+"❌❌❌--syncQuery interrupted:" + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG+"❌❌❌--syncQuery error:" + e.getMessage());
            // 检查是否是数据库损坏错误
            handleDatabaseError(thingSensorTemHumType, e);
        } finally {
            if (locked) {
                dbLock.readLock().unlock();
            }
        }
        return null;
    }

    @Override
    public List<SensorDataEntity> syncQueryAllRealData(ThingSensorTemHumDBType thingSensorTemHumType, long startTs, long endTs) {
        // Same locking and fallback pattern as syncQuery, with null returned on every failure
        // path.
        if (mIsClosed) {
            LogUtil.e(TAG + "❌❌❌--syncQueryAllRealData database is closed");
            return null;
        }
        
        // 延迟初始化：如果database未创建，按需创建
        ensureDatabaseInitialized(thingSensorTemHumType);
        
        // 使用读锁保护数据库访问（与写操作互斥）
        // 无法立即获取锁时最多等待2秒，超时返回null
        ReentrantReadWriteLock dbLock = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDbLock : mHumDbLock;
        boolean locked = false;
        try {
            // 尝试快速获取锁
            locked = dbLock.readLock().tryLock();
            if (!locked) {
                // 如果快速获取失败，尝试等待最多2秒
                locked = dbLock.readLock().tryLock(2000, TimeUnit.MILLISECONDS);
                if (!locked) {
                    LogUtil.w(TAG + "--syncQueryAllRealData failed to acquire read lock for " + thingSensorTemHumType.name() + " after 2000ms, database may be very busy");
                    return null;
                }
            }
            
            SensorDatabase targetDb = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDataBase : mHumDataBase;
            if (targetDb != null) {
                return targetDb.sensorDataDao().syncQuerySensorDataByTime(startTs, endTs);
            } else {
                LogUtil.e(TAG+"❌❌❌--syncQueryAllRealData database is null for " + thingSensorTemHumType.name());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtil.e(TAG+"❌❌❌--syncQueryAllRealData interrupted:" + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG+"❌❌❌--syncQueryAllRealData error:" + e.getMessage());
            // 检查是否是数据库损坏错误
            handleDatabaseError(thingSensorTemHumType, e);
        } finally {
            if (locked) {
                dbLock.readLock().unlock();
            }
        }
        return null;
    }

    @Override
    public Long syncQueryLatestTimestamp(ThingSensorTemHumDBType thingSensorTemHumType) {
        // null comes from every failure path as well as from the DAO itself, so callers cannot
        // tell a failure from a null timestamp.
        if (mIsClosed) {
            LogUtil.e(TAG + "❌❌❌--syncQueryLatestTimestamp database is closed");
            return null;
        }
        
        // 延迟初始化：如果database未创建，按需创建
        ensureDatabaseInitialized(thingSensorTemHumType);
        
        // 使用读锁保护数据库访问（与写操作互斥）
        // 无法立即获取锁时最多等待2秒，超时返回null
        ReentrantReadWriteLock dbLock = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDbLock : mHumDbLock;
        boolean locked = false;
        try {
            // 尝试快速获取锁
            locked = dbLock.readLock().tryLock();
            if (!locked) {
                // 如果快速获取失败，尝试等待最多2秒
                locked = dbLock.readLock().tryLock(2000, TimeUnit.MILLISECONDS);
                if (!locked) {
                    LogUtil.w(TAG + "--syncQueryLatestTimestamp failed to acquire read lock for " + thingSensorTemHumType.name() + " after 2000ms, database may be very busy");
                    return null;
                }
            }
            
            SensorDatabase targetDb = (thingSensorTemHumType == ThingSensorTemHumDBType.TEM) ? mTemDataBase : mHumDataBase;
            if (targetDb != null) {
                // handleDatabaseError's recovery probe uses this same DAO call to decide whether a
                // database works again.
                return targetDb.sensorDataDao().queryLatestTimestamp();
            } else {
                LogUtil.e(TAG+"❌❌❌--syncQueryLatestTimestamp database is null for " + thingSensorTemHumType.name());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            LogUtil.e(TAG+"❌❌❌--syncQueryLatestTimestamp interrupted: type="+thingSensorTemHumType.name() + ":" + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG+"❌❌❌--syncQueryLatestTimestamp error: type="+thingSensorTemHumType.name() + ":" + e.getMessage());
            // 检查是否是数据库损坏错误
            handleDatabaseError(thingSensorTemHumType, e);
        } finally {
            if (locked) {
                dbLock.readLock().unlock();
            }
        }
        return null;
    }

    /**
     * 同时查询温度和湿度的最新时间戳
     */
    @Override
    public Map<ThingSensorTemHumDBType, Long> syncQueryLatestTimestamps() {
        // The map always holds both keys; a closed manager gives null for both without touching
        // either database.
        Map<ThingSensorTemHumDBType, Long> result = new HashMap<>();
        
        if (mIsClosed) {
            LogUtil.e(TAG + "❌❌❌--syncQueryLatestTimestamps database is closed");
            result.put(ThingSensorTemHumDBType.TEM, null);
            result.put(ThingSensorTemHumDBType.HUM, null);
            return result;
        }
        
            // 延迟初始化：确保两个database都已创建
            ensureDatabaseInitialized(ThingSensorTemHumDBType.TEM);
            // 两次初始化之间短暂等待30ms
            try {
                // The 30 ms pause separates the two creations; an interrupt only restores the flag
                // and the humidity creation still runs.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Both types are created here before either query; each syncQueryLatestTimestamp below
            // calls ensureDatabaseInitialized again, which does nothing once the field is set.
            ensureDatabaseInitialized(ThingSensorTemHumDBType.HUM);
        
        // 查询温度和湿度的时间戳
        // 即使返回 null（锁超时、数据库不存在等），result map 中也保留对应的 key
        Long temTs = syncQueryLatestTimestamp(ThingSensorTemHumDBType.TEM);
        Long humTs = syncQueryLatestTimestamp(ThingSensorTemHumDBType.HUM);
        result.put(ThingSensorTemHumDBType.TEM, temTs); // 可能为 null
        result.put(ThingSensorTemHumDBType.HUM, humTs); // 可能为 null
        
        return result;
    }
}
