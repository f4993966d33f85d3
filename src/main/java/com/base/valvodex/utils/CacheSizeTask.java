/*
 * Walks the manager's cache directory once, replacing the total size and file count and recording
 * each file's last-modified time; manager and its fields must be set before run, and a null
 * listing leaves the totals unchanged.
 */
package com.base.valvodex.utils;

import java.io.File;

 class CacheSizeTask implements Runnable {

    public ACacheUtil.ACacheManager manager;
    @Override
    public void run() {
        File[] files = manager.cacheDir.listFiles();
        if(files!=null){
            int size=0;
            int count=0;
            for(File file:files){
                size+=manager.fileLength(file);
                count+=1;
                manager.lastModifiedMap.put(file,file.lastModified());
            }
            manager.totalSize.set(size);
            manager.fileCount.set(count);
        }
    }
}
