/*
 * Extracts a gzip-compressed tar archive into a folder, trying up to three readers in turn and
 * stopping at the first that returns true: a commons-compress reader, then an org.apache.tools.tar
 * reader copying in 8 KB blocks, then the same reader copying byte by byte. Each reader walks the
 * entries in archive order and resolves each name against the target folder. Directory entries
 * become folders, and file entries are written from the stream. Names that resolve outside the
 * folder are skipped, or, with the path check on, end extraction and delete the whole target
 * folder. The two fallback readers report their outcome as a statistics event.
 */
package com.calverex.smart.base.utils;

import android.text.TextUtils;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.statapi.StatService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

public class ThingTarUtils {

    private ThingTarUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Runs without the path check, so entries resolving outside targetFolder are skipped rather
     * than failing the call. mkdir creates only the last folder level and its result is not
     * checked; the readers create any missing parents for each entry.
     */
    public static boolean unTargzFile(String oarFile, String targetFolder) {
        TarGz tarGz = new TarGz(oarFile);
        File file = new File(targetFolder);
        if (!file.exists()) {
            file.mkdir();
        }
        return tarGz.unzipOarFile(targetFolder);
    }

    /**
     * Extracts a tar.gz archive into the target folder. When isPathTravelCheck is set, an entry
     * that resolves outside the target folder aborts the extraction and the target folder is deleted.
     * Otherwise such an entry is skipped.
     * @param oarFile
     * @param targetFolder
     * @param isPathTravelCheck
     * @return
     */
    public static boolean unTargzFile(String oarFile, String targetFolder, boolean isPathTravelCheck) {
        TarGz tarGz = new TarGz(oarFile, isPathTravelCheck);
        File file = new File(targetFolder);
        if (!file.exists()) {
            file.mkdir();
        }
        return tarGz.unzipOarFile(targetFolder);
    }

    /**
     * Holds one archive path and the path-check flag; unzipOarFile is the entry point and the
     * other readers are its fallbacks.
     */
    public static class TarGz {
        private String zipfileName;
        /**
         * Shared by the two fallback readers so their finally blocks can close the stream of the
         * entry being written when an exception interrupts the copy; it is reassigned for every
         * file entry.
         */
        private BufferedOutputStream bufferedOutputStream;
        /**
         * False when built with the one-argument constructor.
         */
        private boolean isPathTravelCheck;

        public TarGz(String zipfileName) {
            this.zipfileName = zipfileName;
        }

        public TarGz(String zipfileName, boolean isPathTravelCheck) {
            this.zipfileName = zipfileName;
            this.isPathTravelCheck = isPathTravelCheck;
        }

        /**
         * With the check off every name passes here, and callers then use isInsideDir to skip
         * outside names; with it on, an empty or null name (TextUtils.isEmpty covers both) or one
         * outside outputDir returns false and the caller aborts.
         */
        private boolean checkPathTravel(String outputDir, String entryName) {
            if (!isPathTravelCheck) {
                return true;
            }
            if (TextUtils.isEmpty(entryName))
                return false;

            return isInsideDir(outputDir, entryName);
        }

        private boolean isInsideDir(String outputDir, String entryName) {
            if (entryName == null) {
                return false;
            }
            try {
                final String canonicalOutputDirPath = new File(outputDir).getCanonicalPath();
                final String canonicalEntryPath = new File(outputDir, entryName).getCanonicalPath();

                // Canonical paths resolve '..' segments and symbolic links, and the appended
                // separator stops sibling prefixes from matching: with outputDir /data/out, entry
                // ../outside/a resolves to /data/outside/a, which starts with /data/out but not
                // /data/out/, so it is rejected. The equality case accepts a name such as '.' that
                // resolves to the folder itself.
                return canonicalEntryPath.startsWith(canonicalOutputDirPath + File.separator) || canonicalEntryPath.equals(canonicalOutputDirPath);
            } catch (IOException e) {
                // A path that cannot be canonicalised counts as outside.
                return false;
            }
        }

