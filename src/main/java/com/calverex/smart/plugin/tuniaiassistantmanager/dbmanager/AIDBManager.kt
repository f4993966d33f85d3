/*
 * One SQLite table holds the history, one row per ThingAIHistory, with primaryId assigned by
 * AUTOINCREMENT. List reads go through the private query, which always filters on the signed-in
 * user's id hash and the current home. It then adds optional id-bound, request, channel and
 * session filters, newest first. Writes map a record through values, and reads rebuild one through
 * read.
 */
package com.calverex.smart.plugin.tuniaiassistantmanager.dbmanager

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.calverex.smart.plugin.tuniaiassistantmanager.bean.HistoryReq
import com.calverex.smart.plugin.tuniaiassistantmanager.dbmanager.text.ThingAIHistory
import com.calverex.smart.plugin.tuniaiassistantmanager.helper.Utils

/** The AI assistant's history on the phone: the signed-in user's records of the current home. */
class AIDBManager private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "thing_ai_history.db"
        private const val DB_VERSION = 1
        private const val TABLE = "ai_history"
        /**
         * Order matters: read takes columns by index in this order, so primaryId is 0 and session
         * is 13.
         */
        private val COLUMNS = arrayOf(
            "primaryId", "code", "message", "requestId", "userId", "homeId", "source", "data",
            "createTime", "updateTime", "type", "channel", "options", "session"
        )

        @Volatile
        private var instance: AIDBManager? = null

        /**
         * The volatile field is checked without a lock; the lock is only taken to create the first
         * instance. Holding the application context means the shared instance does not keep the
         * caller's activity alive.
         */
        fun getInstance(context: Context): AIDBManager =
            instance ?: synchronized(this) {
                instance ?: AIDBManager(context.applicationContext).also { instance = it }
            }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (primaryId INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, message TEXT, " +
                "requestId TEXT, userId TEXT, homeId INTEGER, source INTEGER, data TEXT, createTime INTEGER, " +
                "updateTime INTEGER, type TEXT, channel TEXT, options TEXT, session TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** @return the new record's id, or null when it could not be stored */
    fun insert(history: ThingAIHistory): Long? {
        // insert gives -1 on failure, which becomes null. On success the new id is also written
        // back into the record.
        val id = writableDatabase.insert(TABLE, null, values(history))
        return if (id < 0) null else id.also { history.primaryId = it }
    }

    fun update(history: ThingAIHistory): Int {
        // updateTime is stamped on the passed record itself before the row is written; the result
        // is the number of rows changed.
        history.updateTime = System.currentTimeMillis()
        return writableDatabase.update(TABLE, values(history), "primaryId = ?", arrayOf(history.primaryId.toString()))
    }

    fun getById(primaryId: Long?): ThingAIHistory? {
        if (primaryId == null) return null
        // Reads by id alone, without the user and home filter that query adds.
        readableDatabase.query(TABLE, COLUMNS, "primaryId = ?", arrayOf(primaryId.toString()), null, null, null)
            .use { c -> return if (c.moveToFirst()) read(c) else null }
    }

    /** Deletes the record and the other records (text and skill answers) of its request. */
    fun deleteTextAndSkill(primaryId: Long?): Int {
        // A missing record deletes nothing and returns 0. Without a request id only that row goes;
        // otherwise every row of the request for the same user and home is deleted.
        val history = getById(primaryId) ?: return 0
        val requestId = history.requestId
            ?: return writableDatabase.delete(TABLE, "primaryId = ?", arrayOf(primaryId.toString()))
        return writableDatabase.delete(
            TABLE, "requestId = ? AND userId = ? AND homeId = ?",
            arrayOf(requestId, history.userId ?: "", history.homeId.toString())
        )
    }

    fun clearByHomeId(homeId: Long): Int =
        writableDatabase.delete(TABLE, "userId = ? AND homeId = ?", arrayOf(Utils.getUserIdMD5(), homeId.toString()))

    /** The newest records before the request's record, each as a map of its columns. */
    fun getListPage(req: HistoryReq): List<Map<String, Any?>> =
        query(req.size, req.primaryId, req.channels, req.sessions, null).map { h ->
            linkedMapOf<String, Any?>(
                "primaryId" to h.primaryId, "code" to h.code, "message" to h.message,
                "requestId" to h.requestId, "homeId" to h.homeId, "source" to h.source, "data" to h.data,
                "createTime" to h.createTime, "updateTime" to h.updateTime, "type" to h.type,
                "channel" to h.channel, "options" to h.options, "session" to h.session
            )
        }

    /** The newest conversations (the records of one request each, oldest first) before the record primaryId. */
    fun queryHistoryGroupByRequestId(
        size: Int, primaryId: Long?, channels: List<String>?, sessions: List<String>?
    ): List<List<ThingAIHistory>> {
        // Insertion order keeps the request ids as found, newest first, so the conversations come
        // out newest first.
        val groups = LinkedHashMap<String, MutableList<ThingAIHistory>>()
        // Reads every record before primaryId without a limit, then keeps the first size distinct
        // request ids; records with no request id are skipped. Newest records of requests C, C, B,
        // A with size 2 give C then B.
        val requestIds = query(Int.MAX_VALUE, primaryId, channels, sessions, null)
            .mapNotNull { it.requestId }.distinct().take(size)
        for (requestId in requestIds) {
            // Each conversation is read in full, ignoring the primaryId bound, then reversed to
            // run oldest first.
            groups[requestId] = query(Int.MAX_VALUE, null, channels, sessions, requestId).reversed().toMutableList()
        }
        return groups.values.toList()
    }

    private fun query(
        size: Int, beforeId: Long?, channels: List<String>?, sessions: List<String>?, requestId: String?
    ): List<ThingAIHistory> {
        val where = StringBuilder("userId = ? AND homeId = ?")
        val args = mutableListOf(Utils.getUserIdMD5(), Utils.getCurrentHomeId().toString())
        if (beforeId != null) {
            where.append(" AND primaryId < ?")
            args.add(beforeId.toString())
        }
        if (requestId != null) {
            where.append(" AND requestId = ?")
            args.add(requestId)
        }
        // One placeholder per value, so two channels give channel IN (?,?). The values are
        // appended to args in the same order as the placeholders.
        if (!channels.isNullOrEmpty()) {
            where.append(" AND channel IN (").append(channels.joinToString(",") { "?" }).append(")")
            args.addAll(channels)
        }
        if (!sessions.isNullOrEmpty()) {
            where.append(" AND session IN (").append(sessions.joinToString(",") { "?" }).append(")")
            args.addAll(sessions)
        }
        // A size of zero or less, or Int.MAX_VALUE, means no LIMIT. Otherwise size 20 keeps the 20
        // newest rows after sorting by primaryId descending.
        val limit = if (size <= 0 || size == Int.MAX_VALUE) null else size.toString()
        val result = ArrayList<ThingAIHistory>()
        readableDatabase.query(TABLE, COLUMNS, where.toString(), args.toTypedArray(), null, null, "primaryId DESC", limit)
            .use { c -> while (c.moveToNext()) result.add(read(c)) }
        return result
    }

    /**
     * primaryId is left out, so inserts get an autoincremented id and updates never change it.
     */
    private fun values(h: ThingAIHistory) = ContentValues().apply {
        put("code", h.code)
        put("message", h.message)
        put("requestId", h.requestId)
        put("userId", h.userId)
        put("homeId", h.homeId)
        put("source", h.source)
        put("data", h.data)
        put("createTime", h.createTime)
        put("updateTime", h.updateTime)
        put("type", h.type)
        put("channel", h.channel)
        put("options", h.options)
        put("session", h.session)
    }

    private fun read(c: Cursor): ThingAIHistory {
        // Null columns stay null instead of being read as 0.
        fun s(i: Int) = if (c.isNull(i)) null else c.getString(i)
        fun l(i: Int) = if (c.isNull(i)) null else c.getLong(i)
        return ThingAIHistory(
            l(0), s(1), s(2), s(3), s(4), l(5), if (c.isNull(6)) null else c.getInt(6), s(7), l(8), l(9),
            s(10), s(11), s(12), s(13)
        )
    }
}
