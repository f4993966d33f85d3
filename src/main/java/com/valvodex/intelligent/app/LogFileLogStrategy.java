/*
 * Writes log lines to per-day text files on a dedicated background thread. log posts each line as
 * a Message to TextWriteHandler, whose looper appends it to a file named from today's date and a
 * sequence number, and moves to a new sequence file once one reaches maxFileSize. A message with
 * what 2000 deletes files older than seven days, once at construction and then daily.
 */
package com.valvodex.intelligent.app;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LogFileLogStrategy implements LogStrategy {
    /**
     * Bound to the FileLogger thread's looper, so all file work runs there in posting order.
     */
    public final Handler handler;

    /**
     * 最大保留时长
     */
    public static final long RETENTION_MILLIS = TimeUnit.DAYS.toMillis(7);

    public LogFileLogStrategy(File logStorage) {
        // The absolute path of this logger subdirectory becomes logDir for both writing and
        // cleanup.
        File logFile = new File(logStorage, "logger");

        // 创建线程
        HandlerThread ht = new HandlerThread("FileLogger");
        ht.start();

        // 创建 handler
        handler = new TextWriteHandler(ht.getLooper(), logFile.getAbsolutePath(), 2048 * 1000);
        // Queues the first cleanup; each run schedules the next one day later.
        handler.sendEmptyMessage(2000);
    }

    public static long getRetentionMillis() {
        return RETENTION_MILLIS;
    }

    @Override
    public void log(int level, String tag, String message) {
        // The level travels as the message's what and the text as its obj; tag is not used.
        handler.sendMessage(handler.obtainMessage(level, message));
    }

    public static class TextWriteHandler extends Handler {
        /**
         * 文本文件写入器
         */
        public FileWriter currentWriter;
        public File currentFile;
        public static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);

        public final String logDir;
        /**
         * 文本文件最大 2M
         */
        public final int maxFileSize;

        public TextWriteHandler(Looper looper, String logDir, int maxFileSize) {
            super(looper);
            this.logDir = logDir;
            // LogFileLogStrategy passes 2048 * 1000 = 2,048,000 bytes.
            this.maxFileSize = maxFileSize;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            //清理过期日志，每天执行一次
            if (msg.what == 2000) {
                deleteExpiredFiles(logDir);
                // Returns early so a cleanup message is never written as a log line.
                sendEmptyMessageDelayed(2000, TimeUnit.DAYS.toMillis(1));
                return;
            }
            //写入日志
            String log = (String) msg.obj;

            FileWriter fileWriter = null;
            try {
                // Gets a writer for today's files, appends the line, then flushes and closes it,
                // so each line reaches disk before the next message.
                fileWriter = openWriter(logDir, FILE_DATE_FORMAT.format(new Date()));
                writeText(fileWriter, log);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                // On failure the writer is still closed; close errors are dropped and that line is
                // lost.
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e1) { /* fail silently */ }
                }
            }

        }


        /**
         * 删除到期的日志文件
         *
         * @param dirPath 保存日志文件的目录
         */
        public final void deleteExpiredFiles(String dirPath) {
            File fileDir = new File(dirPath);
            if (fileDir.exists()) {
                try {
                    // Every file in the directory is checked, whatever its date prefix; a null
                    // listing throws inside the try and is swallowed.
                    File[] files = fileDir.listFiles();
                    for (File file : files) {
                        if (file.lastModified() + getRetentionMillis() < System.currentTimeMillis()) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        /**
         * 打开将要写入的文本文件
         *
         * @param dirPath  保存日志文件的目录
         * @param fileName 日志文件的前缀，除后缀名以外的部分
         * @return FileWriter 对象
         */
        public final FileWriter openWriter(String dirPath, String fileName) throws IOException {
            File nextFile = currentFile;
            // The open writer is reused only when currentFile's name equals fileName and the file
            // is still below maxFileSize; otherwise getLogFile picks the target.
            if (currentFile != null && currentFile.getName().equals(fileName)) {
                //当前文件存在，判断是否小于最大容量
                if (currentFile.length() >= maxFileSize) {
                    nextFile = getLogFile(dirPath, fileName);
                } else if (currentWriter != null) {
                    return currentWriter;
                }
            } else {
                nextFile = getLogFile(dirPath, fileName);
            }

            // The previous writer is closed before switching; close errors are ignored and the
            // field is cleared either way.
            if (currentWriter != null) {
                try {
                    currentWriter.close();
                } catch (IOException e) {
                    // fail silently
                } finally {
                    currentWriter = null;
                }
            }
            // Append mode keeps the contents of a partly filled sequence file.
            currentFile = nextFile;
            //追加到文件后
            currentWriter = new FileWriter(nextFile, true);

            return currentWriter;
        }

        /**
         * 获取未超过最大容量的日志文件FILE对象
         */
        public final File getLogFile(String dirPath, String fileName) {

            File fileDir = new File(dirPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            int maxfilesize = maxFileSize;
            int fileSequence = 0;

            File previousFile = null;
            File logFile = new File(fileDir, String.format("%s_%s.log", fileName, fileSequence));

            //列出目录下现有文件，并找到最后一个未超过最大文件大小的文件进行写入
            while (logFile.exists()) {
                // Probes name_0.log, name_1.log and so on; if _0 and _1 exist, the loop stops with
                // logFile as _2 and previousFile as _1.
                fileSequence++;
                previousFile = logFile;
                logFile = new File(fileDir, String.format("%s_%s.log", fileName, fileSequence));
            }

            //判断最后一个文件是否超过最大大小，否则新建文件进行写入。
            if (previousFile == null || previousFile.length() >= maxfilesize) {

                // The last existing file is reused while it is under maxfilesize; if it is full,
                // or none exist, the first unused sequence name is returned.
                return logFile;
            } else {
                return previousFile;
            }

        }

        /**
         * 写入日志
         */
        public final void writeText(FileWriter fileWriter, String log) throws IOException {
            // No line end is added here, so the string must carry its own.
            fileWriter.append(log);

        }

    }
}
