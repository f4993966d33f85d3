// Stand-in for the Tencent Halley downloader (not served by the registry): one download task as its listeners see it.
package com.tencent.halley.downloader;

public class DownloaderTask {
    private final String id;
    private final String realSaveName;
    private long knownSize;
    private int percentage;

    public DownloaderTask(String id, String realSaveName) {
        this.id = id;
        this.realSaveName = realSaveName;
    }

    public String getId() {
        return id;
    }

    /** The name the file is saved under in the download folder. */
    public String getRealSaveName() {
        return realSaveName;
    }

    public long getKnownSize() {
        return knownSize;
    }

    public int getPercentage() {
        return percentage;
    }

    /** Records the bytes known so far and the share done, 0 to 100. */
    public void setProgress(long knownSize, int percentage) {
        this.knownSize = knownSize;
        this.percentage = percentage;
    }
}
