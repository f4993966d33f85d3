/*
 * Process-wide audio player that keeps the playlist and a current index and plays one item at a
 * time through a fresh platform MediaPlayer for each item. Looping sleep sounds play alongside it,
 * each in its own MediaPlayer. play, next, prev, skipTo, playTrack and completion all end in
 * startItem, which releases the old player, tells listeners about the change, then prepares the
 * item's URL or, for an item whose URL is a track id, first fetches the play URL on an io thread.
 * The prepared, preparing and playWhenPrepared flags carry state from those calls to the
 * asynchronous callbacks. A once-a-second monitor reports progress and applies the album's skip
 * settings.
 */
package com.galnevex.businesssdk.player.core.local;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.text.TextUtils;

import com.galnevex.businesssdk.login.UserManager;
import com.galnevex.businesssdk.network.bean.track.PlayUrlInfo;
import com.galnevex.businesssdk.network.repository.TrackRepository;
import com.galnevex.businesssdk.player.core.PlayableCallback;
import com.galnevex.businesssdk.player.core.PlayerListener;
import com.galnevex.businesssdk.player.core.PlayerProgressMonitor;
import com.galnevex.businesssdk.player.entity.Playable;
import com.galnevex.businesssdk.player.entity.PlaybackMode;
import com.galnevex.businesssdk.player.entity.PlayerExtra;
import com.galnevex.businesssdk.player.entity.PlaylistPage;
import com.galnevex.businesssdk.player.entity.SleepPlayInfo;
import com.galnevex.businesssdk.player.util.PlayerSetting;
import com.galnevex.businesssdk.player.util.PlayerTimerManager;
import com.galnevex.businesssdk.player.util.SkipPlayManager;
import com.galnevex.businesssdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Pair;

/**
 * The app's audio player: holds the playlist, plays its items with the platform MediaPlayer,
 * follows the playback mode and tells its listeners about every change. Items whose URL is a
 * track id get their play URL from the open API first.
 */
public class FxPlayerManager {
    private static final String TAG = "FxPlayerManager";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile FxPlayerManager instance;

    private final Context context;
    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback without
     * breaking the loops that notify them.
     */
    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    /** Read by name through reflection, to hand it the timer manager. */
    private final PlayerProgressMonitor progressMonitor;
    private final Random random = new Random();

    private final List<Playable> playlist = new ArrayList<>();
    private PlayerExtra playerExtra;
    /**
     * -1 means nothing is selected; setPlaylist and addPlaylist select item 0 once the list has
     * items.
     */
    private int currentIndex = -1;
    private PlaybackMode playbackMode = PlaybackMode.NORMAL;
    private float speed;
    /**
     * The louder channel of the last setVolume call; each new player starts at this level on both
     * channels.
     */
    private float volume = 1f;

    private MediaPlayer mediaPlayer;
    /**
     * prepared holds from onPrepared until stopPlayer or an error; preparing holds from startItem
     * until prepared, failure or stop. playWhenPrepared tells onPrepared whether to start.
     */
    private boolean prepared;
    private boolean preparing;
    private boolean playWhenPrepared;
    private int bufferPercent;
    /**
     * Seconds to skip at the start and the end of the current item's album, reloaded by startItem
     * for each item.
     */
    private int skipBeginning;
    private int skipEnding;
    /**
     * Limits the skip-beginning jump to the first progress tick after an item starts.
     */
    private boolean skipChecked;
    /**
     * The pending play-URL lookup; stopPlayer disposes it so an old answer cannot prepare a
     * player.
     */
    private Disposable urlRequest;

    /** Sleep sounds mixed in with the playlist: each loops in its own player at its own volume. */
    private final List<SleepPlayInfo> mediaSources = new ArrayList<>();
    /**
     * These three lists and mediaSources stay index-aligned: every add and remove touches all
     * three at the same index.
     */
    private final List<MediaPlayer> mediaSourcePlayers = new ArrayList<>();
    private final List<Float> mediaSourceVolumes = new ArrayList<>();

