/*
 * Holds one playback item: text and numeric metadata plus an optional Bundle of typed extras.
 * Callers fill it through setters and the putExtra methods, and read extras back through getters
 * that fall back to defaults when nothing is stored. As a Parcelable, writeToParcel and
 * readFromParcel must list the fields in the same order. It can also go through Java
 * serialization, where writeObject and readObject carry the extras as a plain map.
 */
package com.galnevex.businesssdk.player.entity;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Playable implements Parcelable, Serializable {

    private String id;
    private String title;
    private String artist;
    private String url;
    private int duration;
    private long playCount;
    private int size;
    /**
     * A new item starts as TYPE_NORMAL (0) until setType picks one of the other TYPE_ constants.
     */
    private int type = TYPE_NORMAL;
    private int orderNum;
    /**
     * Starts at the sentinel, so a fresh item reports invalidAlbum() as true until a real album id
     * is set.
     */
    private String albumId = INVALID_ALBUM_ID;
    private String albumTitle;
    private String albumImgUrl;
    private String imgUrl;
    private int pay_type;

    /**
     * Prefix for marker keys stored next to typed extras. For example, putExtraInt("speed", 3)
     * also stores "__DTYPE__speed" mapped to "int". The markers live in the same bundle, so its
     * keySet includes them.
     */
    public static final String DTYPE_PREFIX = "__DTYPE__";
    /**
     * Null until a put method or getExtraBundle creates it; every getter treats null as an empty
     * bundle.
     */
    private Bundle bundle;
    public static final int TYPE_NORMAL = 0;
    /** 付费 */
    public static final int TYPE_PAY = 4096;
    /** 免费 */
    public static final int TYPE_PAY_NOT = 4097;
    /** 试听 */
    public static final int TYPE_PAY_TRY = 4098;
    /** vip免费类型 */
    public static final int TYPE_PAY_VIP = 4100;
    public static final int TYPE_LOCAL = 8192;

    /**
     * Sentinel album id; invalidAlbum treats it the same as a null or empty id.
     */
    public static final String INVALID_ALBUM_ID = "-1";

    /**
     * get id for the playback resource.
     *
     * @return The playback Id.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Get title for the playback resource.
     *
     * @return The playback title.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get artist for the playback resource.
     *
     * @return The playback artist.
     */
    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Get url for the playback resource.
     *
     * @return The playback url.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Get duration for the playback resource.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Get play count for the playback resource.
     */
    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    /**
     * Get size for the playback resource.
     */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Get Type for the playback resource.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Get order number for the playback resource.
     */
    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }



    /**
     * Get album id for the playback resource.
     */
    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * Get album title for the playback resource.
     */
    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    /**
     * Get album image url for the playback resource.
     */
    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    /**
     * Get image url for the playback resource.
     */
    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getPayType() {
        return pay_type;
    }

    public void setPayType(int pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * Get extra Int value.
     *
     * @return extra Int in bundle
     */
    public int getExtraInt(String key) {
        // Returns 0 when there is no bundle or no such key. Bundle.getInt also falls back to the
        // default when the stored value has another type, so an extra stored with putExtraLong
        // reads as 0 here.
        return bundle == null ? 0 : bundle.getInt(key, 0);
    }

    /**
     * Get extra Long value.
     *
     * @return extra Long in bundle
     */
    public long getExtraLong(String key) {
        return bundle == null ? 0 : bundle.getLong(key, 0);
    }

    /**
     * Get extra String value.
     *
     * @return extra String in bundle
     */
    public String getExtraString(String key) {
        // Returns null when the key is missing. The DTYPE_PREFIX marker entries are Strings, so
        // they can be read through this method too.
        return bundle == null ? null : bundle.getString(key);
    }

    /**
     * Get extra Boolean value.
     *
     * @return extra Boolean in bundle
     */
    public boolean getExtraBoolean(String key) {
        return bundle == null ? false : bundle.getBoolean(key, false);
    }

    /**
     * Get extra bundle value.
     */
    @Deprecated
    public Bundle getExtraBundle() {
        // Creates the bundle on first use and returns the live object, so entries put directly
        // into it get no DTYPE_PREFIX marker.
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public void putExtraInt(String key, int value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(key, value);
        // The marker is rewritten on every call, so storing the same key again as a long replaces
        // "int" with "long".
        bundle.putString(DTYPE_PREFIX + key, "int");
    }

    public void putExtraLong(String key, long value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong(key, value);
        bundle.putString(DTYPE_PREFIX + key, "long");
    }

    public void putExtraString(String key, String value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Unlike the int, long and boolean variants, no type marker is recorded for string extras.
        bundle.putString(key, value);
    }

    public void putExtraBoolean(String key, boolean value) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean(key, value);
        bundle.putString(DTYPE_PREFIX + key, "boolean");
    }

    /**
     * Invalid album.
     */
    public boolean invalidAlbum() {
        // A null id, an empty id, or "-1" all count as no album; for example, after setAlbumId("")
        // this returns true.
        return albumId == null || albumId.length() == 0 || albumId.equals(INVALID_ALBUM_ID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeInt(duration);
        dest.writeLong(playCount);
        dest.writeInt(size);
        dest.writeInt(type);
        dest.writeInt(orderNum);

        dest.writeString(albumId);
        dest.writeString(albumTitle);
        dest.writeString(albumImgUrl);
        dest.writeInt(pay_type);
        // The bundle goes last; a null bundle is written as null, and readBundle gives null back.
        dest.writeBundle(bundle);
    }

    /**
     * Overwrites every field from the parcel in the same order writeToParcel used. It is public so
     * that CREATOR can fill a fresh instance.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        title = in.readString();
        artist = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        duration = in.readInt();
        playCount = in.readLong();
        size = in.readInt();
        type = in.readInt();
        orderNum = in.readInt();

        albumId = in.readString();
        albumTitle = in.readString();
        albumImgUrl = in.readString();
        pay_type = in.readInt();
        bundle = in.readBundle();
    }

    /**
     * Bundle is not Serializable, so its entries are first copied into a HashMap, which stays null
     * when there are no extras. The field is then cleared so that defaultWriteObject skips it. The
     * finally block puts it back, leaving the object unchanged even if writing throws. Every extra
     * value must itself be serializable for the map write to succeed.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Bundle extras = bundle;
        HashMap<String, Object> map = null;
        if (extras != null) {
            map = new HashMap<>();
            for (String key : extras.keySet()) {
                map.put(key, extras.get(key));
            }
        }
        bundle = null;
        try {
            out.defaultWriteObject();
        } finally {
            bundle = extras;
        }
        // The map is written after the default fields; readObject reads it back in that same
        // position.
        out.writeObject(map);
    }

    /**
     * defaultReadObject restores the plain fields, with bundle arriving as null. If no object
     * follows the default fields, OptionalDataException is caught and bundle stays null. A null
     * map also fails the instanceof check and leaves bundle null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Object extras;
        try {
            extras = in.readObject();
        } catch (OptionalDataException e) {
            return;
        }
        if (extras instanceof Map) {
            bundle = new Bundle();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) extras).entrySet()) {
                // Keys are cast to String and values to Serializable, so a map holding any other
                // key type fails with ClassCastException. Marker entries come back along with the
                // values.
                bundle.putSerializable((String) entry.getKey(), (Serializable) entry.getValue());
            }
        }
    }

    /**
     * Builds an empty instance and lets readFromParcel fill it, so field order is defined in one
     * place.
     */
    public static final Creator<Playable> CREATOR = new Creator<Playable>() {
        public Playable createFromParcel(Parcel in) {
            Playable playable = new Playable();
            playable.readFromParcel(in);
            return playable;
        }

        public Playable[] newArray(int size) {
            return new Playable[size];
        }
    };
}
