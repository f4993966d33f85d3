/*
 * Stores and loads TranslateFileEntity rows in the SQLite table translate_file through Room, as
 * the implementation of TranslationDao. Inserts and updates go through two adapters built once in
 * the constructor, and both bind the entity's 23 fields to statement positions in one fixed column
 * order. Deletes build an IN list sized to the given id list. The three single-row lookups bind
 * one key, run SELECT * and copy each column into a new entity, returning null when nothing
 * matches; the raw-query lookup maps every row through a private converter that skips absent
 * columns. Each data-access method first asserts it is not in a suspending transaction, writes
 * commit only after being marked successful, and reads close their cursor in a finally block.
 */
package com.calverex.smart.ai.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calverex.smart.ai.db.entity.TranslateFileEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every public data method runs synchronously on the calling thread and blocks until SQLite
 * answers. All of them share the single RoomDatabase handed to the constructor.
 */
public final class TranslationDao_Impl implements TranslationDao {
  /**
   * Database that supplies compiled statements, cursors and transactions to every method here.
   * Both adapters are built against this same instance, so their statements join whatever
   * transaction the calling method has open on it.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused by addTranslateFile. The adapter keeps its compiled INSERT statement, so
   * createQuery is not re-parsed on every insert.
   */
  private final EntityInsertionAdapter<TranslateFileEntity> __insertionAdapterOfTranslateFileEntity;

  /**
   * Used only by updateTranslateFile. Its statement matches rows by fileId, so an entity's fileId
   * decides which row is overwritten.
   */
  private final EntityDeletionOrUpdateAdapter<TranslateFileEntity> __updateAdapterOfTranslateFileEntity;

