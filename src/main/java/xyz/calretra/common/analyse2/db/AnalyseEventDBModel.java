/*
 * Holds one analytics event as a database row: report URL, event time, an encrypt value and a
 * Base64 body. Callers set the raw payload with setBytes, and encodeBody turns it into the stored
 * body string. getBytes returns the pending raw bytes if there are any, and otherwise decodes
 * body. encodeFlag is only set and read by callers; encodeBody does not change it.
 */
package xyz.calretra.common.analyse2.db;

import android.text.TextUtils;

import xyz.calretra.common.v2.encrypt.impl.Base64Util;
import xyz.calretra.common.v2.model.annotation.DataBaseNode;
import xyz.calretra.common.v2.persistent.db.IBaseDatabaseModel;

public class AnalyseEventDBModel extends IBaseDatabaseModel {
    @DataBaseNode(column = "reportUrl")
    private String url = "";

    /**
     * eventTime is the only column that sets encode = false; the other columns keep the
     * annotation's default.
     */
    @DataBaseNode(column = "eventTime", encode = false)
    private String eventTime = "";

    @DataBaseNode(column = "encrypt")
    private String encrypt = "";

    @DataBaseNode(column = "body")
    private String body = "";

    // 并不存储，仅用作BASE64解码、加码的临时中转
    private byte[] bytes;
    // 是否已经BASE64加码
    private boolean encodeFlag = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setEncodeFlag(boolean encodeFlag) {
        this.encodeFlag = encodeFlag;
    }

    /**
     * Moves the pending bytes into body and then drops the raw array, so a later getBytes decodes
     * from body. When bytes is null, body is left unchanged.
     */
    public void encodeBody() {
        if (this.bytes != null) {
            this.body = Base64Util.encodeToString(bytes);
            this.bytes = null;
        }
    }

    /**
     * Raw bytes that have not yet been encoded take priority over body. An empty body gives null
     * rather than an empty array.
     */
    public byte[] getBytes() {
        if (this.bytes != null) {
            return this.bytes;
        }

        if (TextUtils.isEmpty(this.body)) {
            return null;
        } else {
            return Base64Util.decodeToByteArray(this.body);
        }
    }

    public boolean isEncodeFlag() {
        return encodeFlag;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }
}
