/*
 * Caches one set of DAOs per user id, obtained lazily from that user's RecordDatabase. A getter
 * that finds no entry for currentUid() calls loadDataBase, which fills all three maps from one
 * database. The other two getters then hit the cache for the same user.
 */
package com.calverex.smart.ai.db

import com.calverex.smart.ai.db.dao.InjectedAudioFileDao
import com.calverex.smart.ai.db.dao.RecordDao
import com.calverex.smart.ai.db.dao.TranslationDao
import com.calverex.smart.ai.db.utils.currentUid
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext

object DaoFactory {

    /**
     * Keyed by the uid string from currentUid(). It is internal, so other code in the module can
     * read it.
     */
    internal val recordDao = hashMapOf<String, RecordDao>()
    private val translationDao = hashMapOf<String, TranslationDao>()
    private val injectedAudioFileDao = hashMapOf<String, InjectedAudioFileDao>()

    private fun loadDataBase() {
        val uid = currentUid()
        val context = MicroContext.getApplication()
        // All three DAOs below come from this one database instance for the uid.
        val db = RecordDatabase.getDatabase(context, uid)
        recordDao[uid] = db.recordDao()
        translationDao[uid] = db.translationDao()
        injectedAudioFileDao[uid] = db.injectedAudioFileDao()
        L.i("AIBUDS_RECORD_DaoFactory", "loadDataBase: $uid")
    }

    fun getInjectedAudioFileDao(): InjectedAudioFileDao {
        return if (injectedAudioFileDao.containsKey(currentUid()))
            // On a miss, it loads and then reads the map again; !! throws if there is still no
            // entry for the uid current at that moment.
            injectedAudioFileDao[currentUid()] ?: loadDataBase().let { injectedAudioFileDao[currentUid()] }!!
        else injectedAudioFileDao[currentUid()] ?: loadDataBase().let { injectedAudioFileDao[currentUid()] }!!
    }

    fun getRecordDao(): RecordDao {
        return if (recordDao.containsKey(currentUid())) recordDao[currentUid()]
            ?: loadDataBase().let { recordDao[currentUid()] }!!
        else recordDao[currentUid()] ?: loadDataBase().let { recordDao[currentUid()] }!!
    }

    fun getTranslationDao(): TranslationDao {
        return if (translationDao.containsKey(currentUid())) translationDao[currentUid()]
            ?: loadDataBase().let { translationDao[currentUid()] }!!
        else translationDao[currentUid()] ?: loadDataBase().let { translationDao[currentUid()] }!!
    }

}
