/*
 * Static helpers for the earphone feature: a reflection-based field copier, file copying and
 * deletion around the internal earphone directory, timestamp formatting and lookups of the user
 * id. convertObject builds, once for each source-class and target-class pair, a list of
 * FieldCopyTask lambdas through buildFieldCopyTasks, isCompatibleType and createFieldCopyTask. It
 * caches that list in FIELD_COPY_CACHE and replays it on later calls. copyAll and copyDirectory
 * mirror the internal earphone files into external storage, and copyFileAsync copies one
 * transferred file on an IO thread. deleteFile and deleteAllFilesInSubDirectory clear files in the
 * same directory that getFilePath points into.
 */
package com.calverex.smart.earphone.enhance.utils;

import android.text.TextUtils;

import com.calverex.sdk.core.PluginManager;
import com.calverex.sdk.user.api.IThingUserAggregationPlugin;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.MD5;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EarphoneUtils {

    // 定义函数式接口
    public interface FieldCopyTask {
        /**
         * Copies one field from source to target; the IllegalAccessException comes from Field
         * access, and convertObject logs it.
         */
        void copy(Object source, Object target) throws IllegalAccessException;
    }

    private static final String TAG = "AIBUDS_COMMON_EarphoneUtils";

    /**
     * Resolved once, when the class loads, from the application's files directory, so MicroContext
     * must already have an application before this class is first used.
     */
    static final String FILE_PATH = MicroContext.getApplication().getFilesDir().getPath();

    /**
     * 静态缓存，避免重复构建任务
     */
    private static final Map<String, List<FieldCopyTask>> FIELD_COPY_CACHE = new ConcurrentHashMap<>();

    /**
     * Returns the MD5 of the uid from the user plugin, or an empty string when the service, the
     * user core manager or the user is missing.
     */
    public static String getUserIdMD5() {
        IThingUserAggregationPlugin service = PluginManager.service(IThingUserAggregationPlugin.class);
        if (service != null && service.getUserCoreManager() != null && service.getUserCoreManager().getUser()!= null) {
            return MD5.md5(service.getUserCoreManager().getUser().getUid());
        }
        return "";
    }

    /**
     * Uses the same hashing as the no-argument form, applied to a uid supplied by the caller.
     */
    public static String getUserIdMD5(String uid) {
        return MD5.md5(uid);
    }


    /**
     * 构建字段复制任务列表
     */
    private static List<FieldCopyTask> buildFieldCopyTasks(Class<?> sourceClass, Class<?> targetClass) {
        // Only fields declared on the two classes themselves are matched; getDeclaredFields does
        // not include inherited fields, so a superclass field is never copied.
        Field[] sourceFields = sourceClass.getDeclaredFields();

        // 构建目标字段映射
        Map<String, Field> targetFieldMap = new HashMap<>();
        // Target fields are indexed by name, so each source field pairs with the target field of
        // the same name, or with none.
        Field[] targetFields = targetClass.getDeclaredFields();
        for (Field field : targetFields) {
            targetFieldMap.put(field.getName(), field);
        }

        List<FieldCopyTask> tasks = new ArrayList<>();

        for (Field sourceField : sourceFields) {
            Field targetField = targetFieldMap.get(sourceField.getName());
            // Example: a source int count and a target long count share a name but fail
            // isCompatibleType, so count is skipped; a boolean flag copied to a Boolean flag is
            // kept.
            if (targetField != null && isCompatibleType(sourceField.getType(), targetField.getType())) {
                // setAccessible runs once here, while the tasks are built, so the cached tasks can
                // read and write private fields on every later call.
                sourceField.setAccessible(true);
                targetField.setAccessible(true);

                FieldCopyTask task = createFieldCopyTask(sourceField, targetField);
                tasks.add(task);
            }
        }

        return tasks;
    }

    /**
     * 对象转换方法
     */
    public static void convertObject(Object source, Object target) {
        // Neither argument may be null, because getClass dereferences both.
        Class<?> sourceClass = source.getClass();
        Class<?> targetClass = target.getClass();

        // The key has a direction: copying A to B and B to A build separate task lists. For
        // classes a.Foo and a.Bar the key is a.Foo->a.Bar.
        String cacheKey = sourceClass.getName() + "->" + targetClass.getName();

        // 从缓存获取字段复制任务
        List<FieldCopyTask> tasks = FIELD_COPY_CACHE.get(cacheKey);

        // Double-checked lookup: the lock is taken only on a cache miss, and the second get inside
        // it stops two threads from both building a list for the same key. The list is put into
        // the cache only after it is fully built.
        if (tasks == null) {
            synchronized (FIELD_COPY_CACHE) {
                tasks = FIELD_COPY_CACHE.get(cacheKey);
                if (tasks == null) {
                    tasks = buildFieldCopyTasks(sourceClass, targetClass);
                    FIELD_COPY_CACHE.put(cacheKey, tasks);
                }
            }
        }

        // 执行字段复制
        for (FieldCopyTask task : tasks) {
            // A field that fails is logged and skipped, so the remaining fields are still copied.
            try {
                task.copy(source, target);
            } catch (IllegalAccessException e) {
                // 记录错误但不中断复制过程
                L.e(TAG, "convertObject IllegalAccessException:" + e);
            }
        }
    }

    /**
     * Copies everything under the internal files/earphone directory into the external
     * AllAudioFiles directory, overwriting files of the same name. It logs and returns when the
     * source is missing or the target cannot be created.
     */
    public static void copyAll() {
        // Get the path to the original directory
        File originDir = new File(MicroContext.getApplication().getFilesDir(), "earphone");

        // Get the path to the target directory
        File targetDir = new File(MicroContext.getApplication().getExternalFilesDir("AllAudioFiles"), "");

        // Check if the origin directory exists
        if (!originDir.exists() || !originDir.isDirectory()) {
            L.e(TAG, "Origin directory does not exist or is not a directory");
            return;
        }

        // Check if the target directory exists, if not create it
        if (!targetDir.exists()) {
            boolean created = targetDir.mkdirs();
            if (!created) {
                L.e(TAG, "Failed to create target directory");
                return;
            }
        }

        // Copy files recursively
        copyDirectory(originDir, targetDir);
    }

    // Utility method to copy the contents of one directory to another
    private static void copyDirectory(File sourceDir, File targetDir) {
        if (sourceDir == null || targetDir == null) return;
        File[] files = sourceDir.listFiles();
        // listFiles returns null when the path cannot be listed as a directory; nothing is copied
        // in that case.
        if (files == null) return;
        for (File file : files) {
            File targetFile = new File(targetDir, file.getName());
            // Subdirectories are recreated under the same name in the target and copied
            // recursively.
            if (file.isDirectory()) {
                if (!targetFile.exists()) {
                    targetFile.mkdirs();

                }
                copyDirectory(file, targetFile);
            } else {
                copyFile(file, targetFile);
            }

        }
    }

    // Utility method to copy a single file
    private static void copyFile(File sourceFile, File targetFile) {
        // try-with-resources closes both streams. An IOException is logged with the source path
        // and not rethrown, so copyDirectory goes on with the next file.
        try (FileInputStream fis = new FileInputStream(sourceFile);
             FileOutputStream fos = new FileOutputStream(targetFile)) {
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
            // never returns 0.
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
        } catch (IOException e) {
            L.e(TAG, "Failed to copy file: " + sourceFile.getAbsolutePath());
        }
    }

    /**
     * Runs on the IO pool and returns immediately. It uses filePath, and falls back to wavFilePath
     * when filePath is empty or names no file; it stops when both are empty. The copy goes into
     * LocalWavFiles in external storage, named by the last path segment, and an existing file
     * there is never overwritten.
     */
    public static void copyFileAsync(RecordTransferResultBean recordTransferResultBean) {
        ThreadEnv.io().execute(() -> {
            String filePath = recordTransferResultBean.filePath;
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                L.e(TAG, "filePath or wavFilePath is empty");
                if(TextUtils.isEmpty(recordTransferResultBean.wavFilePath)) return;
                filePath = recordTransferResultBean.wavFilePath;
            }
            File externalDir = new File(MicroContext.getApplication().getExternalFilesDir("LocalWavFiles"), "");

            // 确保目标目录存在
            if (!externalDir.exists()) {
                externalDir.mkdirs();
            }

            // 打开源文件输入流
            File sourceFile = new File(filePath);
            // Example: /data/x/rec1.wav splits into an empty string, data, x and rec1.wav, so the
            // copy is named rec1.wav. A path with no slash gives length 1, and nothing is copied.
            String[] pathArray = filePath.split("/");
            if (pathArray.length > 1) {
                // Get the last part of the path
                String filePathName = pathArray[pathArray.length - 1];

                File destinationFile = new File(externalDir, filePathName);

                // 确保目标文件不存在（避免覆盖现有文件）
                if (!destinationFile.exists()) {
                    // The fallback wavFilePath is not checked for existence earlier, so this check
                    // covers it; a missing source is skipped without a log entry.
                    if (sourceFile.exists()) {
                        FileInputStream fis = null;
                        FileOutputStream fos = null;
                        try {
                            fis = new FileInputStream(sourceFile);
                            fos = new FileOutputStream(destinationFile);
                            byte[] buffer = new byte[4096];
                            int length;
                            while ((length = fis.read(buffer)) > 0) {
                                fos.write(buffer, 0, length);
                            }
                            fos.flush();
                        } catch (IOException e) {
                            L.e(TAG, "Failed to copy file: " + sourceFile.getAbsolutePath() + " " + e);
                            // The partial destination is deleted so that a later call, which skips
                            // existing files, can copy it again.
                            destinationFile.delete();
                            return;
                        } finally {
                            // This finally block runs for both success and failure, including
                            // after the return in the catch block.
                            try {
                                if (fis != null) fis.close();
                                if (fos != null) fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        L.i(TAG, "File copied successfully: " + destinationFile.getAbsolutePath());
                    }
                }
            }
        });

    }

    // 智能字段复制任务创建
    private static FieldCopyTask createFieldCopyTask(Field sourceField, Field targetField) {
        // The task is chosen by the source field's type; isCompatibleType has already limited the
        // pairs to identical types or to boolean with Boolean.
        Class<?> fieldType = sourceField.getType();

        // 针对布尔类型的特殊处理
        if (fieldType == boolean.class || fieldType == Boolean.class) {
            // A null Boolean source is read as false, so copying to a primitive boolean never
            // fails on null. Even when the target is a Boolean, a null becomes false; Boolean TRUE
            // stays TRUE.
            return (source, target) -> {
                boolean value = fieldType == boolean.class ?
                        sourceField.getBoolean(source) :
                        (sourceField.get(source) != null && (Boolean) sourceField.get(source));
                // setBoolean only accepts a primitive boolean field
                if (targetField.getType() == boolean.class) {
                    targetField.setBoolean(target, value);
                } else {
                    // A Boolean target receives the value autoboxed.
                    targetField.set(target, value);
                }
            };
        }

        // 默认处理
        return (source, target) -> {
            // All other types, including references, are copied by assignment, so mutable objects
            // end up shared between source and target rather than cloned.
            Object value = sourceField.get(source);
            targetField.set(target, value);
        };
    }

    /**
     * 删除 earphone 子目录下所有文件
     */
    public static boolean deleteAllFilesInSubDirectory() {
        // Stays true unless a file fails to delete. The method returns false early when the
        // earphone directory is missing or cannot be listed, while an existing empty directory
        // gives true.
        boolean isSuccess = true;
        // Step 1: Get the internal storage directory
        File internalDir = MicroContext.getApplication().getFilesDir();

        // Step 2: Access the "earphone" subdirectory
        File subDirectory = new File(internalDir, "earphone");



        // Check if the subdirectory exists
        if (subDirectory.exists() && subDirectory.isDirectory()) {
            // Step 3: Delete all files in the subdirectory
            File[] files = subDirectory.listFiles();

            if (files != null) {
                // Only plain files at the top level are removed; subdirectories and their contents
                // are left in place.
                for (File file : files) {
                    // Check if it is a file
                    if (file.isFile()) {
                        // Attempt to delete the file
                        if (file.delete()) {
                            L.i(TAG, "File " + file.getName() + " deleted successfully.");
                        } else {
                            isSuccess = false;
                            L.i(TAG, "Failed to delete file " + file.getName() + ".");

                        }
                    }
                }
            } else {
                L.i(TAG, "No files found in the subdirectory.");
                return false;
            }
        } else {
            L.i(TAG, "Subdirectory not found.");
            return false;
        }
        return isSuccess;
    }

    /**
     * 删除指定文件
     * @param fileName 相对路径
     */
    public static boolean deleteFile(String fileName) {
        // An empty name counts as success without touching the disk, and so does a file that is
        // not found, so true means the file is absent afterwards. Only a missing earphone
        // directory or a failed delete returns false.
        if(TextUtils.isEmpty(fileName)) return true;
        // Step 1: Get the internal storage directory
        File internalDir = MicroContext.getApplication().getFilesDir();

        // Step 2: Access the "earphone" subdirectory
        File subDirectory = new File(internalDir, "earphone");

        // Check if the subdirectory exists
        if (subDirectory.exists() && subDirectory.isDirectory()) {
            // Step 3: Specify the file to delete
            File file = new File(subDirectory, fileName);

            if (file.exists()) {
                // Step 4: Delete the file
                boolean isDeleted = file.delete();
                if (isDeleted) {
                    L.i(TAG, "File deleted successfully.");
                } else {
                    L.i(TAG, "Failed to delete the file.");
                }
                return isDeleted;
            } else {
                L.i(TAG, "File not found.");
                return true;
            }
        } else {
            L.i(TAG, "Subdirectory not found.");
            return false;
        }
    }

    /**
     * Minute precision, in the device's default time zone and locale; a new formatter is built on
     * each call.
     */
    public static String formatShortTime(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Builds an absolute path under the same internal earphone directory that deleteFile and
     * copyAll use, with fileName appended as given.
     */
    public static String getFilePath(String fileName) {
        return FILE_PATH + "/earphone/" + fileName;
    }

    /**
     * Same pattern as formatShortTime with seconds added; the result contains a space and colons.
     */
    public static String getRecordFileName(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Whole seconds since the epoch, truncated by integer division; for example, 1500 ms gives 1.
     */
    public static Long getTimeSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Same lookup as getUserIdMD5 but without hashing; returns an empty string when no user is
     * available.
     */
    public static String getUserId() {
        IThingUserAggregationPlugin service = PluginManager.service(IThingUserAggregationPlugin.class);
        if (service != null && service.getUserCoreManager() != null && service.getUserCoreManager().getUser()!= null) {
            return service.getUserCoreManager().getUser().getUid();
        }
        return "";
    }


    /**
     * 检查类型是否兼容
     */
    private static boolean isCompatibleType(Class<?> sourceType, Class<?> targetType) {
        // Only identical types or the boolean and Boolean pair count as compatible; pairs such as
        // int and Integer do not, so those fields are skipped.
        return sourceType == targetType ||
                (sourceType == boolean.class && targetType == Boolean.class) ||
                (sourceType == Boolean.class && targetType == boolean.class);
    }

}
