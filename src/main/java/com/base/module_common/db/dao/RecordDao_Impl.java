/*
 * Stores and reads RecordEntity rows in the SQLite table `record` for a DAO whose methods are
 * Kotlin suspend functions called from Java. Each DAO method builds its SQL or reuses an adapter,
 * then passes a lambda to DBUtil.performSuspending, which runs it on a connection of the shared
 * RoomDatabase. Reads run read-only and outside a transaction, while writes run writable inside
 * one. Inside each lambda a statement is prepared, bound by 1-based index, stepped and closed in a
 * finally block. Row reads look up all 20 column indices by name and copy each row into a new
 * RecordEntity in constructor order. Whole-entity insert, update and delete use three adapters
 * built once in the constructor; the targeted UPDATE methods each change only the upload-state,
 * progress, name, size or multipart-session columns they list.
 */
package com.base.module_common.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import com.base.module_common.db.entity.RecordEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements RecordDao against one RoomDatabase. The instance holds no mutable state: its four
 * fields are final and set once in the constructor, so all calls share the same adapters. Each
 * call gets its own statement inside its own performSuspending block.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordDao_Impl implements RecordDao {
  // Database handle that every method passes to DBUtil.performSuspending; it supplies the
  // connection and, for writes, the transaction.
  private final RoomDatabase __db;

  // Insert adapter that writes all 20 columns of a RecordEntity and returns the new row id;
  // insert() is its only user.
  private final EntityInsertAdapter<RecordEntity> __insertAdapterOfRecordEntity;

  // Delete adapter that binds only the entity's id, so delete() removes the row by primary key
  // whatever the other fields hold.
  private final EntityDeleteOrUpdateAdapter<RecordEntity> __deleteAdapterOfRecordEntity;

  // Update adapter that rewrites all 20 columns of the row matched by id; update() is its only
  // user.
  private final EntityDeleteOrUpdateAdapter<RecordEntity> __updateAdapterOfRecordEntity;
  // Builds the three entity adapters once, so each insert, update or delete call reuses the same
  // SQL text and binding code. The database reference must be non-null, because every method hands
  // it to performSuspending.
  public RecordDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The positional bind below must follow the column list in createQuery exactly. Adding,
    // removing or reordering a RecordEntity field means changing both in step, or values land in
    // the wrong columns.
    this.__insertAdapterOfRecordEntity = new EntityInsertAdapter<RecordEntity>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RecordEntity entity) {
        // The id goes to placeholder 1, which the SQL wraps in nullif(?, 0). An id of 0 therefore
        // becomes NULL and asks SQLite for a fresh row id.
        statement.bindLong(1, entity.getId());
        // Nullable text fields are bound as SQL NULL rather than the string "null". The read
        // methods reverse this with isNull checks, so a null field survives a round trip.
        if (entity.getAccount() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAccount());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getFilePath());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getFileName());
        }
        // duration, fileSize and createTime are primitive longs, so they are always bound and
        // never NULL. A zero value is stored as 0, not as a missing value.
        statement.bindLong(5, entity.getDuration());
        statement.bindLong(6, entity.getFileSize());
        statement.bindLong(7, entity.getCreateTime());
        // uploadState and uploadProgress are ints widened to long for binding; the read side casts
        // them back to int.
        statement.bindLong(8, entity.getUploadState());
        statement.bindLong(9, entity.getUploadProgress());
        if (entity.getRemoteId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getRemoteId());
        }
        if (entity.getRemoteUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getRemoteUrl());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getDisplayName());
        }
        if (entity.getConversationId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getConversationId());
        }
        // SQLite has no boolean type, so viewed is stored as 1 for true and 0 for false. The
        // readers map any non-zero value back to true.
        final int _tmp = entity.getViewed() ? 1 : 0;
        statement.bindLong(14, _tmp);
        if (entity.getTranscriptType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getTranscriptType());
        }
        if (entity.getUpdateName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getUpdateName());
        }
        if (entity.getOssUploadId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getOssUploadId());
        }
        if (entity.getOssObjectKey() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getOssObjectKey());
        }
        // The part numbers and ETags are stored as opaque text. Their format is set by whoever
        // calls updateUploadedParts, not by this class.
        if (entity.getUploadedPartNumbers() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getUploadedPartNumbers());
        }
        if (entity.getUploadedPartEtags() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getUploadedPartEtags());
        }
      }

      // Returns the INSERT text that the adapter prepares; its 20 placeholders match bind indices
      // 1 to 20.
      @Override
      @NonNull
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict, such as a duplicate non-zero id, fail the
        // statement with an exception instead of replacing the row. nullif(?, 0) turns id 0 into
        // NULL, so SQLite assigns the row id. An entity with id 0 gets the next free id, while one
        // with id 42 is stored as 42 or aborts if 42 exists.
        return "INSERT OR ABORT INTO `record` (`id`,`account`,`filePath`,`fileName`,`duration`,`fileSize`,`createTime`,`uploadState`,`uploadProgress`,`remoteId`,`remoteUrl`,`displayName`,`conversationId`,`viewed`,`transcriptType`,`updateName`,`ossUploadId`,`ossObjectKey`,`uploadedPartNumbers`,`uploadedPartEtags`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // The delete adapter needs only the key: one placeholder, bound from getId().
    this.__deleteAdapterOfRecordEntity = new EntityDeleteOrUpdateAdapter<RecordEntity>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RecordEntity entity) {
        // Only the id matters here. If no row has this id the DELETE affects zero rows and raises
        // no error.
        statement.bindLong(1, entity.getId());
      }

      @Override
      @NonNull
      public String createQuery() {
        // Matches on primary key only; the remaining columns of the passed entity are ignored.
        return "DELETE FROM `record` WHERE `id` = ?";
      }
    };
    // The update adapter binds 21 values: indices 1 to 20 for the SET list in column order, then
    // index 21 for the WHERE id.
    this.__updateAdapterOfRecordEntity = new EntityDeleteOrUpdateAdapter<RecordEntity>() {
      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RecordEntity entity) {
        // Index 1 sets `id` to the entity's own id, the same value used again in the WHERE clause,
        // so the key of the row is left unchanged.
        statement.bindLong(1, entity.getId());
        if (entity.getAccount() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getAccount());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getFilePath());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getFileName());
        }
        statement.bindLong(5, entity.getDuration());
        statement.bindLong(6, entity.getFileSize());
        statement.bindLong(7, entity.getCreateTime());
        statement.bindLong(8, entity.getUploadState());
        statement.bindLong(9, entity.getUploadProgress());
        if (entity.getRemoteId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getRemoteId());
        }
        if (entity.getRemoteUrl() == null) {
          statement.bindNull(11);
        } else {
          statement.bindText(11, entity.getRemoteUrl());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getDisplayName());
        }
        if (entity.getConversationId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getConversationId());
        }
        // The same 1/0 boolean encoding as the insert adapter, so rows written by either path read
        // back alike.
        final int _tmp = entity.getViewed() ? 1 : 0;
        statement.bindLong(14, _tmp);
        if (entity.getTranscriptType() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getTranscriptType());
        }
        if (entity.getUpdateName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getUpdateName());
        }
        if (entity.getOssUploadId() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getOssUploadId());
        }
        if (entity.getOssObjectKey() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getOssObjectKey());
        }
        if (entity.getUploadedPartNumbers() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getUploadedPartNumbers());
        }
        if (entity.getUploadedPartEtags() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getUploadedPartEtags());
        }
        // The 21st placeholder is the WHERE key. It reuses getId(), so an entity whose id matches
        // no row updates nothing and throws nothing.
        statement.bindLong(21, entity.getId());
      }

      @Override
      @NonNull
      public String createQuery() {
        // UPDATE OR ABORT fails the statement with an exception on a constraint conflict; because
        // update() runs it inside a transaction, the exception leaves the block and nothing is
        // committed.
        return "UPDATE OR ABORT `record` SET `id` = ?,`account` = ?,`filePath` = ?,`fileName` = ?,`duration` = ?,`fileSize` = ?,`createTime` = ?,`uploadState` = ?,`uploadProgress` = ?,`remoteId` = ?,`remoteUrl` = ?,`displayName` = ?,`conversationId` = ?,`viewed` = ?,`transcriptType` = ?,`updateName` = ?,`ossUploadId` = ?,`ossObjectKey` = ?,`uploadedPartNumbers` = ?,`uploadedPartEtags` = ? WHERE `id` = ?";
      }
    };
  }

  // Clears the four multipart-session columns for one record, leaving uploadState, uploadProgress,
  // remoteId and remoteUrl as they are. A recordId that matches no row changes nothing and does
  // not fail.
  @Override
  public Object clearOssUploadSession(final long recordId,
      final Continuation<? super Unit> $completion) {
    // Setting all four columns to NULL in one statement keeps them consistent: no row is left with
    // an upload id but stale part lists, or the other way round.
    final String _sql = "\n"
            + "        UPDATE record\n"
            + "        SET ossUploadId = NULL,\n"
            + "            ossObjectKey = NULL,\n"
            + "            uploadedPartNumbers = NULL,\n"
            + "            uploadedPartEtags = NULL\n"
            + "        WHERE id = ?\n"
            + "    ";
    // The first flag is false, so the call needs a writable connection. The second flag is true,
    // so the block runs inside a transaction. The result goes back through the continuation, so
    // the caller suspends until the block finishes.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The statement is prepared inside the lambda on the connection handed to it, not up front,
      // so it belongs to that connection only and is closed before the lambda returns.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, recordId);
        // For an UPDATE, step() runs the statement to completion; the number of changed rows is
        // not read or returned.
        _stmt.step();
        // Kotlin callers see a Unit-returning suspend function, so the block must return
        // Unit.INSTANCE rather than null.
        return Unit.INSTANCE;
      } finally {
        // Closing in finally releases the prepared statement even when binding or step() throws,
        // so a failed call does not leak it.
        _stmt.close();
      }
    }, $completion);
  }

  // Removes the row whose id equals record's id, through the delete adapter inside a write
  // transaction. Any other differences between record and the stored row are ignored.
  @Override
  public Object delete(final RecordEntity record, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // handle binds the entity and executes the DELETE; the affected-row count it yields is
      // dropped, so the caller cannot tell whether a row was removed.
      __deleteAdapterOfRecordEntity.handle(_connection, record);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Deletes by key without first loading an entity. A missing id is a silent no-op, the same as
  // delete() with an unknown entity.
  @Override
  public Object deleteById(final long recordId, final Continuation<? super Unit> $completion) {
    final String _sql = "\n"
            + "        DELETE FROM record\n"
            + "        WHERE id = ?\n"
            + "    ";
    // Runs as a write within a transaction, like every other mutating method here.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, recordId);
        // step() executes the DELETE once; there is no result row to read.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns every row in the table, newest createTime first, with no account or ".temp" filter. An
  // empty table gives an empty list, not null.
  @Override
  public Object getAllRecords(final Continuation<? super List<RecordEntity>> $completion) {
    // The query has no placeholders, so nothing is bound before stepping.
    final String _sql = "\n"
            + "    SELECT *\n"
            + "    FROM record\n"
            + "    ORDER BY createTime DESC\n"
            + "";
    // The flags are the reverse of the write methods: read-only true, transaction false, because a
    // single SELECT needs no transaction.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are found by name because SELECT * follows the table's column order.
        // getColumnIndexOrThrow throws if a column is missing, for example when the schema and
        // entity disagree, rather than reading the wrong slot.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAccount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileName");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfFileSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileSize");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfUploadState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadState");
        final int _columnIndexOfUploadProgress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadProgress");
        final int _columnIndexOfRemoteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteId");
        final int _columnIndexOfRemoteUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteUrl");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfConversationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationId");
        final int _columnIndexOfViewed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewed");
        final int _columnIndexOfTranscriptType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transcriptType");
        final int _columnIndexOfUpdateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateName");
        final int _columnIndexOfOssUploadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossUploadId");
        final int _columnIndexOfOssObjectKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossObjectKey");
        final int _columnIndexOfUploadedPartNumbers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartNumbers");
        final int _columnIndexOfUploadedPartEtags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartEtags");
        // A new mutable list is filled and returned per call; it is not shared between calls.
        final List<RecordEntity> _result = new ArrayList<RecordEntity>();
        // Each true result of step() moves to the next row; false ends the loop after the last
        // row, or at once when there are none.
        while (_stmt.step()) {
          final RecordEntity _item;
          final long _tmpId;
          // The id is read without a null check, since the insert path always gives the primary
          // key a value.
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpAccount;
          // Every nullable text column is checked with isNull before getText, so SQL NULL becomes
          // Java null instead of being read as text.
          if (_stmt.isNull(_columnIndexOfAccount)) {
            _tmpAccount = null;
          } else {
            _tmpAccount = _stmt.getText(_columnIndexOfAccount);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          final String _tmpFileName;
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName);
          }
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final long _tmpFileSize;
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize);
          final long _tmpCreateTime;
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime);
          final int _tmpUploadState;
          // The stored value is read as a long and narrowed to int, so only its low 32 bits are
          // kept. Values written through this class came from ints and are unchanged.
          _tmpUploadState = (int) (_stmt.getLong(_columnIndexOfUploadState));
          final int _tmpUploadProgress;
          _tmpUploadProgress = (int) (_stmt.getLong(_columnIndexOfUploadProgress));
          final String _tmpRemoteId;
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null;
          } else {
            _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId);
          }
          final String _tmpRemoteUrl;
          if (_stmt.isNull(_columnIndexOfRemoteUrl)) {
            _tmpRemoteUrl = null;
          } else {
            _tmpRemoteUrl = _stmt.getText(_columnIndexOfRemoteUrl);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpConversationId;
          if (_stmt.isNull(_columnIndexOfConversationId)) {
            _tmpConversationId = null;
          } else {
            _tmpConversationId = _stmt.getText(_columnIndexOfConversationId);
          }
          final boolean _tmpViewed;
          final int _tmp;
          // The viewed flag is read as a number and compared with zero: stored 0 gives false, and
          // 1, or any other non-zero value such as 2, gives true.
          _tmp = (int) (_stmt.getLong(_columnIndexOfViewed));
          _tmpViewed = _tmp != 0;
          final String _tmpTranscriptType;
          if (_stmt.isNull(_columnIndexOfTranscriptType)) {
            _tmpTranscriptType = null;
          } else {
            _tmpTranscriptType = _stmt.getText(_columnIndexOfTranscriptType);
          }
          final String _tmpUpdateName;
          if (_stmt.isNull(_columnIndexOfUpdateName)) {
            _tmpUpdateName = null;
          } else {
            _tmpUpdateName = _stmt.getText(_columnIndexOfUpdateName);
          }
          final String _tmpOssUploadId;
          if (_stmt.isNull(_columnIndexOfOssUploadId)) {
            _tmpOssUploadId = null;
          } else {
            _tmpOssUploadId = _stmt.getText(_columnIndexOfOssUploadId);
          }
          final String _tmpOssObjectKey;
          if (_stmt.isNull(_columnIndexOfOssObjectKey)) {
            _tmpOssObjectKey = null;
          } else {
            _tmpOssObjectKey = _stmt.getText(_columnIndexOfOssObjectKey);
          }
          final String _tmpUploadedPartNumbers;
          if (_stmt.isNull(_columnIndexOfUploadedPartNumbers)) {
            _tmpUploadedPartNumbers = null;
          } else {
            _tmpUploadedPartNumbers = _stmt.getText(_columnIndexOfUploadedPartNumbers);
          }
          final String _tmpUploadedPartEtags;
          if (_stmt.isNull(_columnIndexOfUploadedPartEtags)) {
            _tmpUploadedPartEtags = null;
          } else {
            _tmpUploadedPartEtags = _stmt.getText(_columnIndexOfUploadedPartEtags);
          }
          // Arguments are passed in the order of RecordEntity's 20-parameter constructor. Swapping
          // two same-typed columns here, for instance two text fields, would compile but mix up
          // their values.
          _item = new RecordEntity(_tmpId,_tmpAccount,_tmpFilePath,_tmpFileName,_tmpDuration,_tmpFileSize,_tmpCreateTime,_tmpUploadState,_tmpUploadProgress,_tmpRemoteId,_tmpRemoteUrl,_tmpDisplayName,_tmpConversationId,_tmpViewed,_tmpTranscriptType,_tmpUpdateName,_tmpOssUploadId,_tmpOssObjectKey,_tmpUploadedPartNumbers,_tmpUploadedPartEtags);
          _result.add(_item);
        }
        // Rows keep the ORDER BY createTime DESC order. Rows with equal createTime have no defined
        // order between them.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Looks up the record for one file path. It returns null when none matches, and one row when
  // several share the path.
  @Override
  public Object getByFilePath(final String filePath,
      final Continuation<? super RecordEntity> $completion) {
    // LIMIT 1 with no ORDER BY means that when several rows share the path, which row comes back
    // is left to SQLite.
    final String _sql = "\n"
            + "        SELECT * FROM record\n"
            + "        WHERE filePath = ?\n"
            + "        LIMIT 1\n"
            + "    ";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null filePath is bound as SQL NULL, and `filePath = NULL` is never true. A null
        // argument therefore always yields null, even for rows whose filePath is NULL.
        if (filePath == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, filePath);
        }
        // Column lookup comes after binding but before the first step(). Only names are resolved
        // here, so the order relative to binding does not change the result.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAccount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileName");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfFileSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileSize");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfUploadState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadState");
        final int _columnIndexOfUploadProgress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadProgress");
        final int _columnIndexOfRemoteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteId");
        final int _columnIndexOfRemoteUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteUrl");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfConversationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationId");
        final int _columnIndexOfViewed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewed");
        final int _columnIndexOfTranscriptType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transcriptType");
        final int _columnIndexOfUpdateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateName");
        final int _columnIndexOfOssUploadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossUploadId");
        final int _columnIndexOfOssObjectKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossObjectKey");
        final int _columnIndexOfUploadedPartNumbers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartNumbers");
        final int _columnIndexOfUploadedPartEtags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartEtags");
        final RecordEntity _result;
        // step() is called at most once: true gives the single row, false means no match.
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpAccount;
          if (_stmt.isNull(_columnIndexOfAccount)) {
            _tmpAccount = null;
          } else {
            _tmpAccount = _stmt.getText(_columnIndexOfAccount);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          final String _tmpFileName;
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName);
          }
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final long _tmpFileSize;
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize);
          final long _tmpCreateTime;
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime);
          final int _tmpUploadState;
          _tmpUploadState = (int) (_stmt.getLong(_columnIndexOfUploadState));
          final int _tmpUploadProgress;
          _tmpUploadProgress = (int) (_stmt.getLong(_columnIndexOfUploadProgress));
          final String _tmpRemoteId;
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null;
          } else {
            _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId);
          }
          final String _tmpRemoteUrl;
          if (_stmt.isNull(_columnIndexOfRemoteUrl)) {
            _tmpRemoteUrl = null;
          } else {
            _tmpRemoteUrl = _stmt.getText(_columnIndexOfRemoteUrl);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpConversationId;
          if (_stmt.isNull(_columnIndexOfConversationId)) {
            _tmpConversationId = null;
          } else {
            _tmpConversationId = _stmt.getText(_columnIndexOfConversationId);
          }
          final boolean _tmpViewed;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfViewed));
          _tmpViewed = _tmp != 0;
          final String _tmpTranscriptType;
          if (_stmt.isNull(_columnIndexOfTranscriptType)) {
            _tmpTranscriptType = null;
          } else {
            _tmpTranscriptType = _stmt.getText(_columnIndexOfTranscriptType);
          }
          final String _tmpUpdateName;
          if (_stmt.isNull(_columnIndexOfUpdateName)) {
            _tmpUpdateName = null;
          } else {
            _tmpUpdateName = _stmt.getText(_columnIndexOfUpdateName);
          }
          final String _tmpOssUploadId;
          if (_stmt.isNull(_columnIndexOfOssUploadId)) {
            _tmpOssUploadId = null;
          } else {
            _tmpOssUploadId = _stmt.getText(_columnIndexOfOssUploadId);
          }
          final String _tmpOssObjectKey;
          if (_stmt.isNull(_columnIndexOfOssObjectKey)) {
            _tmpOssObjectKey = null;
          } else {
            _tmpOssObjectKey = _stmt.getText(_columnIndexOfOssObjectKey);
          }
          final String _tmpUploadedPartNumbers;
          if (_stmt.isNull(_columnIndexOfUploadedPartNumbers)) {
            _tmpUploadedPartNumbers = null;
          } else {
            _tmpUploadedPartNumbers = _stmt.getText(_columnIndexOfUploadedPartNumbers);
          }
          final String _tmpUploadedPartEtags;
          if (_stmt.isNull(_columnIndexOfUploadedPartEtags)) {
            _tmpUploadedPartEtags = null;
          } else {
            _tmpUploadedPartEtags = _stmt.getText(_columnIndexOfUploadedPartEtags);
          }
          _result = new RecordEntity(_tmpId,_tmpAccount,_tmpFilePath,_tmpFileName,_tmpDuration,_tmpFileSize,_tmpCreateTime,_tmpUploadState,_tmpUploadProgress,_tmpRemoteId,_tmpRemoteUrl,_tmpDisplayName,_tmpConversationId,_tmpViewed,_tmpTranscriptType,_tmpUpdateName,_tmpOssUploadId,_tmpOssObjectKey,_tmpUploadedPartNumbers,_tmpUploadedPartEtags);
        } else {
          // No row matched, so the suspend function returns null and the Kotlin caller must handle
          // a nullable result.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Fetches one record by primary key, or null if no row has that id.
  @Override
  public Object getById(final long id, final Continuation<? super RecordEntity> $completion) {
    final String _sql = "\n"
            + "        SELECT * FROM record\n"
            + "        WHERE id = ?\n"
            + "        LIMIT 1\n"
            + "    ";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The id is a primitive long, so there is no null branch; an id such as 0 or a negative
        // value just matches nothing and returns null.
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAccount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileName");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfFileSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileSize");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfUploadState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadState");
        final int _columnIndexOfUploadProgress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadProgress");
        final int _columnIndexOfRemoteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteId");
        final int _columnIndexOfRemoteUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteUrl");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfConversationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationId");
        final int _columnIndexOfViewed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewed");
        final int _columnIndexOfTranscriptType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transcriptType");
        final int _columnIndexOfUpdateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateName");
        final int _columnIndexOfOssUploadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossUploadId");
        final int _columnIndexOfOssObjectKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossObjectKey");
        final int _columnIndexOfUploadedPartNumbers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartNumbers");
        final int _columnIndexOfUploadedPartEtags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartEtags");
        final RecordEntity _result;
        // Since id is the primary key, LIMIT 1 only stops the scan early; at most one row can
        // match anyway.
        if (_stmt.step()) {
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpAccount;
          if (_stmt.isNull(_columnIndexOfAccount)) {
            _tmpAccount = null;
          } else {
            _tmpAccount = _stmt.getText(_columnIndexOfAccount);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          final String _tmpFileName;
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName);
          }
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final long _tmpFileSize;
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize);
          final long _tmpCreateTime;
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime);
          final int _tmpUploadState;
          _tmpUploadState = (int) (_stmt.getLong(_columnIndexOfUploadState));
          final int _tmpUploadProgress;
          _tmpUploadProgress = (int) (_stmt.getLong(_columnIndexOfUploadProgress));
          final String _tmpRemoteId;
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null;
          } else {
            _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId);
          }
          final String _tmpRemoteUrl;
          if (_stmt.isNull(_columnIndexOfRemoteUrl)) {
            _tmpRemoteUrl = null;
          } else {
            _tmpRemoteUrl = _stmt.getText(_columnIndexOfRemoteUrl);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpConversationId;
          if (_stmt.isNull(_columnIndexOfConversationId)) {
            _tmpConversationId = null;
          } else {
            _tmpConversationId = _stmt.getText(_columnIndexOfConversationId);
          }
          final boolean _tmpViewed;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfViewed));
          _tmpViewed = _tmp != 0;
          final String _tmpTranscriptType;
          if (_stmt.isNull(_columnIndexOfTranscriptType)) {
            _tmpTranscriptType = null;
          } else {
            _tmpTranscriptType = _stmt.getText(_columnIndexOfTranscriptType);
          }
          final String _tmpUpdateName;
          if (_stmt.isNull(_columnIndexOfUpdateName)) {
            _tmpUpdateName = null;
          } else {
            _tmpUpdateName = _stmt.getText(_columnIndexOfUpdateName);
          }
          final String _tmpOssUploadId;
          if (_stmt.isNull(_columnIndexOfOssUploadId)) {
            _tmpOssUploadId = null;
          } else {
            _tmpOssUploadId = _stmt.getText(_columnIndexOfOssUploadId);
          }
          final String _tmpOssObjectKey;
          if (_stmt.isNull(_columnIndexOfOssObjectKey)) {
            _tmpOssObjectKey = null;
          } else {
            _tmpOssObjectKey = _stmt.getText(_columnIndexOfOssObjectKey);
          }
          final String _tmpUploadedPartNumbers;
          if (_stmt.isNull(_columnIndexOfUploadedPartNumbers)) {
            _tmpUploadedPartNumbers = null;
          } else {
            _tmpUploadedPartNumbers = _stmt.getText(_columnIndexOfUploadedPartNumbers);
          }
          final String _tmpUploadedPartEtags;
          if (_stmt.isNull(_columnIndexOfUploadedPartEtags)) {
            _tmpUploadedPartEtags = null;
          } else {
            _tmpUploadedPartEtags = _stmt.getText(_columnIndexOfUploadedPartEtags);
          }
          _result = new RecordEntity(_tmpId,_tmpAccount,_tmpFilePath,_tmpFileName,_tmpDuration,_tmpFileSize,_tmpCreateTime,_tmpUploadState,_tmpUploadProgress,_tmpRemoteId,_tmpRemoteUrl,_tmpDisplayName,_tmpConversationId,_tmpViewed,_tmpTranscriptType,_tmpUpdateName,_tmpOssUploadId,_tmpOssObjectKey,_tmpUploadedPartNumbers,_tmpUploadedPartEtags);
        } else {
          // A missing id yields null, not an exception.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Loads the records whose ids appear in the list, newest createTime first. The result follows
  // that order, not the order of the input list.
  @Override
  public Object getByIds(final List<Long> ids,
      final Continuation<? super List<RecordEntity>> $completion) {
    // The SQL is assembled outside the lambda because the number of placeholders depends on the
    // list size. It is fixed when the method is called and must match the number of values the
    // loop binds later.
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT * FROM record");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE id IN (");
    // The list must be non-null, since size() is called on it directly.
    final int _inputSize = ids.size();
    // One placeholder per element: 3 ids give "?,?,?" and SQL `id IN (?,?,?)`. An empty list gives
    // `IN ()`, which SQLite treats as matching nothing, so the result is an empty list. A very
    // long list can exceed SQLite's limit on host parameters and fail at prepare.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // Sorting happens in SQL, so callers get createTime-descending order whatever order the ids
    // were passed in.
    _stringBuilder.append("        ORDER BY createTime DESC");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // Runs as a read-only query without a transaction, like the other readers.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding walks the list in order, filling placeholders 1 to n. Repeated ids bind twice
        // but each matching row still appears once, since IN tests membership.
        for (Long _item : ids) {
          // A null element is bound as NULL, which `IN` never matches, so it adds no row and
          // causes no error.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          // Advancing the index after every element, null or not, keeps each later value on its
          // own placeholder; skipping it would shift every later id by one.
          _argIndex++;
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAccount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileName");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfFileSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileSize");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfUploadState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadState");
        final int _columnIndexOfUploadProgress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadProgress");
        final int _columnIndexOfRemoteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteId");
        final int _columnIndexOfRemoteUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteUrl");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfConversationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationId");
        final int _columnIndexOfViewed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewed");
        final int _columnIndexOfTranscriptType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transcriptType");
        final int _columnIndexOfUpdateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateName");
        final int _columnIndexOfOssUploadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossUploadId");
        final int _columnIndexOfOssObjectKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossObjectKey");
        final int _columnIndexOfUploadedPartNumbers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartNumbers");
        final int _columnIndexOfUploadedPartEtags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartEtags");
        final List<RecordEntity> _result = new ArrayList<RecordEntity>();
        // Rows are read exactly like getAllRecords; the variable is named _item_1 because _item is
        // already the loop variable of the binding loop above.
        while (_stmt.step()) {
          final RecordEntity _item_1;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpAccount;
          if (_stmt.isNull(_columnIndexOfAccount)) {
            _tmpAccount = null;
          } else {
            _tmpAccount = _stmt.getText(_columnIndexOfAccount);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          final String _tmpFileName;
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName);
          }
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final long _tmpFileSize;
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize);
          final long _tmpCreateTime;
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime);
          final int _tmpUploadState;
          _tmpUploadState = (int) (_stmt.getLong(_columnIndexOfUploadState));
          final int _tmpUploadProgress;
          _tmpUploadProgress = (int) (_stmt.getLong(_columnIndexOfUploadProgress));
          final String _tmpRemoteId;
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null;
          } else {
            _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId);
          }
          final String _tmpRemoteUrl;
          if (_stmt.isNull(_columnIndexOfRemoteUrl)) {
            _tmpRemoteUrl = null;
          } else {
            _tmpRemoteUrl = _stmt.getText(_columnIndexOfRemoteUrl);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpConversationId;
          if (_stmt.isNull(_columnIndexOfConversationId)) {
            _tmpConversationId = null;
          } else {
            _tmpConversationId = _stmt.getText(_columnIndexOfConversationId);
          }
          final boolean _tmpViewed;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfViewed));
          _tmpViewed = _tmp != 0;
          final String _tmpTranscriptType;
          if (_stmt.isNull(_columnIndexOfTranscriptType)) {
            _tmpTranscriptType = null;
          } else {
            _tmpTranscriptType = _stmt.getText(_columnIndexOfTranscriptType);
          }
          final String _tmpUpdateName;
          if (_stmt.isNull(_columnIndexOfUpdateName)) {
            _tmpUpdateName = null;
          } else {
            _tmpUpdateName = _stmt.getText(_columnIndexOfUpdateName);
          }
          final String _tmpOssUploadId;
          if (_stmt.isNull(_columnIndexOfOssUploadId)) {
            _tmpOssUploadId = null;
          } else {
            _tmpOssUploadId = _stmt.getText(_columnIndexOfOssUploadId);
          }
          final String _tmpOssObjectKey;
          if (_stmt.isNull(_columnIndexOfOssObjectKey)) {
            _tmpOssObjectKey = null;
          } else {
            _tmpOssObjectKey = _stmt.getText(_columnIndexOfOssObjectKey);
          }
          final String _tmpUploadedPartNumbers;
          if (_stmt.isNull(_columnIndexOfUploadedPartNumbers)) {
            _tmpUploadedPartNumbers = null;
          } else {
            _tmpUploadedPartNumbers = _stmt.getText(_columnIndexOfUploadedPartNumbers);
          }
          final String _tmpUploadedPartEtags;
          if (_stmt.isNull(_columnIndexOfUploadedPartEtags)) {
            _tmpUploadedPartEtags = null;
          } else {
            _tmpUploadedPartEtags = _stmt.getText(_columnIndexOfUploadedPartEtags);
          }
          // The entity is built in the same 20-argument order as the other readers.
          _item_1 = new RecordEntity(_tmpId,_tmpAccount,_tmpFilePath,_tmpFileName,_tmpDuration,_tmpFileSize,_tmpCreateTime,_tmpUploadState,_tmpUploadProgress,_tmpRemoteId,_tmpRemoteUrl,_tmpDisplayName,_tmpConversationId,_tmpViewed,_tmpTranscriptType,_tmpUpdateName,_tmpOssUploadId,_tmpOssObjectKey,_tmpUploadedPartNumbers,_tmpUploadedPartEtags);
          _result.add(_item_1);
        }
        // The list holds only ids that exist. Ids with no row are left out rather than returned as
        // null entries.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns rows whose uploadState differs from completeState, skipping files named "*.temp",
  // oldest first. The SQL text and binding are identical to getUnUploaded, so both return the same
  // rows for the same argument.
  @Override
  public Object getIncompleteUploads(final int completeState,
      final Continuation<? super List<RecordEntity>> $completion) {
    // `uploadState != ?` drops rows equal to the given state. fileName NOT LIKE '%.temp' drops
    // names ending in ".temp"; SQLite's LIKE ignores ASCII case by default, so ".TEMP" is dropped
    // too. A NULL fileName makes the test NULL, so such rows are also excluded.
    final String _sql = "\n"
            + "        SELECT * FROM record\n"
            + "        WHERE uploadState != ?\n"
            + "        AND fileName NOT LIKE '%.temp'\n"
            + "        ORDER BY createTime ASC\n"
            + "    ";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // completeState is the state to exclude. Passing a value that no row holds returns every
        // row not named "*.temp".
        _stmt.bindLong(_argIndex, completeState);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAccount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileName");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfFileSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileSize");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfUploadState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadState");
        final int _columnIndexOfUploadProgress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadProgress");
        final int _columnIndexOfRemoteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteId");
        final int _columnIndexOfRemoteUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteUrl");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfConversationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationId");
        final int _columnIndexOfViewed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewed");
        final int _columnIndexOfTranscriptType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transcriptType");
        final int _columnIndexOfUpdateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateName");
        final int _columnIndexOfOssUploadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossUploadId");
        final int _columnIndexOfOssObjectKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossObjectKey");
        final int _columnIndexOfUploadedPartNumbers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartNumbers");
        final int _columnIndexOfUploadedPartEtags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartEtags");
        final List<RecordEntity> _result = new ArrayList<RecordEntity>();
        // ORDER BY createTime ASC gives the oldest pending record first.
        while (_stmt.step()) {
          final RecordEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpAccount;
          if (_stmt.isNull(_columnIndexOfAccount)) {
            _tmpAccount = null;
          } else {
            _tmpAccount = _stmt.getText(_columnIndexOfAccount);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          final String _tmpFileName;
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName);
          }
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final long _tmpFileSize;
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize);
          final long _tmpCreateTime;
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime);
          final int _tmpUploadState;
          // uploadState is narrowed from long to int as in the other readers.
          _tmpUploadState = (int) (_stmt.getLong(_columnIndexOfUploadState));
          final int _tmpUploadProgress;
          _tmpUploadProgress = (int) (_stmt.getLong(_columnIndexOfUploadProgress));
          final String _tmpRemoteId;
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null;
          } else {
            _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId);
          }
          final String _tmpRemoteUrl;
          if (_stmt.isNull(_columnIndexOfRemoteUrl)) {
            _tmpRemoteUrl = null;
          } else {
            _tmpRemoteUrl = _stmt.getText(_columnIndexOfRemoteUrl);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpConversationId;
          if (_stmt.isNull(_columnIndexOfConversationId)) {
            _tmpConversationId = null;
          } else {
            _tmpConversationId = _stmt.getText(_columnIndexOfConversationId);
          }
          final boolean _tmpViewed;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfViewed));
          _tmpViewed = _tmp != 0;
          final String _tmpTranscriptType;
          if (_stmt.isNull(_columnIndexOfTranscriptType)) {
            _tmpTranscriptType = null;
          } else {
            _tmpTranscriptType = _stmt.getText(_columnIndexOfTranscriptType);
          }
          final String _tmpUpdateName;
          if (_stmt.isNull(_columnIndexOfUpdateName)) {
            _tmpUpdateName = null;
          } else {
            _tmpUpdateName = _stmt.getText(_columnIndexOfUpdateName);
          }
          final String _tmpOssUploadId;
          if (_stmt.isNull(_columnIndexOfOssUploadId)) {
            _tmpOssUploadId = null;
          } else {
            _tmpOssUploadId = _stmt.getText(_columnIndexOfOssUploadId);
          }
          final String _tmpOssObjectKey;
          if (_stmt.isNull(_columnIndexOfOssObjectKey)) {
            _tmpOssObjectKey = null;
          } else {
            _tmpOssObjectKey = _stmt.getText(_columnIndexOfOssObjectKey);
          }
          final String _tmpUploadedPartNumbers;
          if (_stmt.isNull(_columnIndexOfUploadedPartNumbers)) {
            _tmpUploadedPartNumbers = null;
          } else {
            _tmpUploadedPartNumbers = _stmt.getText(_columnIndexOfUploadedPartNumbers);
          }
          final String _tmpUploadedPartEtags;
          if (_stmt.isNull(_columnIndexOfUploadedPartEtags)) {
            _tmpUploadedPartEtags = null;
          } else {
            _tmpUploadedPartEtags = _stmt.getText(_columnIndexOfUploadedPartEtags);
          }
          // Each pending row becomes its own RecordEntity, with its session columns as stored.
          _item = new RecordEntity(_tmpId,_tmpAccount,_tmpFilePath,_tmpFileName,_tmpDuration,_tmpFileSize,_tmpCreateTime,_tmpUploadState,_tmpUploadProgress,_tmpRemoteId,_tmpRemoteUrl,_tmpDisplayName,_tmpConversationId,_tmpViewed,_tmpTranscriptType,_tmpUpdateName,_tmpOssUploadId,_tmpOssObjectKey,_tmpUploadedPartNumbers,_tmpUploadedPartEtags);
          _result.add(_item);
        }
        // No pending rows gives an empty list.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Returns one page of an account's records created strictly before createTimeBefore, newest
  // first, at most limit rows, excluding one upload state and "*.temp" files. To get the next
  // page, pass the createTime of the last row of the previous page.
  @Override
  public Object getRecordsPaginated(final long createTimeBefore, final int limit,
      final String account, final int excludeState,
      final Continuation<? super List<RecordEntity>> $completion) {
    // Because `createTime < ?` is strict, rows sharing exactly the bound createTime are not in the
    // page. With the previous page ending at createTime 5000 and passing 5000, the next page
    // starts with the newest row below 5000.
    final String _sql = "\n"
            + "    SELECT *\n"
            + "    FROM record\n"
            + "    WHERE createTime < ?\n"
            + "    AND uploadState != ?\n"
            + "    AND account = ?\n"
            + "    AND fileName NOT LIKE '%.temp'\n"
            + "    ORDER BY createTime DESC\n"
            + "    LIMIT ?\n"
            + "";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The placeholders are numbered in the order they appear in the SQL: 1 createTime bound, 2
        // excluded state, 3 account, 4 limit.
        _stmt.bindLong(_argIndex, createTimeBefore);
        _argIndex = 2;
        // excludeState fills `uploadState != ?`; rows in that state are left out of every page.
        _stmt.bindLong(_argIndex, excludeState);
        _argIndex = 3;
        // A null account binds NULL, and `account = NULL` is never true, so a null account always
        // yields an empty page.
        if (account == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, account);
        }
        _argIndex = 4;
        // SQLite treats LIMIT 0 as returning no rows and a negative LIMIT as no upper bound. A
        // limit of 20 returns at most 20 rows.
        _stmt.bindLong(_argIndex, limit);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAccount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileName");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfFileSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileSize");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfUploadState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadState");
        final int _columnIndexOfUploadProgress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadProgress");
        final int _columnIndexOfRemoteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteId");
        final int _columnIndexOfRemoteUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteUrl");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfConversationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationId");
        final int _columnIndexOfViewed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewed");
        final int _columnIndexOfTranscriptType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transcriptType");
        final int _columnIndexOfUpdateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateName");
        final int _columnIndexOfOssUploadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossUploadId");
        final int _columnIndexOfOssObjectKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossObjectKey");
        final int _columnIndexOfUploadedPartNumbers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartNumbers");
        final int _columnIndexOfUploadedPartEtags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartEtags");
        final List<RecordEntity> _result = new ArrayList<RecordEntity>();
        // Rows are mapped one per step() and appended in createTime-descending order.
        while (_stmt.step()) {
          final RecordEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpAccount;
          if (_stmt.isNull(_columnIndexOfAccount)) {
            _tmpAccount = null;
          } else {
            _tmpAccount = _stmt.getText(_columnIndexOfAccount);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          final String _tmpFileName;
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName);
          }
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final long _tmpFileSize;
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize);
          final long _tmpCreateTime;
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime);
          final int _tmpUploadState;
          _tmpUploadState = (int) (_stmt.getLong(_columnIndexOfUploadState));
          final int _tmpUploadProgress;
          _tmpUploadProgress = (int) (_stmt.getLong(_columnIndexOfUploadProgress));
          final String _tmpRemoteId;
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null;
          } else {
            _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId);
          }
          final String _tmpRemoteUrl;
          if (_stmt.isNull(_columnIndexOfRemoteUrl)) {
            _tmpRemoteUrl = null;
          } else {
            _tmpRemoteUrl = _stmt.getText(_columnIndexOfRemoteUrl);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpConversationId;
          if (_stmt.isNull(_columnIndexOfConversationId)) {
            _tmpConversationId = null;
          } else {
            _tmpConversationId = _stmt.getText(_columnIndexOfConversationId);
          }
          final boolean _tmpViewed;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfViewed));
          _tmpViewed = _tmp != 0;
          final String _tmpTranscriptType;
          if (_stmt.isNull(_columnIndexOfTranscriptType)) {
            _tmpTranscriptType = null;
          } else {
            _tmpTranscriptType = _stmt.getText(_columnIndexOfTranscriptType);
          }
          final String _tmpUpdateName;
          if (_stmt.isNull(_columnIndexOfUpdateName)) {
            _tmpUpdateName = null;
          } else {
            _tmpUpdateName = _stmt.getText(_columnIndexOfUpdateName);
          }
          final String _tmpOssUploadId;
          if (_stmt.isNull(_columnIndexOfOssUploadId)) {
            _tmpOssUploadId = null;
          } else {
            _tmpOssUploadId = _stmt.getText(_columnIndexOfOssUploadId);
          }
          final String _tmpOssObjectKey;
          if (_stmt.isNull(_columnIndexOfOssObjectKey)) {
            _tmpOssObjectKey = null;
          } else {
            _tmpOssObjectKey = _stmt.getText(_columnIndexOfOssObjectKey);
          }
          final String _tmpUploadedPartNumbers;
          if (_stmt.isNull(_columnIndexOfUploadedPartNumbers)) {
            _tmpUploadedPartNumbers = null;
          } else {
            _tmpUploadedPartNumbers = _stmt.getText(_columnIndexOfUploadedPartNumbers);
          }
          final String _tmpUploadedPartEtags;
          if (_stmt.isNull(_columnIndexOfUploadedPartEtags)) {
            _tmpUploadedPartEtags = null;
          } else {
            _tmpUploadedPartEtags = _stmt.getText(_columnIndexOfUploadedPartEtags);
          }
          _item = new RecordEntity(_tmpId,_tmpAccount,_tmpFilePath,_tmpFileName,_tmpDuration,_tmpFileSize,_tmpCreateTime,_tmpUploadState,_tmpUploadProgress,_tmpRemoteId,_tmpRemoteUrl,_tmpDisplayName,_tmpConversationId,_tmpViewed,_tmpTranscriptType,_tmpUpdateName,_tmpOssUploadId,_tmpOssObjectKey,_tmpUploadedPartNumbers,_tmpUploadedPartEtags);
          _result.add(_item);
        }
        // Fewer rows than limit, including none, means there is no older page left for this
        // account and filter.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Same SQL and binding as getIncompleteUploads: rows not in completeState, "*.temp" names
  // excluded, oldest createTime first.
  @Override
  public Object getUnUploaded(final int completeState,
      final Continuation<? super List<RecordEntity>> $completion) {
    // The same filter as getIncompleteUploads, so a row with a NULL fileName is excluded here too.
    final String _sql = "\n"
            + "        SELECT * FROM record\n"
            + "        WHERE uploadState != ?\n"
            + "        AND fileName NOT LIKE '%.temp'\n"
            + "        ORDER BY createTime ASC\n"
            + "    ";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // completeState is bound as a long into the single placeholder.
        _stmt.bindLong(_argIndex, completeState);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfAccount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "account");
        final int _columnIndexOfFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "filePath");
        final int _columnIndexOfFileName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileName");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "duration");
        final int _columnIndexOfFileSize = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fileSize");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfUploadState = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadState");
        final int _columnIndexOfUploadProgress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadProgress");
        final int _columnIndexOfRemoteId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteId");
        final int _columnIndexOfRemoteUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "remoteUrl");
        final int _columnIndexOfDisplayName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "displayName");
        final int _columnIndexOfConversationId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "conversationId");
        final int _columnIndexOfViewed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "viewed");
        final int _columnIndexOfTranscriptType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "transcriptType");
        final int _columnIndexOfUpdateName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updateName");
        final int _columnIndexOfOssUploadId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossUploadId");
        final int _columnIndexOfOssObjectKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ossObjectKey");
        final int _columnIndexOfUploadedPartNumbers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartNumbers");
        final int _columnIndexOfUploadedPartEtags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "uploadedPartEtags");
        final List<RecordEntity> _result = new ArrayList<RecordEntity>();
        // Each matching row is mapped exactly as in the other list readers.
        while (_stmt.step()) {
          final RecordEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final String _tmpAccount;
          if (_stmt.isNull(_columnIndexOfAccount)) {
            _tmpAccount = null;
          } else {
            _tmpAccount = _stmt.getText(_columnIndexOfAccount);
          }
          final String _tmpFilePath;
          if (_stmt.isNull(_columnIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _stmt.getText(_columnIndexOfFilePath);
          }
          final String _tmpFileName;
          if (_stmt.isNull(_columnIndexOfFileName)) {
            _tmpFileName = null;
          } else {
            _tmpFileName = _stmt.getText(_columnIndexOfFileName);
          }
          final long _tmpDuration;
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration);
          final long _tmpFileSize;
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize);
          final long _tmpCreateTime;
          _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime);
          final int _tmpUploadState;
          _tmpUploadState = (int) (_stmt.getLong(_columnIndexOfUploadState));
          final int _tmpUploadProgress;
          _tmpUploadProgress = (int) (_stmt.getLong(_columnIndexOfUploadProgress));
          final String _tmpRemoteId;
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null;
          } else {
            _tmpRemoteId = _stmt.getText(_columnIndexOfRemoteId);
          }
          final String _tmpRemoteUrl;
          if (_stmt.isNull(_columnIndexOfRemoteUrl)) {
            _tmpRemoteUrl = null;
          } else {
            _tmpRemoteUrl = _stmt.getText(_columnIndexOfRemoteUrl);
          }
          final String _tmpDisplayName;
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null;
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName);
          }
          final String _tmpConversationId;
          if (_stmt.isNull(_columnIndexOfConversationId)) {
            _tmpConversationId = null;
          } else {
            _tmpConversationId = _stmt.getText(_columnIndexOfConversationId);
          }
          final boolean _tmpViewed;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfViewed));
          _tmpViewed = _tmp != 0;
          final String _tmpTranscriptType;
          if (_stmt.isNull(_columnIndexOfTranscriptType)) {
            _tmpTranscriptType = null;
          } else {
            _tmpTranscriptType = _stmt.getText(_columnIndexOfTranscriptType);
          }
          final String _tmpUpdateName;
          if (_stmt.isNull(_columnIndexOfUpdateName)) {
            _tmpUpdateName = null;
          } else {
            _tmpUpdateName = _stmt.getText(_columnIndexOfUpdateName);
          }
          final String _tmpOssUploadId;
          if (_stmt.isNull(_columnIndexOfOssUploadId)) {
            _tmpOssUploadId = null;
          } else {
            _tmpOssUploadId = _stmt.getText(_columnIndexOfOssUploadId);
          }
          final String _tmpOssObjectKey;
          if (_stmt.isNull(_columnIndexOfOssObjectKey)) {
            _tmpOssObjectKey = null;
          } else {
            _tmpOssObjectKey = _stmt.getText(_columnIndexOfOssObjectKey);
          }
          final String _tmpUploadedPartNumbers;
          if (_stmt.isNull(_columnIndexOfUploadedPartNumbers)) {
            _tmpUploadedPartNumbers = null;
          } else {
            _tmpUploadedPartNumbers = _stmt.getText(_columnIndexOfUploadedPartNumbers);
          }
          final String _tmpUploadedPartEtags;
          if (_stmt.isNull(_columnIndexOfUploadedPartEtags)) {
            _tmpUploadedPartEtags = null;
          } else {
            _tmpUploadedPartEtags = _stmt.getText(_columnIndexOfUploadedPartEtags);
          }
          _item = new RecordEntity(_tmpId,_tmpAccount,_tmpFilePath,_tmpFileName,_tmpDuration,_tmpFileSize,_tmpCreateTime,_tmpUploadState,_tmpUploadProgress,_tmpRemoteId,_tmpRemoteUrl,_tmpDisplayName,_tmpConversationId,_tmpViewed,_tmpTranscriptType,_tmpUpdateName,_tmpOssUploadId,_tmpOssObjectKey,_tmpUploadedPartNumbers,_tmpUploadedPartEtags);
          _result.add(_item);
        }
        // The list is empty when every non-temp row is in completeState.
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Inserts a new row and returns its row id as the suspend result. With id 0 on the entity, the
  // returned value is the id SQLite assigned; the passed entity itself is not changed.
  @Override
  public Object insert(final RecordEntity record, final Continuation<? super Long> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // insertAndReturnId binds through the insert adapter and returns the inserted row id. Under
      // INSERT OR ABORT a conflicting non-zero id throws instead, and the transaction is not
      // committed.
      return __insertAdapterOfRecordEntity.insertAndReturnId(_connection, record);
    }, $completion);
  }

  // Overwrites all 20 columns of the row with record's id. Columns changed by the targeted update
  // methods since record was loaded are reset to the values in record.
  @Override
  public Object update(final RecordEntity record, final Continuation<? super Unit> $completion) {
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      // The affected-row count from handle is dropped, so updating a record whose id no longer
      // exists completes quietly.
      __updateAdapterOfRecordEntity.handle(_connection, record);
      return Unit.INSTANCE;
    }, $completion);
  }

  // Changes only uploadState; progress, remote fields and session columns stay as they are.
  @Override
  public Object updateFileStatus(final long id, final int uploadState,
      final Continuation<? super Unit> $completion) {
    // A single-column UPDATE, so it does not overwrite columns changed by other calls, unlike
    // update(), which rewrites the whole row.
    final String _sql = "\n"
            + "        UPDATE record\n"
            + "        SET uploadState = ?\n"
            + "        WHERE id = ?\n"
            + "    ";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Bind order follows the SQL: the new state goes to placeholder 1 and the id to the WHERE
        // in placeholder 2; swapping them would update the wrong row.
        _stmt.bindLong(_argIndex, uploadState);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Sets displayName for one row and touches no other column, updateName included.
  @Override
  public Object updateName(final long id, final String displayName,
      final Continuation<? super Unit> $completion) {
    final String _sql = "\n"
            + "        UPDATE record\n"
            + "        SET displayName = ?\n"
            + "        WHERE id = ?\n"
            + "    ";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null displayName is stored as SQL NULL, which the readers return as null.
        if (displayName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, displayName);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Records a new multipart session (upload id and object key) together with the state in one
  // statement. The uploadedPartNumbers and uploadedPartEtags columns are not touched here;
  // clearOssUploadSession or updateUploadedParts change them.
  @Override
  public Object updateOssUploadSession(final long id, final String uploadId,
      final String objectKey, final int uploadState, final Continuation<? super Unit> $completion) {
    // Writing the two ids and the state in one UPDATE inside one transaction means a reader never
    // sees the new upload id with the old state.
    final String _sql = "\n"
            + "        UPDATE record\n"
            + "        SET ossUploadId = ?,\n"
            + "            ossObjectKey = ?,\n"
            + "            uploadState = ?\n"
            + "        WHERE id = ?\n"
            + "    ";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Null uploadId or objectKey is stored as NULL, giving the same column values as
        // clearOssUploadSession for those two fields.
        if (uploadId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, uploadId);
        }
        _argIndex = 2;
        if (objectKey == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, objectKey);
        }
        _argIndex = 3;
        // The state is placeholder 3 and the WHERE id placeholder 4, matching their order in the
        // SQL text.
        _stmt.bindLong(_argIndex, uploadState);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Sets uploadProgress for one row, leaving uploadState untouched.
  @Override
  public Object updateProgress(final long id, final int progress,
      final Continuation<? super Unit> $completion) {
    final String _sql = "\n"
            + "        UPDATE record\n"
            + "        SET uploadProgress = ?\n"
            + "        WHERE id = ?\n"
            + "    ";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // progress is stored as given, with no clamping to 0..100; updateUploadSuccess is the only
        // method here that writes a fixed 100.
        _stmt.bindLong(_argIndex, progress);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Rewrites duration and fileSize together for one row; createTime and the upload fields stay as
  // they are.
  @Override
  public Object updateRecordDurationAndSize(final long id, final long duration,
      final long fileSize, final Continuation<? super Unit> $completion) {
    final String _sql = "\n"
            + "        UPDATE record\n"
            + "        SET duration = ?,\n"
            + "            fileSize = ?\n"
            + "        WHERE id = ?\n"
            + "    ";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // duration goes to placeholder 1, fileSize to 2 and id to 3. Both values are primitive
        // longs, so neither can be stored as NULL.
        _stmt.bindLong(_argIndex, duration);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, fileSize);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Marks an upload as finished in one statement: sets the given state, forces uploadProgress to
  // 100 and stores the remote id and URL. The multipart-session columns are left in place;
  // clearOssUploadSession is the method that empties them.
  @Override
  public Object updateUploadSuccess(final long id, final int uploadState, final String remoteId,
      final String remoteUrl, final Continuation<? super Unit> $completion) {
    // The literal 100 is in the SQL, so progress becomes 100 whatever value the caller last wrote
    // with updateProgress.
    final String _sql = "\n"
            + "        UPDATE record\n"
            + "        SET uploadState = ?,\n"
            + "            uploadProgress = 100,\n"
            + "            remoteId = ?,\n"
            + "            remoteUrl = ?\n"
            + "        WHERE id = ?\n"
            + "    ";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, uploadState);
        _argIndex = 2;
        // Null remoteId or remoteUrl is written as NULL, so calling this with nulls also erases
        // any remote id or URL stored earlier.
        if (remoteId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, remoteId);
        }
        _argIndex = 3;
        if (remoteUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, remoteUrl);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Replaces both part-tracking columns of one row with the given text, overwriting the previous
  // values rather than appending to them.
  @Override
  public Object updateUploadedParts(final long id, final String uploadedPartNumbers,
      final String uploadedPartEtags, final Continuation<? super Unit> $completion) {
    final String _sql = "\n"
            + "        UPDATE record\n"
            + "        SET uploadedPartNumbers = ?,\n"
            + "            uploadedPartEtags = ?\n"
            + "        WHERE id = ?\n"
            + "    ";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Each part column is bound separately, so one can be set while the other becomes NULL;
        // both are written in the same statement.
        if (uploadedPartNumbers == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, uploadedPartNumbers);
        }
        _argIndex = 2;
        if (uploadedPartEtags == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, uploadedPartEtags);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  // Reports the type converters this DAO depends on; the list is empty because every column maps
  // to a long, int, boolean or String directly.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
