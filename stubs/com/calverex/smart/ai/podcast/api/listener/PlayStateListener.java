// Stand-in for the AI podcast bundle's player listener: the states of the podcast playing.
package com.calverex.smart.ai.podcast.api.listener;

public interface PlayStateListener {
    void onProgressUpdate(String podcastId, String resId, long offset, long duration);

    void onSyncing(String podcastId, String resId, int state, long offset, long duration);

    void onPlaying(String podcastId, String resId, long offset, long duration);

    void onBuffering(String podcastId, String resId, int percent);

    void onPrepared(String podcastId, String resId);

    void onCompleted(String podcastId, String resId, long offset);

    void onPaused(String podcastId, String resId, long offset, long duration);

    void onNoServiceOrIdle();

    void onError(String podcastId, String resId, String errorCode);

    void onClosed(String podcastId);

    void onPodcastResolved(String podcastId, String instanceId);

    void onNewPodcastPending(String podcastId, String instanceId);
}