    public static FxPlayerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FxPlayerManager.class) {
                if (instance == null) {
                    // Keeps the application context, not the caller's, since the instance lives as
                    // long as the process.
                    instance = new FxPlayerManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Whether the player is playing; false before the player is made. */
    public static boolean sIsPlaying() {
        FxPlayerManager player = instance;
        return player != null && player.isPlaying();
    }

    /** The current track's duration in milliseconds; 0 before the player is made. */
    public static int sGetCurrentPlayDuration() {
        FxPlayerManager player = instance;
        return player != null ? player.getCurrentPlayDuration() : 0;
    }

    private FxPlayerManager(Context context) {
        this.context = context;
        this.speed = PlayerSetting.getInstance(context).getSpeed();
        // The monitor calls onProgressTick every second while it runs.
        this.progressMonitor = new PlayerProgressMonitor(this::onProgressTick);
    }

    // ==================== listeners ====================

    public void addListener(PlayerListener listener) {
        // Null and an already registered listener are ignored, so each listener is told once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    // ==================== playlist ====================

    public void setPlaylist(List<Playable> list, PlayerExtra extra) {
        // Replacing the list ends the current playback but starts nothing; the first item becomes
        // current, ready for play().
        stopPlayer();
        playlist.clear();
        if (list != null) {
            playlist.addAll(list);
        }
        playerExtra = extra;
        currentIndex = playlist.isEmpty() ? -1 : 0;
    }

    public void addPlaylist(boolean append, List<Playable> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (append) {
            playlist.addAll(list);
        } else {
            // Putting items in front shifts the current item's index. With current 2 and three
            // items prepended, it becomes 5, so the same item stays current.
            playlist.addAll(0, list);
            if (currentIndex >= 0) {
                currentIndex += list.size();
            }
        }
        // Adding to a list with nothing selected selects the first item.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
    }

    public List<Playable> getPlaylist() {
        // A copy, so callers cannot change the playlist through it.
        return new ArrayList<>(playlist);
    }

    public int getPlaylistSize() {
        return playlist.size();
    }

    public PlaylistPage getCurrentPlaylistPage() {
        return playerExtra != null ? playerExtra.getPlaylistPage() : null;
    }

    public String getCurrentAlbumTag() {
        return playerExtra != null ? playerExtra.getTag() : null;
    }

    /** Index of the current item in the playlist, 0 when nothing is selected. */
    public int getCurrentPosition() {
        // Answers 0 for both "first item" and "nothing selected"; getCurrentPlayable tells the two
        // apart.
        return Math.max(currentIndex, 0);
    }

    public Playable getCurrentPlayable() {
        return currentIndex >= 0 && currentIndex < playlist.size() ? playlist.get(currentIndex) : null;
    }

    public Playable getNextPlayable() {
        // In shuffle mode each call draws a fresh random index, so the item shown here need not be
        // the one a later next() plays.
        int next = nextIndex(false);
        return next >= 0 ? playlist.get(next) : null;
    }

    public PlaybackMode getPlaybackMode() {
        return playbackMode;
    }

    public void setPlaybackMode(PlaybackMode mode) {
        // A null mode keeps the current one.
        if (mode != null) {
            playbackMode = mode;
        }
    }

    // ==================== controls ====================

    public void play() {
        // Three cases: a prepared player resumes; a player still preparing gets marked to start
        // when ready; with no player, the current item is started from scratch.
        if (mediaPlayer != null && prepared) {
            // Any listener answering false from onTrackStart keeps the track paused.
            if (!mediaPlayer.isPlaying() && notifyTrackStart()) {
                mediaPlayer.start();
                // Sleep sounds resume with the main track; a sound that fails is logged and the
                // others still start.
                for (MediaPlayer source : mediaSourcePlayers) {
                    try {
                        source.start();
                    } catch (IllegalStateException e) {
                        Logger.w(TAG, "resume media source failed", e);
                    }
                }
                // Speed is applied after start: applySpeed pauses a player that was not playing,
                // so calling it earlier would undo nothing but also not take effect at start.
                applySpeed();
                progressMonitor.start();
            }
            return;
        }
        if (preparing) {
            playWhenPrepared = true;
            return;
        }
        // With an empty playlist or nothing selected, play does nothing.
        if (getCurrentPlayable() != null) {
            startItem(currentIndex, true);
        }
    }

    public void pause() {
        // Clearing this keeps a player that is still preparing from starting on its own when it
        // becomes ready.
        playWhenPrepared = false;
        for (MediaPlayer source : mediaSourcePlayers) {
            try {
                if (source.isPlaying()) {
                    source.pause();
                }
            } catch (IllegalStateException e) {
                Logger.w(TAG, "pause media source failed", e);
            }
        }
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Listeners hear onTrackPause even when nothing was playing.
        progressMonitor.stop();
        for (PlayerListener l : listeners) {
            l.onTrackPause();
        }
    }

    public void stop() {
        // Releases the player but keeps the playlist and current index, so play() starts the same
        // item again from its beginning.
        stopPlayer();
        for (PlayerListener l : listeners) {
            l.onTrackStop();
        }
    }

    /** Plays when paused and pauses when playing; answers whether it plays now. */
    public boolean toggle() {
        if (isPlaying()) {
            pause();
            return false;
        }
        play();
        return true;
    }

    public void next() {
        next(false);
    }

    /** Moves on; after a track has ended by itself (fromCompletion), single repeat plays it again. */
    public void next(boolean fromCompletion) {
        // A negative index means there is no next item, and listeners hear onListCompletion
        // instead.
        int next = nextIndex(fromCompletion);
        if (next >= 0) {
            skipTo(next);
        } else {
            notifyListCompletion();
        }
    }

    public void prev() {
        if (playlist.isEmpty()) {
            return;
        }
        int prev;
        // Shuffle picks any index, including the current one. Reverse plays downwards, so
        // "previous" is the higher index: with five items and current 3, it moves to 4; with
        // current 4, nothing happens. Normal order steps back one, and at index 0 nothing happens
        // either.
        if (playbackMode == PlaybackMode.SHUFFLE) {
            prev = random.nextInt(playlist.size());
        } else if (playbackMode == PlaybackMode.REVERSE) {
            prev = currentIndex + 1 < playlist.size() ? currentIndex + 1 : -1;
        } else {
            prev = currentIndex - 1;
        }
        if (prev >= 0) {
            skipTo(prev);
        }
    }

    /** Plays the playlist item at the index. */
    public void skipTo(int index) {
        // Out-of-range indexes are logged and ignored, leaving the current playback as it was.
        if (index < 0 || index >= playlist.size()) {
            Logger.w(TAG, "skipTo out of range: " + index);
            return;
        }
        startItem(index, true);
    }

    /**
     * Plays the given item: the one in the playlist with its id, or else the item added to the
     * playlist's end. Answers false when the item has nothing to play.
     */
    public boolean playTrack(Playable playable, boolean isPlayEver) {
        if (playable == null) {
            return false;
        }
        // Items are matched by id; TextUtils.equals treats two null ids as equal.
        int index = -1;
        for (int i = 0; i < playlist.size(); i++) {
            if (TextUtils.equals(playlist.get(i).getId(), playable.getId())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            // An item not yet in the list is appended and becomes current.
            playlist.add(playable);
            index = playlist.size() - 1;
        }
        // The item starts even when this method answers false; an item with an empty URL goes to
        // the play-URL lookup by id.
        startItem(index, true);
        return !TextUtils.isEmpty(playable.getUrl());
    }

    /** Moves to a position of the current track, in milliseconds. */
    public void seekTo(int positionMs) {
        if (mediaPlayer != null && prepared) {
            // Negative positions go to 0; before the player is prepared the call is dropped, not
            // queued.
            mediaPlayer.seekTo(Math.max(positionMs, 0));
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** True while a track plays or is being made ready to play. */
    public boolean isPlayDuration() {
        // Also true between a play request and the end of preparation, so callers see a track
        // about to play as playing.
        return isPlaying() || (preparing && playWhenPrepared);
    }

    /** Length of the current track in milliseconds. */
    public int getCurrentPlayDuration() {
        if (mediaPlayer != null && prepared) {
            // A prepared player gives its own length. Otherwise the item's duration, which is in
            // seconds, is scaled: 245 becomes 245000.
            return mediaPlayer.getDuration();
        }
        Playable playable = getCurrentPlayable();
        return playable != null ? playable.getDuration() * 1000 : 0;
    }

    /** Position in the current track in milliseconds. */
    public int getCurrentPlayProgress() {
        // Before preparation, the position is 0.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setSpeed(float speed) {
        setSpeed(speed, true);
    }

    public void setSpeed(float speed, boolean saveSetting) {
        // The speed is stored even with no player; play() and onPrepared apply it later.
        this.speed = speed;
        if (saveSetting) {
            PlayerSetting.getInstance(context).setSpeed(speed);
        }
        applySpeed();
    }

    public float getSpeed() {
        return speed;
    }

    public void setVolume(float left, float right) {
        // The pair (0.3, 0.8) is stored as 0.8, and the next player made starts at 0.8 on both
        // channels; the current player gets the two channels as given.
        volume = Math.max(left, right);
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public float getVolume() {
        return volume;
    }

    /** Reads the album's skip-beginning and skip-ending settings again. */
    public void reloadSkipSettings(String albumId) {
        // An item without an album id skips nothing.
        if (TextUtils.isEmpty(albumId)) {
            skipBeginning = 0;
            skipEnding = 0;
            return;
        }
        // Both values are in seconds and are compared with the playback position in
        // onProgressTick.
        SkipPlayManager skip = SkipPlayManager.Companion.getInstance(context);
        skipBeginning = skip.getSkipBeginning(albumId);
        skipEnding = skip.getSkipEnding(albumId);
    }

    /** Replaces the playlist's items and keeps its page and tag. */
    public void setPlaylistOnly(List<Playable> list) {
        // Because setPlaylist stops playback and selects the first item, this does too.
        setPlaylist(list, playerExtra);
    }

    public void getCurrentPlayable(PlayableCallback callback) {
        if (callback != null) {
            callback.onPlayable(getCurrentPlayable());
        }
    }

    /** The item that prev() moves to, null when there is none or the order is random. */
    public Playable getPrePlayable() {
        // Mirrors prev(): shuffle has no fixed previous item, and reverse looks one index up.
        if (playbackMode == PlaybackMode.SHUFFLE) {
            return null;
        }
        int prev = playbackMode == PlaybackMode.REVERSE ? currentIndex + 1 : currentIndex - 1;
        return prev >= 0 && prev < playlist.size() ? playlist.get(prev) : null;
    }

    /** Selects the playlist item at the index, playing it when isPlay is set. */
    public void skipTo(int index, boolean isPlay) {
        if (index < 0 || index >= playlist.size()) {
            Logger.w(TAG, "skipTo out of range: " + index);
            return;
        }
        // With isPlay false the item is prepared but not started.
        startItem(index, isPlay);
    }

    /** Selects the item with the track id unless it is the current one already. */
    public void seekToId(String trackId) {
        Playable current = getCurrentPlayable();
        // Nothing happens for an empty id or for the item that is current already, so the current
        // playback is not restarted.
        if (TextUtils.isEmpty(trackId) || current != null && TextUtils.equals(current.getId(), trackId)) {
            return;
        }
        for (int i = 0; i < playlist.size(); i++) {
            if (TextUtils.equals(playlist.get(i).getId(), trackId)) {
                // Prepares the found item without starting it; an id not in the list changes
                // nothing.
                startItem(i, false);
                return;
            }
        }
    }

    /** Mutes the device's media stream, not only this player. */
    public void setDeviceMuted(boolean muted) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        }
    }

    public boolean isDeviceMuted() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
    }

    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    // ==================== sleep sounds ====================

    /** Adds a looping sleep sound and starts it; answers the sounds now playing. */
    public List<SleepPlayInfo> addMediaSource(SleepPlayInfo source) {
        if (source != null && !TextUtils.isEmpty(source.getPlayUrl())) {
            // Each sound gets its own looping MediaPlayer at volume 0.5 and starts as soon as it
            // is prepared, whether or not the main track plays.
            MediaPlayer player = new MediaPlayer();
            try {
                player.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
                player.setLooping(true);
                player.setVolume(0.5f, 0.5f);
                // The method reference acts as onPrepared(mp), which calls mp.start().
                player.setOnPreparedListener(MediaPlayer::start);
                player.setDataSource(source.getPlayUrl());
                player.prepareAsync();
                // The lists grow only after setDataSource and prepareAsync succeed, so a failed
                // sound leaves all three lists aligned.
                mediaSources.add(source);
                mediaSourcePlayers.add(player);
                mediaSourceVolumes.add(0.5f);
            } catch (Exception e) {
                Logger.e(TAG, "addMediaSource failed: " + source.getPlayUrl(), e);
                player.release();
            }
        }
        // Copies, so the caller's list does not change as sounds are added or removed later.
        return new ArrayList<>(mediaSources);
    }

    /** Stops and removes the sleep sound at the index; answers the sounds left. */
    public List<SleepPlayInfo> removeMediaSource(int index) {
        if (index >= 0 && index < mediaSources.size()) {
            // The same index is removed from all three lists, keeping them aligned; an index out
            // of range changes nothing.
            mediaSources.remove(index);
            mediaSourceVolumes.remove(index);
            releaseQuietly(mediaSourcePlayers.remove(index));
        }
        return new ArrayList<>(mediaSources);
    }

    public void removeAllMediaSource() {
        for (MediaPlayer player : mediaSourcePlayers) {
            releaseQuietly(player);
        }
        mediaSourcePlayers.clear();
        mediaSources.clear();
        mediaSourceVolumes.clear();
    }

    public void setVolumeWithIndex(int index, float left, float right) {
        if (index >= 0 && index < mediaSourcePlayers.size()) {
            // Only the louder channel is kept, which getVolumeWithIndex answers later.
            mediaSourceVolumes.set(index, Math.max(left, right));
            mediaSourcePlayers.get(index).setVolume(left, right);
        }
    }

    /** The sleep sound's volume; 0.5, the volume it starts at, when there is none at the index. */
    public float getVolumeWithIndex(int index) {
        return index >= 0 && index < mediaSourceVolumes.size() ? mediaSourceVolumes.get(index) : 0.5f;
    }

    private static void releaseQuietly(MediaPlayer player) {
        try {
            // Errors are logged and swallowed, so in removeAllMediaSource one failing player does
            // not stop the others from being released.
            player.reset();
            player.release();
        } catch (Exception e) {
            Logger.w(TAG, "release media source failed", e);
        }
    }

    // ==================== internals ====================

    private int nextIndex(boolean fromCompletion) {
        // An empty list never has a next item, whatever the mode.
        if (playlist.isEmpty()) {
            return -1;
        }
        // Shuffle may pick the current item again. Reverse steps down, and from index 0 gives -1,
        // no next item. Every other mode, including LIST_COMPLETE, steps up and gives -1 past the
        // last item.
        switch (playbackMode) {
            case SHUFFLE:
                return random.nextInt(playlist.size());
            case SINGLE_REPEAT:
                // Max guards the -1 of "nothing selected": single repeat then replays item 0.
                return fromCompletion ? Math.max(currentIndex, 0) : nextInOrder();
            case REVERSE:
                return currentIndex - 1;
            default:
                return nextInOrder();
        }
    }

    private int nextInOrder() {
        int next = currentIndex + 1;
        return next < playlist.size() ? next : -1;
    }

    private boolean notifyTrackStart() {
        boolean start = true;
        for (PlayerListener l : listeners) {
            // The &= runs every listener even after one has answered false; the track starts only
            // if all answer true.
            start &= l.onTrackStart();
        }
        return start;
    }

    private void notifyListCompletion() {
        progressMonitor.stop();
        for (PlayerListener l : listeners) {
            l.onListCompletion();
        }
    }

    private void startItem(int index, boolean playEver) {
        // startItem works in this order: release the old player, set the index, load skip
        // settings, announce the change, set the flags, then prepare or look up the URL. Listeners
        // hear onTrackChanged before any loading starts.
        stopPlayer();
        currentIndex = index;
        Playable playable = playlist.get(index);
        Logger.d(TAG, "startItem " + index + " id=" + playable.getId());
        reloadSkipSettings(playable.getAlbumId());
        skipChecked = false;
        for (PlayerListener l : listeners) {
            l.onTrackChanged(playable, playEver);
        }
        // Set after stopPlayer, which clears it.
        playWhenPrepared = playEver;
        preparing = true;
        String url = playable.getUrl();
        // URLs with http, https, file or content schemes and absolute paths go straight to
        // MediaPlayer; anything else is treated as a track id to look up.
        if (isStreamUrl(url)) {
            prepare(url);
        } else {
            resolveUrl(playable);
        }
    }

    private static boolean isStreamUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file:") || url.startsWith("/") || url.startsWith("content:"));
    }

    private void resolveUrl(Playable playable) {
        String token = UserManager.getInstance().getAccessToken();
        urlRequest = TrackRepository.INSTANCE.queryPlayUrl(token, playable.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (PlayUrlInfo info) -> {
                            // The answer is used only while that same item is still current; a
                            // lookup for an item skipped past is dropped.
                            if (playable == getCurrentPlayable()) {
                                prepare(info.getUrl());
                            }
                        },
                        error -> {
                            Logger.e(TAG, "queryPlayUrl failed: " + playable.getId(), error);
                            // A failed lookup ends preparation and reports MEDIA_ERROR_UNKNOWN
                            // with extra 0.
                            preparing = false;
                            for (PlayerListener l : listeners) {
                                l.onTrackStreamError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                            }
                        });
    }

    private void prepare(String url) {
        // An empty URL reports code 1, the same value as MediaPlayer.MEDIA_ERROR_UNKNOWN.
        if (TextUtils.isEmpty(url)) {
            preparing = false;
            for (PlayerListener l : listeners) {
                l.onTrackStreamError(1, 0);
            }
            return;
        }
        MediaPlayer player = new MediaPlayer();
        // Stored before setup, so stopPlayer can release the player even if a setup step below
        // throws.
        mediaPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            player.setVolume(volume, volume);
            // play() then takes its prepared branch, so listeners can still veto the start through
            // onTrackStart.
            player.setOnPreparedListener(mp -> {
                prepared = true;
                preparing = false;
                if (playWhenPrepared) {
                    play();
                }
            });
            player.setOnBufferingUpdateListener((mp, percent) -> {
                // Kept so each progress tick can report the last buffer level.
                bufferPercent = percent;
                for (PlayerListener l : listeners) {
                    l.onTrackBuffering(percent);
                }
            });
            player.setOnCompletionListener(mp -> onCompletion());
            player.setOnErrorListener((mp, what, extra) -> {
                Logger.e(TAG, "MediaPlayer error what=" + what + " extra=" + extra);
                progressMonitor.stop();
                prepared = false;
                preparing = false;
                for (PlayerListener l : listeners) {
                    l.onTrackStreamError(what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and move to the next item.
                return true;
            });
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, "prepare failed: " + url, e);
            preparing = false;
            for (PlayerListener l : listeners) {
                l.onTrackStreamError(1, 0);
            }
        }
    }

    private void onCompletion() {
        // Listeners decide first. With LIST_COMPLETE, the list stops after its last item.
        // Otherwise the next index comes from the playback mode, with single repeat replaying the
        // item.
        progressMonitor.stop();
        boolean goOn = true;
        for (PlayerListener l : listeners) {
            goOn &= l.onTrackCompletion();
        }
        // The && binds first. With every listener answering true, normal mode and the last item,
        // this test is false, and the -1 from nextIndex below still ends the list.
        if (!goOn || playbackMode == PlaybackMode.LIST_COMPLETE && nextInOrder() < 0) {
            notifyListCompletion();
            return;
        }
        int next = nextIndex(true);
        if (next >= 0) {
            startItem(next, true);
        } else {
            notifyListCompletion();
        }
    }

    private void onProgressTick() {
        if (!isPlaying()) {
            return;
        }
        int positionMs = mediaPlayer.getCurrentPosition();
        int durationMs = mediaPlayer.getDuration();
        // Whole seconds rounded down: 12999 ms reports 12.
        int seconds = positionMs / 1000;
        for (PlayerListener l : listeners) {
            l.onTrackProgress(bufferPercent, seconds);
        }
        // The pair answers whether to apply the skip-beginning setting (first) and the skip-ending
        // setting (second) for a track of this length.
        Pair<Boolean, Boolean> skip = SkipPlayManager.Companion.getInstance(context)
                .shouldSkip(durationMs / 1000, skipBeginning, skipEnding);
        // The jump happens only on the first tick, about a second in. With skipBeginning 30, it
        // seeks to 30000 ms. Later seeks backwards are left alone.
        if (!skipChecked && skip.getFirst() && seconds < skipBeginning) {
            mediaPlayer.seekTo(skipBeginning * 1000);
        }
        skipChecked = true;
        // With a length of 600000 ms and skipEnding 20, position 580500 leaves 19500 ms, which is
        // within 20000, so the track ends early.
        if (skip.getSecond() && skipEnding > 0 && durationMs - positionMs <= skipEnding * 1000) {
            PlayerTimerManager timerManager = progressMonitor.getTimerManager();
            if (timerManager != null) {
                timerManager.handleSkipPlayDetected();
                // When the timer manager asks to stop after the skip, the method returns without
                // moving on to the next item.
                if (timerManager.shouldStopAfterSkipPlay()) {
                    return;
                }
            }
            // Goes through the same listener checks and mode rules as a natural end.
            onCompletion();
        }
    }

    private void applySpeed() {
        // PlaybackParams needs API 23. A speed of 0 or less plays at 1.
        if (mediaPlayer == null || !prepared || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            boolean wasPlaying = mediaPlayer.isPlaying();
            PlaybackParams params = mediaPlayer.getPlaybackParams().setSpeed(speed > 0 ? speed : 1f);
            mediaPlayer.setPlaybackParams(params);
            // Setting a nonzero speed on a paused MediaPlayer starts it, so a player that was
            // paused is paused again.
            if (!wasPlaying && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            Logger.w(TAG, "setPlaybackParams failed", e);
        }
    }

    private void stopPlayer() {
        // Order matters: stop the ticks, cancel a pending lookup, release the player, then clear
        // the flags, so no callback of the old item can act on the next one. Listeners are not
        // told.
        progressMonitor.stop();
        if (urlRequest != null) {
            urlRequest.dispose();
            urlRequest = null;
        }
        if (mediaPlayer != null) {
            try {
                // Reset first so the player is idle before release; failures are only logged.
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.w(TAG, "release failed", e);
            }
            // Cleared so every method checking mediaPlayer sees no player until prepare makes a
            // new one.
            mediaPlayer = null;
        }
        prepared = false;
        preparing = false;
        playWhenPrepared = false;
        bufferPercent = 0;
    }
}