  /**
   * Builds both adapters as anonymous subclasses over the same database. Nothing is queried here,
   * so constructing the DAO costs no database work.
   */
  public TranslationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTranslateFileEntity = new EntityInsertionAdapter<TranslateFileEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation, such as a duplicate key, throw and undo only this
        // statement. The 23 column names here must stay in the same order as the bind positions 1
        // to 23 below, or values land in the wrong columns.
        return "INSERT OR ABORT INTO `translate_file` (`fileId`,`noteFileId`,`uid`,`directoryId`,`deviceUniqueId`,`name`,`recordTime`,`duration`,`recordType`,`audioFormat`,`deviceId`,`source`,`filePath`,`wavFilePath`,`amplitudes`,`visit`,`originalLanguage`,`targetLanguage`,`originalText`,`targetText`,`recordId`,`agentId`,`gid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TranslateFileEntity value) {
        // A null fileId is stored as SQL NULL. Whether SQLite then assigns a key depends on how
        // the table declares fileId, which this code does not show.
        if (value.getFileId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getFileId());
        }
        if (value.getNoteFileId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getNoteFileId());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
        if (value.getDirectoryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDirectoryId());
        }
        if (value.getDeviceUniqueId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceUniqueId());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getRecordTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRecordTime());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDuration());
        }
        if (value.getRecordType() == null) {
          stmt.bindNull(9);
        } else {
          // getRecordType returns an Integer, which bindLong widens to a long. The read paths
          // bring it back with getInt, so values round-trip only while they fit in an int.
          stmt.bindLong(9, value.getRecordType());
        }
        if (value.getAudioFormat() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getAudioFormat());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeviceId());
        }
        if (value.getSource() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getSource());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFilePath());
        }
        if (value.getWavFilePath() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getWavFilePath());
        }
        if (value.getAmplitudes() == null) {
          stmt.bindNull(15);
        } else {
          // Amplitudes are kept as a single text value. The code never parses them; it only moves
          // the string in and out unchanged.
          stmt.bindString(15, value.getAmplitudes());
        }
        if (value.getVisit() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getVisit());
        }
        if (value.getOriginalLanguage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOriginalLanguage());
        }
        if (value.getTargetLanguage() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTargetLanguage());
        }
        if (value.getOriginalText() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOriginalText());
        }
        if (value.getTargetText() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTargetText());
        }
        if (value.getRecordId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getRecordId());
        }
        if (value.getAgentId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAgentId());
        }
        if (value.getGid() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getGid());
        }
      }
    };
    // Same column order as the insertion adapter plus one extra trailing parameter for the WHERE
    // clause. Both bind methods must change together when a column is added.
    this.__updateAdapterOfTranslateFileEntity = new EntityDeletionOrUpdateAdapter<TranslateFileEntity>(__db) {
      @Override
      public String createQuery() {
        // Twenty-four placeholders: positions 1 to 23 are the new column values and position 24 is
        // the fileId used to find the row. OR ABORT turns a constraint failure into an exception,
        // and the surrounding transaction is then ended without being marked successful.
        return "UPDATE OR ABORT `translate_file` SET `fileId` = ?,`noteFileId` = ?,`uid` = ?,`directoryId` = ?,`deviceUniqueId` = ?,`name` = ?,`recordTime` = ?,`duration` = ?,`recordType` = ?,`audioFormat` = ?,`deviceId` = ?,`source` = ?,`filePath` = ?,`wavFilePath` = ?,`amplitudes` = ?,`visit` = ?,`originalLanguage` = ?,`targetLanguage` = ?,`originalText` = ?,`targetText` = ?,`recordId` = ?,`agentId` = ?,`gid` = ? WHERE `fileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TranslateFileEntity value) {
        // fileId is also written in the SET list. Since position 24 carries the same value, the
        // key of the matched row is left as it was.
        if (value.getFileId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getFileId());
        }
        if (value.getNoteFileId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getNoteFileId());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
        if (value.getDirectoryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDirectoryId());
        }
        if (value.getDeviceUniqueId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDeviceUniqueId());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getRecordTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getRecordTime());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDuration());
        }
        if (value.getRecordType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getRecordType());
        }
        if (value.getAudioFormat() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getAudioFormat());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeviceId());
        }
        if (value.getSource() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getSource());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFilePath());
        }
        if (value.getWavFilePath() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getWavFilePath());
        }
        if (value.getAmplitudes() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAmplitudes());
        }
        if (value.getVisit() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getVisit());
        }
        if (value.getOriginalLanguage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getOriginalLanguage());
        }
        if (value.getTargetLanguage() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTargetLanguage());
        }
        if (value.getOriginalText() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOriginalText());
        }
        if (value.getTargetText() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTargetText());
        }
        if (value.getRecordId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getRecordId());
        }
        if (value.getAgentId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAgentId());
        }
        if (value.getGid() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getGid());
        }
        // If fileId is null, the WHERE clause becomes fileId = NULL, which is never true in SQL.
        // The update then matches no row and changes nothing, without raising an error.
        if (value.getFileId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getFileId());
        }
      }
    };
  }

  @Override
  public long addTranslateFile(final TranslateFileEntity entity) {
    // Room throws here if the call is made from inside a coroutine-based transaction. A blocking
    // call there could wait on the connection that transaction already holds.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the adapter's compiled statement, binds the entity through
      // bind() above, and runs executeInsert, which returns the new row id.
      long _result = __insertionAdapterOfTranslateFileEntity.insertAndReturnId(entity);
      // Marks the transaction for commit before returning. If insertAndReturnId throws, this line
      // is skipped and endTransaction in finally rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs, so the transaction is closed even on failure. Without it the database
      // connection would stay in a transaction.
      __db.endTransaction();
    }
  }

  @Override
  public void batchRemoveFiles(final List<Long> ids) {
    __db.assertNotSuspendingTransaction();
    // The statement text depends on the list size, so it cannot be a fixed, pre-compiled query
    // like the lookups use.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM translate_file WHERE fileId IN (");
    final int _inputSize = ids.size();
    // Appends exactly _inputSize comma-separated question marks. The bind loop below relies on
    // this count to fill every placeholder.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on every call because each list length yields different SQL.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite placeholders are numbered from 1, so the first id goes to position 1.
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element is bound as SQL NULL. fileId IN (NULL) is never true, so that element
      // deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is compiled and bound before the transaction starts. Only the execution itself
    // runs inside it.
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which this method ignores. Callers cannot tell how
      // many ids matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TranslateFileEntity getTranslateFileByFileId(final long fileId) {
    final String _sql = "SELECT * FROM translate_file WHERE fileId= ?";
    // Takes a query object from Room's shared pool, sized for one argument. It must be released in
    // the finally block so it can be reused, and must not be touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // fileId is a primitive long, so no null check is needed before binding.
    _statement.bindLong(1, fileId);
    __db.assertNotSuspendingTransaction();
    // The false argument leaves the cursor uncopied, and the null argument passes no cancellation
    // signal. The cursor reads straight from the database and must be closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The column index is resolved once by name, before any row is read. getColumnIndexOrThrow
      // throws if the column is missing. SELECT * returns every table column, so this fails only
      // if the table lacks a column the entity expects.
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfNoteFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteFileId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDirectoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryId");
      final int _cursorIndexOfDeviceUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUniqueId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "recordType");
      final int _cursorIndexOfAudioFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "audioFormat");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfWavFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "wavFilePath");
      final int _cursorIndexOfAmplitudes = CursorUtil.getColumnIndexOrThrow(_cursor, "amplitudes");
      final int _cursorIndexOfVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "visit");
      final int _cursorIndexOfOriginalLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "originalLanguage");
      final int _cursorIndexOfTargetLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "targetLanguage");
      final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "originalText");
      final int _cursorIndexOfTargetText = CursorUtil.getColumnIndexOrThrow(_cursor, "targetText");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfAgentId = CursorUtil.getColumnIndexOrThrow(_cursor, "agentId");
      final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
      final TranslateFileEntity _result;
      // moveToFirst returns false on an empty result, which leads to the null return below. Only
      // the first row is read, even if more matched.
      if (_cursor.moveToFirst()) {
        _result = new TranslateFileEntity();
        final Long _tmpFileId;
        // Cursor.getLong returns 0 for a NULL column, so the isNull check is what keeps a missing
        // value as null instead of turning it into 0L. The same pattern guards every column below.
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
        }
        _result.setFileId(_tmpFileId);
        final Long _tmpNoteFileId;
        if (_cursor.isNull(_cursorIndexOfNoteFileId)) {
          _tmpNoteFileId = null;
        } else {
          _tmpNoteFileId = _cursor.getLong(_cursorIndexOfNoteFileId);
        }
        _result.setNoteFileId(_tmpNoteFileId);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _result.setUid(_tmpUid);
        final Long _tmpDirectoryId;
        if (_cursor.isNull(_cursorIndexOfDirectoryId)) {
          _tmpDirectoryId = null;
        } else {
          _tmpDirectoryId = _cursor.getLong(_cursorIndexOfDirectoryId);
        }
        _result.setDirectoryId(_tmpDirectoryId);
        final String _tmpDeviceUniqueId;
        if (_cursor.isNull(_cursorIndexOfDeviceUniqueId)) {
          _tmpDeviceUniqueId = null;
        } else {
          _tmpDeviceUniqueId = _cursor.getString(_cursorIndexOfDeviceUniqueId);
        }
        _result.setDeviceUniqueId(_tmpDeviceUniqueId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final Long _tmpRecordTime;
        if (_cursor.isNull(_cursorIndexOfRecordTime)) {
          _tmpRecordTime = null;
        } else {
          _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        }
        _result.setRecordTime(_tmpRecordTime);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        _result.setDuration(_tmpDuration);
        // recordType, audioFormat, source and visit are read with getInt into Integer fields,
        // matching how the entity declares them.
        final Integer _tmpRecordType;
        if (_cursor.isNull(_cursorIndexOfRecordType)) {
          _tmpRecordType = null;
        } else {
          _tmpRecordType = _cursor.getInt(_cursorIndexOfRecordType);
        }
        _result.setRecordType(_tmpRecordType);
        final Integer _tmpAudioFormat;
        if (_cursor.isNull(_cursorIndexOfAudioFormat)) {
          _tmpAudioFormat = null;
        } else {
          _tmpAudioFormat = _cursor.getInt(_cursorIndexOfAudioFormat);
        }
        _result.setAudioFormat(_tmpAudioFormat);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _result.setDeviceId(_tmpDeviceId);
        final Integer _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getInt(_cursorIndexOfSource);
        }
        _result.setSource(_tmpSource);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpWavFilePath;
        if (_cursor.isNull(_cursorIndexOfWavFilePath)) {
          _tmpWavFilePath = null;
        } else {
          _tmpWavFilePath = _cursor.getString(_cursorIndexOfWavFilePath);
        }
        _result.setWavFilePath(_tmpWavFilePath);
        final String _tmpAmplitudes;
        if (_cursor.isNull(_cursorIndexOfAmplitudes)) {
          _tmpAmplitudes = null;
        } else {
          _tmpAmplitudes = _cursor.getString(_cursorIndexOfAmplitudes);
        }
        _result.setAmplitudes(_tmpAmplitudes);
        final Integer _tmpVisit;
        if (_cursor.isNull(_cursorIndexOfVisit)) {
          _tmpVisit = null;
        } else {
          _tmpVisit = _cursor.getInt(_cursorIndexOfVisit);
        }
        _result.setVisit(_tmpVisit);
        final String _tmpOriginalLanguage;
        if (_cursor.isNull(_cursorIndexOfOriginalLanguage)) {
          _tmpOriginalLanguage = null;
        } else {
          _tmpOriginalLanguage = _cursor.getString(_cursorIndexOfOriginalLanguage);
        }
        _result.setOriginalLanguage(_tmpOriginalLanguage);
        final String _tmpTargetLanguage;
        if (_cursor.isNull(_cursorIndexOfTargetLanguage)) {
          _tmpTargetLanguage = null;
        } else {
          _tmpTargetLanguage = _cursor.getString(_cursorIndexOfTargetLanguage);
        }
        _result.setTargetLanguage(_tmpTargetLanguage);
        final String _tmpOriginalText;
        if (_cursor.isNull(_cursorIndexOfOriginalText)) {
          _tmpOriginalText = null;
        } else {
          _tmpOriginalText = _cursor.getString(_cursorIndexOfOriginalText);
        }
        _result.setOriginalText(_tmpOriginalText);
        final String _tmpTargetText;
        if (_cursor.isNull(_cursorIndexOfTargetText)) {
          _tmpTargetText = null;
        } else {
          _tmpTargetText = _cursor.getString(_cursorIndexOfTargetText);
        }
        _result.setTargetText(_tmpTargetText);
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _result.setRecordId(_tmpRecordId);
        final String _tmpAgentId;
        if (_cursor.isNull(_cursorIndexOfAgentId)) {
          _tmpAgentId = null;
        } else {
          _tmpAgentId = _cursor.getString(_cursorIndexOfAgentId);
        }
        _result.setAgentId(_tmpAgentId);
        final String _tmpGid;
        if (_cursor.isNull(_cursorIndexOfGid)) {
          _tmpGid = null;
        } else {
          _tmpGid = _cursor.getString(_cursorIndexOfGid);
        }
        _result.setGid(_tmpGid);
      } else {
        // An empty result is reported as null rather than an empty entity, so callers must check
        // for null before use.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor frees its database resources. Releasing returns the query to the pool,
      // and both happen even if reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TranslateFileEntity getTranslateFileByRecordId(final String recordId) {
    final String _sql = "SELECT * FROM translate_file WHERE recordId= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null recordId is bound as SQL NULL. recordId = NULL is never true, so a null argument
    // always returns null, even for rows whose recordId is NULL.
    if (recordId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, recordId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfNoteFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteFileId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDirectoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryId");
      final int _cursorIndexOfDeviceUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUniqueId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "recordType");
      final int _cursorIndexOfAudioFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "audioFormat");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfWavFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "wavFilePath");
      final int _cursorIndexOfAmplitudes = CursorUtil.getColumnIndexOrThrow(_cursor, "amplitudes");
      final int _cursorIndexOfVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "visit");
      final int _cursorIndexOfOriginalLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "originalLanguage");
      final int _cursorIndexOfTargetLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "targetLanguage");
      final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "originalText");
      final int _cursorIndexOfTargetText = CursorUtil.getColumnIndexOrThrow(_cursor, "targetText");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfAgentId = CursorUtil.getColumnIndexOrThrow(_cursor, "agentId");
      final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
      final TranslateFileEntity _result;
      // No matching row leaves the cursor empty, so this returns null, just as the fileId lookup
      // does.
      if (_cursor.moveToFirst()) {
        _result = new TranslateFileEntity();
        final Long _tmpFileId;
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
        }
        _result.setFileId(_tmpFileId);
        final Long _tmpNoteFileId;
        if (_cursor.isNull(_cursorIndexOfNoteFileId)) {
          _tmpNoteFileId = null;
        } else {
          _tmpNoteFileId = _cursor.getLong(_cursorIndexOfNoteFileId);
        }
        _result.setNoteFileId(_tmpNoteFileId);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _result.setUid(_tmpUid);
        final Long _tmpDirectoryId;
        if (_cursor.isNull(_cursorIndexOfDirectoryId)) {
          _tmpDirectoryId = null;
        } else {
          _tmpDirectoryId = _cursor.getLong(_cursorIndexOfDirectoryId);
        }
        _result.setDirectoryId(_tmpDirectoryId);
        final String _tmpDeviceUniqueId;
        if (_cursor.isNull(_cursorIndexOfDeviceUniqueId)) {
          _tmpDeviceUniqueId = null;
        } else {
          _tmpDeviceUniqueId = _cursor.getString(_cursorIndexOfDeviceUniqueId);
        }
        _result.setDeviceUniqueId(_tmpDeviceUniqueId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final Long _tmpRecordTime;
        if (_cursor.isNull(_cursorIndexOfRecordTime)) {
          _tmpRecordTime = null;
        } else {
          _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        }
        _result.setRecordTime(_tmpRecordTime);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        _result.setDuration(_tmpDuration);
        final Integer _tmpRecordType;
        if (_cursor.isNull(_cursorIndexOfRecordType)) {
          _tmpRecordType = null;
        } else {
          _tmpRecordType = _cursor.getInt(_cursorIndexOfRecordType);
        }
        _result.setRecordType(_tmpRecordType);
        final Integer _tmpAudioFormat;
        if (_cursor.isNull(_cursorIndexOfAudioFormat)) {
          _tmpAudioFormat = null;
        } else {
          _tmpAudioFormat = _cursor.getInt(_cursorIndexOfAudioFormat);
        }
        _result.setAudioFormat(_tmpAudioFormat);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _result.setDeviceId(_tmpDeviceId);
        final Integer _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getInt(_cursorIndexOfSource);
        }
        _result.setSource(_tmpSource);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpWavFilePath;
        if (_cursor.isNull(_cursorIndexOfWavFilePath)) {
          _tmpWavFilePath = null;
        } else {
          _tmpWavFilePath = _cursor.getString(_cursorIndexOfWavFilePath);
        }
        _result.setWavFilePath(_tmpWavFilePath);
        final String _tmpAmplitudes;
        if (_cursor.isNull(_cursorIndexOfAmplitudes)) {
          _tmpAmplitudes = null;
        } else {
          _tmpAmplitudes = _cursor.getString(_cursorIndexOfAmplitudes);
        }
        _result.setAmplitudes(_tmpAmplitudes);
        final Integer _tmpVisit;
        if (_cursor.isNull(_cursorIndexOfVisit)) {
          _tmpVisit = null;
        } else {
          _tmpVisit = _cursor.getInt(_cursorIndexOfVisit);
        }
        _result.setVisit(_tmpVisit);
        final String _tmpOriginalLanguage;
        if (_cursor.isNull(_cursorIndexOfOriginalLanguage)) {
          _tmpOriginalLanguage = null;
        } else {
          _tmpOriginalLanguage = _cursor.getString(_cursorIndexOfOriginalLanguage);
        }
        _result.setOriginalLanguage(_tmpOriginalLanguage);
        final String _tmpTargetLanguage;
        if (_cursor.isNull(_cursorIndexOfTargetLanguage)) {
          _tmpTargetLanguage = null;
        } else {
          _tmpTargetLanguage = _cursor.getString(_cursorIndexOfTargetLanguage);
        }
        _result.setTargetLanguage(_tmpTargetLanguage);
        final String _tmpOriginalText;
        if (_cursor.isNull(_cursorIndexOfOriginalText)) {
          _tmpOriginalText = null;
        } else {
          _tmpOriginalText = _cursor.getString(_cursorIndexOfOriginalText);
        }
        _result.setOriginalText(_tmpOriginalText);
        final String _tmpTargetText;
        if (_cursor.isNull(_cursorIndexOfTargetText)) {
          _tmpTargetText = null;
        } else {
          _tmpTargetText = _cursor.getString(_cursorIndexOfTargetText);
        }
        _result.setTargetText(_tmpTargetText);
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _result.setRecordId(_tmpRecordId);
        final String _tmpAgentId;
        if (_cursor.isNull(_cursorIndexOfAgentId)) {
          _tmpAgentId = null;
        } else {
          _tmpAgentId = _cursor.getString(_cursorIndexOfAgentId);
        }
        _result.setAgentId(_tmpAgentId);
        final String _tmpGid;
        if (_cursor.isNull(_cursorIndexOfGid)) {
          _tmpGid = null;
        } else {
          _tmpGid = _cursor.getString(_cursorIndexOfGid);
        }
        _result.setGid(_tmpGid);
      } else {
        // Empty result: the caller receives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TranslateFileEntity getTranslateFileNoteId(final long fileId) {
    // Unlike the other lookups, this one filters on noteFileId, so callers pass a note file's id
    // here and not a row's own fileId.
    final String _sql = "SELECT * FROM translate_file WHERE noteFileId= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, fileId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfNoteFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteFileId");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDirectoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "directoryId");
      final int _cursorIndexOfDeviceUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUniqueId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordTime");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "recordType");
      final int _cursorIndexOfAudioFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "audioFormat");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfWavFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "wavFilePath");
      final int _cursorIndexOfAmplitudes = CursorUtil.getColumnIndexOrThrow(_cursor, "amplitudes");
      final int _cursorIndexOfVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "visit");
      final int _cursorIndexOfOriginalLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "originalLanguage");
      final int _cursorIndexOfTargetLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "targetLanguage");
      final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndexOrThrow(_cursor, "originalText");
      final int _cursorIndexOfTargetText = CursorUtil.getColumnIndexOrThrow(_cursor, "targetText");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordId");
      final int _cursorIndexOfAgentId = CursorUtil.getColumnIndexOrThrow(_cursor, "agentId");
      final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
      final TranslateFileEntity _result;
      // Only the first matching row is mapped. Any further rows with the same noteFileId are
      // ignored.
      if (_cursor.moveToFirst()) {
        _result = new TranslateFileEntity();
        final Long _tmpFileId;
        if (_cursor.isNull(_cursorIndexOfFileId)) {
          _tmpFileId = null;
        } else {
          _tmpFileId = _cursor.getLong(_cursorIndexOfFileId);
        }
        _result.setFileId(_tmpFileId);
        final Long _tmpNoteFileId;
        if (_cursor.isNull(_cursorIndexOfNoteFileId)) {
          _tmpNoteFileId = null;
        } else {
          _tmpNoteFileId = _cursor.getLong(_cursorIndexOfNoteFileId);
        }
        _result.setNoteFileId(_tmpNoteFileId);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _result.setUid(_tmpUid);
        final Long _tmpDirectoryId;
        if (_cursor.isNull(_cursorIndexOfDirectoryId)) {
          _tmpDirectoryId = null;
        } else {
          _tmpDirectoryId = _cursor.getLong(_cursorIndexOfDirectoryId);
        }
        _result.setDirectoryId(_tmpDirectoryId);
        final String _tmpDeviceUniqueId;
        if (_cursor.isNull(_cursorIndexOfDeviceUniqueId)) {
          _tmpDeviceUniqueId = null;
        } else {
          _tmpDeviceUniqueId = _cursor.getString(_cursorIndexOfDeviceUniqueId);
        }
        _result.setDeviceUniqueId(_tmpDeviceUniqueId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final Long _tmpRecordTime;
        if (_cursor.isNull(_cursorIndexOfRecordTime)) {
          _tmpRecordTime = null;
        } else {
          _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        }
        _result.setRecordTime(_tmpRecordTime);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        _result.setDuration(_tmpDuration);
        final Integer _tmpRecordType;
        if (_cursor.isNull(_cursorIndexOfRecordType)) {
          _tmpRecordType = null;
        } else {
          _tmpRecordType = _cursor.getInt(_cursorIndexOfRecordType);
        }
        _result.setRecordType(_tmpRecordType);
        final Integer _tmpAudioFormat;
        if (_cursor.isNull(_cursorIndexOfAudioFormat)) {
          _tmpAudioFormat = null;
        } else {
          _tmpAudioFormat = _cursor.getInt(_cursorIndexOfAudioFormat);
        }
        _result.setAudioFormat(_tmpAudioFormat);
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _result.setDeviceId(_tmpDeviceId);
        final Integer _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getInt(_cursorIndexOfSource);
        }
        _result.setSource(_tmpSource);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpWavFilePath;
        if (_cursor.isNull(_cursorIndexOfWavFilePath)) {
          _tmpWavFilePath = null;
        } else {
          _tmpWavFilePath = _cursor.getString(_cursorIndexOfWavFilePath);
        }
        _result.setWavFilePath(_tmpWavFilePath);
        final String _tmpAmplitudes;
        if (_cursor.isNull(_cursorIndexOfAmplitudes)) {
          _tmpAmplitudes = null;
        } else {
          _tmpAmplitudes = _cursor.getString(_cursorIndexOfAmplitudes);
        }
        _result.setAmplitudes(_tmpAmplitudes);
        final Integer _tmpVisit;
        if (_cursor.isNull(_cursorIndexOfVisit)) {
          _tmpVisit = null;
        } else {
          _tmpVisit = _cursor.getInt(_cursorIndexOfVisit);
        }
        _result.setVisit(_tmpVisit);
        final String _tmpOriginalLanguage;
        if (_cursor.isNull(_cursorIndexOfOriginalLanguage)) {
          _tmpOriginalLanguage = null;
        } else {
          _tmpOriginalLanguage = _cursor.getString(_cursorIndexOfOriginalLanguage);
        }
        _result.setOriginalLanguage(_tmpOriginalLanguage);
        final String _tmpTargetLanguage;
        if (_cursor.isNull(_cursorIndexOfTargetLanguage)) {
          _tmpTargetLanguage = null;
        } else {
          _tmpTargetLanguage = _cursor.getString(_cursorIndexOfTargetLanguage);
        }
        _result.setTargetLanguage(_tmpTargetLanguage);
        final String _tmpOriginalText;
        if (_cursor.isNull(_cursorIndexOfOriginalText)) {
          _tmpOriginalText = null;
        } else {
          _tmpOriginalText = _cursor.getString(_cursorIndexOfOriginalText);
        }
        _result.setOriginalText(_tmpOriginalText);
        final String _tmpTargetText;
        if (_cursor.isNull(_cursorIndexOfTargetText)) {
          _tmpTargetText = null;
        } else {
          _tmpTargetText = _cursor.getString(_cursorIndexOfTargetText);
        }
        _result.setTargetText(_tmpTargetText);
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _result.setRecordId(_tmpRecordId);
        final String _tmpAgentId;
        if (_cursor.isNull(_cursorIndexOfAgentId)) {
          _tmpAgentId = null;
        } else {
          _tmpAgentId = _cursor.getString(_cursorIndexOfAgentId);
        }
        _result.setAgentId(_tmpAgentId);
        final String _tmpGid;
        if (_cursor.isNull(_cursorIndexOfGid)) {
          _tmpGid = null;
        } else {
          _tmpGid = _cursor.getString(_cursorIndexOfGid);
        }
        _result.setGid(_tmpGid);
      } else {
        // No row has that noteFileId, so null is returned.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TranslateFileEntity> getTranslationFilesByParams(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Executed without a cancellation signal and without copying the cursor. The rows are read
    // while the cursor is open and then it is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // getCount is used as the initial capacity, so the list does not need to grow while rows are
      // added.
      final List<TranslateFileEntity> _result = new ArrayList<TranslateFileEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so the first call lands on row one. The loop stops
      // after the last row.
      while (_cursor.moveToNext()) {
        final TranslateFileEntity _item;
        // The converter looks up column indexes by name for each row and tolerates columns the
        // caller's query left out.
        _item = __entityCursorConverter_comCalverexSmartAiDbEntityTranslateFileEntity(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void updateTranslateFile(final TranslateFileEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity through the update adapter and executes it. The number of changed
      // rows it returns is discarded here.
      __updateAdapterOfTranslateFileEntity.handle(entity);
      // Reached only if handle did not throw. Otherwise endTransaction rolls the update back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private TranslateFileEntity __entityCursorConverter_comCalverexSmartAiDbEntityTranslateFileEntity(
      final Cursor cursor) {
    // getColumnIndex returns -1 for an absent column instead of throwing. That is what lets
    // partial column lists from caller-built queries work here.
    final int _cursorIndexOfFileId = CursorUtil.getColumnIndex(cursor, "fileId");
    final int _cursorIndexOfNoteFileId = CursorUtil.getColumnIndex(cursor, "noteFileId");
    final int _cursorIndexOfUid = CursorUtil.getColumnIndex(cursor, "uid");
    final int _cursorIndexOfDirectoryId = CursorUtil.getColumnIndex(cursor, "directoryId");
    final int _cursorIndexOfDeviceUniqueId = CursorUtil.getColumnIndex(cursor, "deviceUniqueId");
    final int _cursorIndexOfName = CursorUtil.getColumnIndex(cursor, "name");
    final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndex(cursor, "recordTime");
    final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(cursor, "duration");
    final int _cursorIndexOfRecordType = CursorUtil.getColumnIndex(cursor, "recordType");
    final int _cursorIndexOfAudioFormat = CursorUtil.getColumnIndex(cursor, "audioFormat");
    final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndex(cursor, "deviceId");
    final int _cursorIndexOfSource = CursorUtil.getColumnIndex(cursor, "source");
    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndex(cursor, "filePath");
    final int _cursorIndexOfWavFilePath = CursorUtil.getColumnIndex(cursor, "wavFilePath");
    final int _cursorIndexOfAmplitudes = CursorUtil.getColumnIndex(cursor, "amplitudes");
    final int _cursorIndexOfVisit = CursorUtil.getColumnIndex(cursor, "visit");
    final int _cursorIndexOfOriginalLanguage = CursorUtil.getColumnIndex(cursor, "originalLanguage");
    final int _cursorIndexOfTargetLanguage = CursorUtil.getColumnIndex(cursor, "targetLanguage");
    final int _cursorIndexOfOriginalText = CursorUtil.getColumnIndex(cursor, "originalText");
    final int _cursorIndexOfTargetText = CursorUtil.getColumnIndex(cursor, "targetText");
    final int _cursorIndexOfRecordId = CursorUtil.getColumnIndex(cursor, "recordId");
    final int _cursorIndexOfAgentId = CursorUtil.getColumnIndex(cursor, "agentId");
    final int _cursorIndexOfGid = CursorUtil.getColumnIndex(cursor, "gid");
    // The entity is created before any column is checked, so a cursor with none of these columns
    // still yields an entity with no setter called on it.
    final TranslateFileEntity _entity = new TranslateFileEntity();
    // -1 means the query did not select fileId, so setFileId is skipped and the field is not set
    // to null. Every column below follows the same rule.
    if (_cursorIndexOfFileId != -1) {
      final Long _tmpFileId;
      // As in the lookups, getLong would turn a NULL column into 0, so NULL is caught first and
      // stored as null.
      if (cursor.isNull(_cursorIndexOfFileId)) {
        _tmpFileId = null;
      } else {
        _tmpFileId = cursor.getLong(_cursorIndexOfFileId);
      }
      _entity.setFileId(_tmpFileId);
    }
    if (_cursorIndexOfNoteFileId != -1) {
      final Long _tmpNoteFileId;
      if (cursor.isNull(_cursorIndexOfNoteFileId)) {
        _tmpNoteFileId = null;
      } else {
        _tmpNoteFileId = cursor.getLong(_cursorIndexOfNoteFileId);
      }
      _entity.setNoteFileId(_tmpNoteFileId);
    }
    if (_cursorIndexOfUid != -1) {
      final String _tmpUid;
      if (cursor.isNull(_cursorIndexOfUid)) {
        _tmpUid = null;
      } else {
        _tmpUid = cursor.getString(_cursorIndexOfUid);
      }
      _entity.setUid(_tmpUid);
    }
    if (_cursorIndexOfDirectoryId != -1) {
      final Long _tmpDirectoryId;
      if (cursor.isNull(_cursorIndexOfDirectoryId)) {
        _tmpDirectoryId = null;
      } else {
        _tmpDirectoryId = cursor.getLong(_cursorIndexOfDirectoryId);
      }
      _entity.setDirectoryId(_tmpDirectoryId);
    }
    if (_cursorIndexOfDeviceUniqueId != -1) {
      final String _tmpDeviceUniqueId;
      if (cursor.isNull(_cursorIndexOfDeviceUniqueId)) {
        _tmpDeviceUniqueId = null;
      } else {
        _tmpDeviceUniqueId = cursor.getString(_cursorIndexOfDeviceUniqueId);
      }
      _entity.setDeviceUniqueId(_tmpDeviceUniqueId);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _entity.setName(_tmpName);
    }
    if (_cursorIndexOfRecordTime != -1) {
      final Long _tmpRecordTime;
      if (cursor.isNull(_cursorIndexOfRecordTime)) {
        _tmpRecordTime = null;
      } else {
        _tmpRecordTime = cursor.getLong(_cursorIndexOfRecordTime);
      }
      _entity.setRecordTime(_tmpRecordTime);
    }
    if (_cursorIndexOfDuration != -1) {
      final Long _tmpDuration;
      if (cursor.isNull(_cursorIndexOfDuration)) {
        _tmpDuration = null;
      } else {
        _tmpDuration = cursor.getLong(_cursorIndexOfDuration);
      }
      _entity.setDuration(_tmpDuration);
    }
    // recordType is read with getInt, matching the Integer setter.
    if (_cursorIndexOfRecordType != -1) {
      final Integer _tmpRecordType;
      if (cursor.isNull(_cursorIndexOfRecordType)) {
        _tmpRecordType = null;
      } else {
        _tmpRecordType = cursor.getInt(_cursorIndexOfRecordType);
      }
      _entity.setRecordType(_tmpRecordType);
    }
    if (_cursorIndexOfAudioFormat != -1) {
      final Integer _tmpAudioFormat;
      if (cursor.isNull(_cursorIndexOfAudioFormat)) {
        _tmpAudioFormat = null;
      } else {
        _tmpAudioFormat = cursor.getInt(_cursorIndexOfAudioFormat);
      }
      _entity.setAudioFormat(_tmpAudioFormat);
    }
    if (_cursorIndexOfDeviceId != -1) {
      final String _tmpDeviceId;
      if (cursor.isNull(_cursorIndexOfDeviceId)) {
        _tmpDeviceId = null;
      } else {
        _tmpDeviceId = cursor.getString(_cursorIndexOfDeviceId);
      }
      _entity.setDeviceId(_tmpDeviceId);
    }
    if (_cursorIndexOfSource != -1) {
      final Integer _tmpSource;
      if (cursor.isNull(_cursorIndexOfSource)) {
        _tmpSource = null;
      } else {
        _tmpSource = cursor.getInt(_cursorIndexOfSource);
      }
      _entity.setSource(_tmpSource);
    }
    if (_cursorIndexOfFilePath != -1) {
      final String _tmpFilePath;
      if (cursor.isNull(_cursorIndexOfFilePath)) {
        _tmpFilePath = null;
      } else {
        _tmpFilePath = cursor.getString(_cursorIndexOfFilePath);
      }
      _entity.setFilePath(_tmpFilePath);
    }
    if (_cursorIndexOfWavFilePath != -1) {
      final String _tmpWavFilePath;
      if (cursor.isNull(_cursorIndexOfWavFilePath)) {
        _tmpWavFilePath = null;
      } else {
        _tmpWavFilePath = cursor.getString(_cursorIndexOfWavFilePath);
      }
      _entity.setWavFilePath(_tmpWavFilePath);
    }
    // Amplitudes come back as the same raw string that was stored.
    if (_cursorIndexOfAmplitudes != -1) {
      final String _tmpAmplitudes;
      if (cursor.isNull(_cursorIndexOfAmplitudes)) {
        _tmpAmplitudes = null;
      } else {
        _tmpAmplitudes = cursor.getString(_cursorIndexOfAmplitudes);
      }
      _entity.setAmplitudes(_tmpAmplitudes);
    }
    if (_cursorIndexOfVisit != -1) {
      final Integer _tmpVisit;
      if (cursor.isNull(_cursorIndexOfVisit)) {
        _tmpVisit = null;
      } else {
        _tmpVisit = cursor.getInt(_cursorIndexOfVisit);
      }
      _entity.setVisit(_tmpVisit);
    }
    if (_cursorIndexOfOriginalLanguage != -1) {
      final String _tmpOriginalLanguage;
      if (cursor.isNull(_cursorIndexOfOriginalLanguage)) {
        _tmpOriginalLanguage = null;
      } else {
        _tmpOriginalLanguage = cursor.getString(_cursorIndexOfOriginalLanguage);
      }
      _entity.setOriginalLanguage(_tmpOriginalLanguage);
    }
    if (_cursorIndexOfTargetLanguage != -1) {
      final String _tmpTargetLanguage;
      if (cursor.isNull(_cursorIndexOfTargetLanguage)) {
        _tmpTargetLanguage = null;
      } else {
        _tmpTargetLanguage = cursor.getString(_cursorIndexOfTargetLanguage);
      }
      _entity.setTargetLanguage(_tmpTargetLanguage);
    }
    if (_cursorIndexOfOriginalText != -1) {
      final String _tmpOriginalText;
      if (cursor.isNull(_cursorIndexOfOriginalText)) {
        _tmpOriginalText = null;
      } else {
        _tmpOriginalText = cursor.getString(_cursorIndexOfOriginalText);
      }
      _entity.setOriginalText(_tmpOriginalText);
    }
    if (_cursorIndexOfTargetText != -1) {
      final String _tmpTargetText;
      if (cursor.isNull(_cursorIndexOfTargetText)) {
        _tmpTargetText = null;
      } else {
        _tmpTargetText = cursor.getString(_cursorIndexOfTargetText);
      }
      _entity.setTargetText(_tmpTargetText);
    }
    if (_cursorIndexOfRecordId != -1) {
      final String _tmpRecordId;
      if (cursor.isNull(_cursorIndexOfRecordId)) {
        _tmpRecordId = null;
      } else {
        _tmpRecordId = cursor.getString(_cursorIndexOfRecordId);
      }
      _entity.setRecordId(_tmpRecordId);
    }
    if (_cursorIndexOfAgentId != -1) {
      final String _tmpAgentId;
      if (cursor.isNull(_cursorIndexOfAgentId)) {
        _tmpAgentId = null;
      } else {
        _tmpAgentId = cursor.getString(_cursorIndexOfAgentId);
      }
      _entity.setAgentId(_tmpAgentId);
    }
    // gid is the last of the 23 columns, the same final position it has in both write statements.
    if (_cursorIndexOfGid != -1) {
      final String _tmpGid;
      if (cursor.isNull(_cursorIndexOfGid)) {
        _tmpGid = null;
      } else {
        _tmpGid = cursor.getString(_cursorIndexOfGid);
      }
      _entity.setGid(_tmpGid);
    }
    // Returned even if no column matched, so an unknown query shape gives back bare entities
    // rather than an error.
    return _entity;
  }

  /**
   * Returns an empty list: every column here is stored as a Long, Integer or String that SQLite
   * binds directly, so the DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
