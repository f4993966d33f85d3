/*
 * Static helpers for the app's files: they pick a storage root, build paths under it, create or
 * empty directories, write strings, bytes or streams into files, read back a first line or a
 * version number, and unpack a zip held in memory into one flat directory. Paths are joined by
 * plain concatenation, so methods taking a directory and a file name need the directory to end
 * with a separator. The version helpers share the name res_version.txt under getAppRootDir plus a
 * sub path, so a value saved by writeResVersion is what readResVersion parses. Failures are mostly
 * logged or swallowed and reported through return values.
 */
package com.base.valvodex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * Wraps the array without copying it, so reads see any later changes made to buf.
     */
    public static InputStream toStream(byte[] buf) {
        return new ByteArrayInputStream(buf);
    }

    /**
     * Leaves dirPath as an existing directory with no plain files directly inside. A missing
     * directory is created with its parents. An existing one has its top-level files deleted,
     * while subdirectories and their contents stay. Empty or null paths are ignored, and errors
     * are swallowed.
     */
    public static void ensureEmptyDir(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            try {
                File dirFile = new File(dirPath);
                if (!dirFile.exists()) { // 如果文件夹不存在
                    dirFile.mkdirs(); // 建立文件夹
                } else {
                    clearFiles(dirFile);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns dirPath + fileName after deleting any old copy and creating an empty file, so
     * callers start from zero length. The two parts are joined without a separator: "/data/x/" and
     * "a.txt" give /data/x/a.txt, but "/data/x" gives /data/xa.txt. Creation errors are printed,
     * and the File object is still returned.
     */
    public static File createFreshFile(String dirPath, String fileName) {
        ensureDirExists(dirPath);
        File caFile = null;
        try {
            caFile = new File(dirPath + fileName);
            if (caFile.exists())
                caFile.delete();
            caFile.createNewFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return caFile;
    }

    /**
     * Like createFreshFile, but an existing file keeps its contents, which is what lets
     * writeBytesToFile append.
     */
    public static File createFileIfAbsent(String dirPath, String fileName) {
        ensureDirExists(dirPath);
        File caFile = null;
        try {
            caFile = new File(dirPath + fileName);
            if (!caFile.exists())
                caFile.createNewFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return caFile;
    }


    /**
     * Ignores null and missing files, and drops the result of delete.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists())
            file.delete();
    }

    public static void deleteFileByPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                deleteFile(new File(filePath));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes only regular files directly inside dirFile; subdirectories and everything in them
     * are left alone.
     */
    public static void clearFiles(File dirFile) {
        if (dirFile != null && dirFile.exists()) {
            File[] files = dirFile.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Checks getAppRootDir/filePath/fileName. A directory at that path counts as well, because
     * exists is true for directories too.
     */
    public static boolean hasCachedFile(Context context, String filePath, String fileName) {
        String filePathName = buildCachePath(context, filePath, fileName);
        File file = new File(filePathName);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    public static Bitmap loadCachedBitmap(Context context, String filePath, String fileName) {
        // Builds the same path as buildCachePath. decodeFile returns null when the file is missing
        // or cannot be decoded.
        String filePathName = getAppRootDir(context) + File.separator + filePath + File.separator + fileName;
        return BitmapFactory.decodeFile(filePathName);
    }

    public static File getCachedFile(Context context, String filePath, String fileName) {
        String filePathName = buildCachePath(context, filePath, fileName);
        return new File(filePathName);
    }

    /**
     * Parses the integer on the first line of res_version.txt in getAppRootDir/filePath/. It
     * returns -1 when the directory or the file is missing, or when the line is absent or not a
     * number, because Integer.valueOf then throws and the catch keeps the initial value. A file
     * holding "12" gives 12.
     */
    public static int readResVersion(Context context, String filePath) {
        int version = -1;
        String filePathName = getAppRootDir(context) + File.separator + filePath + File.separator;
        File versionFile = new File(filePathName);
        if (versionFile.exists()) {
            filePathName += "res_version.txt";
            versionFile = new File(filePathName);
            if (versionFile.exists()) {
                InputStreamReader isr = null;
                InputStream is = null;
                BufferedReader bfr = null;
                try {
                    is = new FileInputStream(versionFile);
                    isr = new InputStreamReader(is);
                    bfr = new BufferedReader(isr);
                    version = Integer.valueOf(bfr.readLine());
                    // The streams are closed here and again in finally. Closing an already closed
                    // stream does nothing, so the second pass only matters when reading threw.
                    bfr.close();
                    isr.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bfr != null) {
                            bfr.close();
                        }
                        if (isr != null) {
                            isr.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return version;
    }

    /**
     * Reads the first line of filePathName + fileName. The directory string is checked first and
     * then joined to fileName with no separator, so it must end with one. Returns "" when either
     * is missing or reading throws. Returns null for an empty file, since readLine returns null at
     * the end of the stream.
     */
    public static String readFirstLine(String filePathName, String fileName) {
        String content = "";
        File versionFile = new File(filePathName);
        if (versionFile.exists()) {
            filePathName += fileName;
            versionFile = new File(filePathName);
            if (versionFile.exists()) {
                InputStreamReader isr = null;
                InputStream is = null;
                BufferedReader bfr = null;
                try {
                    is = new FileInputStream(versionFile);
                    isr = new InputStreamReader(is);
                    bfr = new BufferedReader(isr);
                    content = bfr.readLine();
                    bfr.close();
                    isr.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bfr != null) {
                            bfr.close();
                        }
                        if (isr != null) {
                            isr.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return content;
    }

    /**
     * Uses the app's external files directory when external storage is mounted, and otherwise the
     * internal cache directory. Returns "" if resolving the canonical path throws IOException.
     */
    public static String getAppCacheDir(Context context) {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        try {
            return sdCardExist ? context.getExternalFilesDir("").getAbsolutePath() : context.getCacheDir().getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins root, sub path and name with separators: a root /r with "img" and "a.png" gives
     * /r/img/a.png.
     */
    public static String buildCachePath(Context context, String filePath, String fileName) {
        String filePathName = getAppRootDir(context) + File.separator + filePath + File.separator + fileName;
        return filePathName;
    }

    /**
     * Makes the same choice as getAppCacheDir, but any exception, not only IOException, leaves the
     * result as "". All the Context-based path helpers in this class start from this value.
     */
    public static String getAppRootDir(Context context) {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        String rootPath = "";
        try {
            rootPath = sdCardExist ? context.getExternalFilesDir("").getAbsolutePath() : context.getCacheDir().getCanonicalPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootPath;
    }

    /**
     * Creates dir and any missing parents. An existing path is left as it is, and failures are
     * only logged.
     */
    public static void ensureDirExists(String dir) {
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists()) { // 如果文件夹不存在
                dirFile.mkdirs(); // 建立文件夹
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    /**
     * Unpacks the zip held in src into dest. dest is created, or its top-level files are removed
     * first. Each non-directory entry is then written to dest under the last segment of its name,
     * so "img/icons/a.png" becomes dest/a.png, and entries sharing a last segment overwrite each
     * other, the later one winning. Entry names are decoded as GBK. Returns false when unpacking
     * throws, but an IOException from the closes in finally still propagates.
     */
    public static boolean unzipBytes(byte[] src, String dest) throws IOException {
        ZipInputStream zipInputStream = null;
        InputStream is = null;
        FileOutputStream fouts = null;
        try {
            Log.e("unZip", "解压的目标路径：" + dest);
            File pathFile = new File(dest);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            } else {
                clearFiles(pathFile);
            }

            is = FileUtils.toStream(src);

            zipInputStream = new ZipInputStream(is, Charset.forName("GBK"));
            ZipEntry ze;
            // The 1 MiB buffer is reused for every entry. read on a ZipInputStream returns only
            // the current entry's bytes and -1 at its end, which stops the inner loop.
            byte[] buffer = new byte[1024 * 1024];
            ze = zipInputStream.getNextEntry();
            while (ze != null) {
                if (!ze.isDirectory()) {
                    String fileName = ze.getName();
                    fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                    File fout = new File(dest + File.separator + fileName);
                    // For an existing file createNewFile just returns false, and the
                    // FileOutputStream then truncates it.
                    fout.createNewFile();
                    fouts = new FileOutputStream(fout);
                    while (true) {
                        int count = zipInputStream.read(buffer);
                        if (count <= 0) {
                            break;
                        }
                        fouts.write(buffer, 0, count);
                    }
                    fouts.flush();
                    fouts.close();
                }
                // getNextEntry closes the current entry and moves to the next one; null means no
                // entries remain.
                ze = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("unZip", "unzipFile Exception:" + e.toString());
            return false;
        } finally {
            if (is != null) {
                is.close();
            }
            if (zipInputStream != null) {
                zipInputStream.close();
            }
            if (fouts != null) {
                fouts.close();
            }
        }
    }

    /**
     * Copies inputStream in 4 KiB chunks into a freshly emptied dirPath + fileName, until read
     * returns -1. The input stream is not closed here, so the caller owns it. Returns false if
     * reading or writing throws, and whatever was already written stays in the file.
     */
    public static boolean writeStreamToFile(String dirPath, String fileName, InputStream inputStream) {
        File fileHolo = createFreshFile(dirPath, fileName);
        FileOutputStream fouts = null;
        try {
            fouts = new FileOutputStream(fileHolo);
            byte[] buffer = new byte[1024 * 4];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                fouts.write(buffer, 0, len);
            }
            fouts.flush();
            return true;
        } catch (Exception e) {
            Log.e("writeStrToFile", String.valueOf(e.getMessage()));
            return false;
        } finally {
            if (fouts != null) {
                try {
                    fouts.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves version as the whole text of getAppRootDir/filePath/res_version.txt, replacing any old
     * file, so readResVersion can parse it later. The bytes use the platform default charset, and
     * false comes back only if opening or writing throws.
     */
    public static boolean writeResVersion(Context context, String filePath, String version) {
        File fileHolo = createFreshFile(getAppRootDir(context) + File.separator + filePath + File.separator, "res_version.txt");
        byte[] bts = version.getBytes();
        FileOutputStream fouts = null;
        try {
            fouts = new FileOutputStream(fileHolo);
            fouts.write(bts);
            fouts.flush();
            fouts.close();
        } catch (Exception e) {
            Log.e("writeStrToFile", String.valueOf(e.getMessage()));
            return false;
        } finally {
            if (fouts != null) {
                try {
                    fouts.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Replaces dirPathStore + fileName with content encoded in the platform default charset;
     * dirPathStore must end with a separator.
     */
    public static boolean writeStringToFile(String dirPathStore, String fileName, String content) {
        File fileHolo = createFreshFile(dirPathStore, fileName);
        byte[] bts = content.getBytes();
        FileOutputStream fouts = null;
        try {
            fouts = new FileOutputStream(fileHolo);
            fouts.write(bts);
            fouts.flush();
            fouts.close();
        } catch (Exception e) {
            Log.e("writeStrToFile", String.valueOf(e.getMessage()));
            return false;
        } finally {
            if (fouts != null) {
                try {
                    fouts.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Writes bts to dirPathStore + fileName and creates the file if needed. With append true the
     * bytes go after the existing content. With append false FileOutputStream truncates first, so
     * the file ends up holding just bts.
     */
    public static boolean writeBytesToFile(String dirPathStore, String fileName, byte[] bts, boolean append) {
        File fileHolo = createFileIfAbsent(dirPathStore, fileName);
        FileOutputStream fouts = null;
        try {
            fouts = new FileOutputStream(fileHolo, append);
            fouts.write(bts);
            fouts.flush();
            fouts.close();
        } catch (Exception e) {
            Log.e("writeStrToFile", String.valueOf(e.getMessage()));
            return false;
        } finally {
            if (fouts != null) {
                try {
                    fouts.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