        /**
         * Deletes depth first because File.delete removes only empty directories; listFiles
         * returns null when a folder cannot be listed, and that folder's own delete then has no
         * effect while it still holds files.
         */
        private void deleteDir(File file) {
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            deleteDir(child);
                        }
                    }
                }
                file.delete();
            }
        }

        /**
         * An IOException is only printed and the File is still returned, so the caller's
         * FileOutputStream, which creates or truncates the file, decides whether opening fails.
         */
        private File mkFile(String srcName) {
            File file = new File(srcName);
            try {
                File tempFile = file.getParentFile();
                if (tempFile != null && !tempFile.exists()) {
                    tempFile.mkdirs();
                }
                file.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }

        private void mkFolder(String srcName) {
            File file = new File(srcName);
            if (!file.exists())
                file.mkdirs();
        }

        /**
         * Fallback reader built on java.util.zip's GZIPInputStream and org.apache.tools.tar.
         * Returns true only if every entry was read without an IOException; a rejected entry
         * returns false straight after the finally block runs, without sending the statistics
         * event.
         */
        private boolean newUnzipOarFile(String destDir) {
            FileInputStream fi = null;
            TarInputStream tarInputStream = null;
            boolean result = false;
            try {
                fi = new FileInputStream(zipfileName);
                GZIPInputStream gzipInputStream = new GZIPInputStream(new BufferedInputStream(fi));
                tarInputStream = new TarInputStream(gzipInputStream);
                int count;
                TarEntry tarEntry = null;
                byte data[] = new byte[8192];

                while ((tarEntry = tarInputStream.getNextEntry()) != null) {
                    if (!checkPathTravel(destDir, tarEntry.getName())) {
                        try {
                            tarInputStream.close();
                            fi.close();
                        } catch (IOException e) {
                            // closing is best effort before the cleanup below
                        }
                        deleteDir(new File(destDir));
                        return false;
                    }
                    // Only reachable with the path check off, since a passing check has already
                    // proved the name is inside; getNextEntry skips the unread body of a skipped
                    // entry.
                    if (!isInsideDir(destDir, tarEntry.getName())) {
                        continue;
                    }
                    String name = tarEntry.getName();
                    // The name is split on '/' and rejoined with the platform separator; split
                    // drops trailing empty parts, so 'a/b/' becomes destDir/a/b while its trailing
                    // slash still marks it as a folder below.
                    String[] nameList = name.split("/");
                    String fileName = destDir;
                    for (String path : nameList) {
                        fileName += File.separator + path;
                    }
                    if (name.endsWith("/")) {
                        mkFolder(fileName);
                    } else {
                        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(mkFile(fileName)));
                        // TarInputStream.read returns -1 at the end of the current entry, not of
                        // the archive, so this copies exactly one file body.
                        while ((count = tarInputStream.read(data)) != -1) {
                            bufferedOutputStream.write(data, 0, count);
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    }
                }
                // Reached only after getNextEntry returns null, meaning every entry was handled.
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    if (tarInputStream != null) {
                        tarInputStream.close();
                    }
                    if (fi != null) {
                        fi.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            // The event records which reader ran and whether it succeeded.
            HashMap<String, Object> taEventMap = new HashMap<>();
            taEventMap.put("unZipType", "new-algorithm");
            taEventMap.put("unZipTypeResult", result);
            unZipStatEvent(taEventMap);
            return result;
        }


        /**
         * Last fallback: same gzip and tar readers as newUnzipOarFile, but each body is copied one
         * byte at a time through a BufferedInputStream over the tar stream.
         */
        private boolean oldUnzipOarFile(String destDir) {
            FileInputStream fi = null;
            TarInputStream tarInputStream = null;
            BufferedInputStream bufferedInputStream = null;
            boolean result = false;
            try {
                fi = new FileInputStream(zipfileName);
                GZIPInputStream gzipInputStream = new GZIPInputStream(new BufferedInputStream(fi));
                tarInputStream = new TarInputStream(gzipInputStream);
                TarEntry entry;
                bufferedInputStream = new BufferedInputStream(tarInputStream);
                int count;

                // Entries are advanced by hand, so every path through the loop must call
                // getNextEntry again; the skip branch below does so before continue, otherwise the
                // loop would see the same entry forever.
                entry = tarInputStream.getNextEntry();
                while (entry != null) {
                    if (!checkPathTravel(destDir, entry.getName())) {
                        try {
                            bufferedInputStream.close();
                            tarInputStream.close();
                            fi.close();
                        } catch (IOException e) {
                            // closing is best effort before the cleanup below
                        }
                        deleteDir(new File(destDir));
                        return false;
                    }
                    if (!isInsideDir(destDir, entry.getName())) {
                        entry = tarInputStream.getNextEntry();
                        continue;
                    }
                    String name = entry.getName();
                    String[] nameList = name.split("/");
                    String fileName = destDir;
                    for (int i = 0; i < nameList.length; i++) {
                        fileName += File.separator + nameList[i];
                    }
                    if (!name.endsWith("/")) {
                        File file = mkFile(fileName);
                        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                        // The BufferedInputStream refills from the tar stream, whose read returns
                        // -1 at the entry's end, so this stops at the entry boundary and later
                        // calls refill with the next entry's bytes.
                        while ((count = bufferedInputStream.read()) != -1) {
                            bufferedOutputStream.write(count);
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    } else {
                        mkFolder(fileName);
                    }
                    entry = tarInputStream.getNextEntry();
                }
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Closing the BufferedInputStream closes the tar, gzip and file streams beneath
                // it, so fi is closed directly only when the wrapper was never created.
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (fi != null) {
                    try {
                        fi.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            HashMap<String, Object> taEventMap = new HashMap<>();
            taEventMap.put("unZipType", "old-algorithm");
            taEventMap.put("unZipTypeResult", result);
            unZipStatEvent(taEventMap);
            return result;
        }

        /**
         * Looks the statistics service up by its interface name on each call; when none is
         * registered the event is dropped.
         */
        private static void unZipStatEvent(Map<String, Object> taEventMap) {
            StatService statService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
            if (statService != null) {
                statService.eventObjectMap("b49986741e65af62a0eb2d3f0b6da9a0", taEventMap);
            }
        }

        /**
         * Each reader starts over from the first entry in the same destDir, writing over any files
         * an earlier attempt left. Any false, including one caused by a rejected entry, moves on
         * to the next reader, so a rejected archive is checked up to three times.
         */
        private boolean unzipOarFile(String destDir) {
            boolean ret = doUnTarGz(destDir);
            if (!ret) {
                ret = newUnzipOarFile(destDir);
            }
            if (!ret) {
                ret = oldUnzipOarFile(destDir);
            }
            return ret;
        }

        /**
         * Primary reader using commons-compress. It first probes for java.nio.file.LinkOption and
         * returns false at once if the runtime lacks that class, leaving extraction to the older
         * readers. Any exception, not just IOException, is caught, printed and turned into false.
         */
        public boolean doUnTarGz(String destDir) {
            boolean result = false;
            try {
                Class.forName("java.nio.file.LinkOption");
            } catch (ClassNotFoundException cle) {
                return result;
            }
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                byte[] buffer = new byte[8192];

                fileInputStream = new FileInputStream(zipfileName);
                BufferedInputStream bin = new BufferedInputStream(fileInputStream);
                GzipCompressorInputStream gzIn = new GzipCompressorInputStream(bin);
                TarArchiveInputStream tar = new TarArchiveInputStream(gzIn);
                TarArchiveEntry entry;

                while ((entry = tar.getNextTarEntry()) != null) {
                    if (!checkPathTravel(destDir, entry.getName())) {
                        tar.close();
                        deleteDir(new File(destDir));
                        return false;
                    }
                    if (!isInsideDir(destDir, entry.getName())) {
                        continue;
                    }

                    // Unlike the fallbacks, the name is appended as is after '/', and folders are
                    // recognised by the entry's own directory flag instead of a trailing slash.
                    File file = new File(destDir + "/" + entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        fileOutputStream = new FileOutputStream(file);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                        int len = 0;
                        // TarArchiveInputStream.read also stops at the end of the current entry.
                        while ((len = tar.read(buffer)) != -1) {
                            bufferedOutputStream.write(buffer, 0, len);
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                    }
                }

                result = true;
                tar.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // fileOutputStream holds only the last file opened; each earlier one was
                    // closed through its BufferedOutputStream.
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

}
