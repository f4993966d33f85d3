/*
 * Packs a record's processing and sync states into one long, so they can be stored and passed as a
 * single value. Most states are two-bit fields: getters mask and then unsigned-shift them down,
 * and setters clear the mask and OR in the value's low two bits shifted up. Record down-sync is a
 * single bit, and the cloud-source flag is bit 63. Setters return this so calls can chain, while
 * getValue and the long constructor move the packed form out and in.
 */
package com.calverex.smart.ai.db.utils;

import androidx.annotation.Keep;

/**
 * Keeps this class from being removed when the code is minified.
 */
@Keep
public class AttributeBitmap {
    /**
     * decodeCommonState maps 0 to 3 onto these values; a two-bit field only yields 0 to 3, so
     * UNKNOWN appears only for -1 or other ints passed in directly.
     */
    public enum CommonState{
        UNKNOWN(-1),UN_DEAL(0),DEALING(1),DEAL_SUCCEED(2),DEAL_FAILED(3);
        public int value;

        CommonState(int value){
            this.value = value;
        }
    }

    /**
     * Codes match the asr field at bits 28-29; 0 is UN_KNOWN, so a new bitmap reads as unknown.
     */
    public enum AsrState{
        UN_KNOWN(0),NO_ASR(1),PARTLY_ASR(2),FULLY_ASR(3);
        public int value;
        AsrState(int value){
            this.value = value;
        }
    }

    /**
     * Maps the single record down-sync bit, where a set bit means partially synced, so
     * RecordDownSyncState.fromBoolean(getRecDownSyncState()) gives the enum.
     */
    public enum RecordDownSyncState{
        FULLY_SYNCED(false),
        PARTIALLY_SYNCED(true);

        public boolean value;
        RecordDownSyncState(boolean value){
            this.value = value;
        }

        public static RecordDownSyncState fromBoolean(boolean value){
            if(value){
                return PARTIALLY_SYNCED;
            }
            return FULLY_SYNCED;
        }
    }

    /**
     * 数据源,bit63,1:从cloud同步过来
     * recordUpSync,bit0~1
     * recordDownSync,bit4
     * audioUpSync,bit8~9
     * audioDownSync,bit12~13
     * transcription,bit16~17
     * summary,bit20~21
     * translate,bit24~25
     * asr,bit28~29,0:UN_KNOWN,1:NO_ASR,2:PARTLY_ASR,3:FULLY_ASR
     * share,bit35~36
     * isSummarImage,bit37~38
     * noteOfflineConvert,bit33~34
     */

    private static final long SOURCE_MASK = 0x8000_0000_0000_0000L;
    /**
     * SOURCE_MASK is the sign bit, so any bitmap with the cloud flag set is a negative long.
     */
    private static final int SOURCE_SHIFT = 63;

    /**
     * Each two-bit mask equals 0x3 shifted left by its shift, for example 0x3 << 8 = 0x300 for
     * audio up-sync; a mask and its shift must be changed together.
     */
    private static final long RECORD_UP_SYNC_MASK = 0x0000_0000_0000_0003L;
    private static final int RECORD_UP_SYNC_SHIFT = 0;

    /**
     * One bit only: 0x1 << 4 = 0x10.
     */
    private static final long RECORD_DOWN_SYNC_MASK = 0x0000_0000_0000_0010L;
    private static final int RECORD_DOWN_SYNC_SHIFT = 4;

    private static final long AUDIO_UP_SYNC_MASK = 0x0000_0000_0000_0300L;
    private static final int AUDIO_UP_SYNC_SHIFT = 8;

    private static final long AUDIO_DOWN_SYNC_MASK = 0x0000_0000_0000_3000L;
    private static final int AUDIO_DOWN_SYNC_SHIFT = 12;

    private static final long TRANSCRIPTION_STATE_MASK = 0x0000_0000_0003_0000L;
    private static final int TRANSCRIPTION_STATE_SHIFT = 16;

    private static final long SUMMARY_STATE_MASK = 0x0000_0000_0030_0000L;
    private static final int SUMMARY_STATE_SHIFT = 20;

    private static final long TRANSLATE_STATE_MASK = 0x0000_0000_0300_0000L;
    private static final int TRANSLATE_STATE_SHIFT = 24;

    private static final long ASR_STATE_MASK = 0x0000_0000_3000_0000L;
    private static final int ASR_STATE_SHIFT = 28;

    /**
     * Bits 30-32 sit unused between the asr field and these three fields at bits 33-38; any new
     * field needs a mask that overlaps none of them.
     */
    private static final long NOTE_OFFLINE_CONVERT_STATE_MASK = 0x0000_0006_0000_0000L;
    private static final int NOTE_OFFLINE_CONVERT_STATE_SHIFT = 33;

    private static final long SHARE_STATE_MASK = 0x0000_0018_0000_0000L;
    private static final int SHARE_STATE_SHIFT = 35;

    private static final long SUMMARY_IMAGE_STATE_MASK = 0x0000_0060_0000_0000L;
    private static final int SUMMARY_IMAGE_STATE_SHIFT = 37;

    /**
     * Holds every field; zero means all states are 0 and the cloud flag is clear.
     */
    private long bitmap;

    public AttributeBitmap(){
        bitmap = 0;
    }

    public AttributeBitmap(long bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Only the mask is used; the result is true if any masked bit is set.
     */
    private boolean getBit(int shift,long mask) {
        return (bitmap & mask) != 0 ;
    }

    /**
     * Example: with bitmap 0x2000_0000 and the asr mask, the masked value 0x2000_0000 >>> 28 gives
     * 2.
     */
    private int getBits(int shift,long mask) {
        return (int)((bitmap & mask) >>> shift);
    }

    /**
     * Sets or clears every bit in mask at once; shift plays no part.
     */
    private void setBit(int shift,long mask, boolean val) {
        if(val){
            bitmap |= mask;
        }else {
            bitmap &= ~mask;
        }
    }

    /**
     * Only the low two bits of val are kept, so 5 stores 1 and -1 stores 3.
     */
    private void setBits(int shift,long mask, int val) {
        bitmap &= ~mask; // 首先清除mask范围内的位
        bitmap |= (long )(val & 0x3) << shift; // 将2位整数放置到正确的位置
    }

    /**
     * Turns a raw field such as getSummaryState() into CommonState; values outside -1 to 3 fall
     * back to UNKNOWN.
     */
    public CommonState decodeCommonState(int intState) {
        switch (intState) {
            case -1:
               return CommonState.UNKNOWN;
            case 0:
              return CommonState.UN_DEAL;
            case 1:
              return CommonState.DEALING;
            case 2:
                return CommonState.DEAL_SUCCEED;
            case 3:
                return CommonState.DEAL_FAILED;
            default:
                return CommonState.UNKNOWN;
        }
    }

    /**
     * Maps 0 to 3 from getAsrState onto AsrState; any other value gives UN_KNOWN.
     */
    private AsrState decodeASRState(int intState) {
        switch (intState) {
            case 0:
                return AsrState.UN_KNOWN;
            case 1:
                return AsrState.NO_ASR;
            case 2:
                return AsrState.PARTLY_ASR;
            case 3:
                return AsrState.FULLY_ASR;
            default:
                return AsrState.UN_KNOWN;
        }
    }

    /**
     * Long.toBinaryString drops leading zeros, so the bitmap line is only as long as the highest
     * set bit allows, and it reaches 64 digits when the cloud flag is set.
     */
    public String format() {
        return  "AttributeBitmap {\n"+
                "  bitmap=" + Long.toBinaryString(bitmap) + ",\n"+
                "  recordUpSync=" + getRecUpSyncState() + ",\n"+
                "  recordDownSync=" + getRecDownSyncState() + ",\n"+
                "  audioUpSync=" + getAudioUpSyncState() + ",\n"+
                "  audioDownSync=" + getAudioDownSyncState() + ",\n"+
                "  transcription=" + getTranscriptionState() + ",\n"+
                "  summary=" + getSummaryState() + ",\n"+
                "  translation=" + getTranslateState() + ",\n"+
                "  asr=" + getAsrState() + ",\n"+
                "  share=" + getShareState() + ",\n"+
                "  summaryImage=" + getSummaryImageState() + ",\n"+
                "  fromCloud=" + isFromCloud() + "\n"+
                "  noteOfflineConvert=" + getNoteOfflineConvertState() + "}";
    }

    /**
     * Example: bits 28-29 holding binary 10 return 2, which is PARTLY_ASR.
     */
    public int getAsrState() {
        return getBits(ASR_STATE_SHIFT,ASR_STATE_MASK);
    }


    public int getAudioDownSyncState() {
        return getBits(AUDIO_DOWN_SYNC_SHIFT,AUDIO_DOWN_SYNC_MASK);
    }


    public int getAudioUpSyncState() {
        return getBits(AUDIO_UP_SYNC_SHIFT, AUDIO_UP_SYNC_MASK);
    }

    public int getNoteOfflineConvertState() {
        return getBits(NOTE_OFFLINE_CONVERT_STATE_SHIFT, NOTE_OFFLINE_CONVERT_STATE_MASK);
    }

    public boolean getRecDownSyncState() {
        return getBit(RECORD_DOWN_SYNC_SHIFT,RECORD_DOWN_SYNC_MASK);
    }

    public int getRecUpSyncState() {
        return getBits(RECORD_UP_SYNC_SHIFT, RECORD_UP_SYNC_MASK);
    }

    public int getShareState() {
        return getBits(SHARE_STATE_SHIFT, SHARE_STATE_MASK);
    }

    public int getSummaryImageState() {
        return getBits(SUMMARY_IMAGE_STATE_SHIFT, SUMMARY_IMAGE_STATE_MASK);
    }

    public int getSummaryState() {
        return getBits(SUMMARY_STATE_SHIFT, SUMMARY_STATE_MASK);
    }

    public int getTranscriptionState() {
        return getBits(TRANSCRIPTION_STATE_SHIFT, TRANSCRIPTION_STATE_MASK);
    }

    public int getTranslateState() {
        return getBits(TRANSLATE_STATE_SHIFT, TRANSLATE_STATE_MASK);
    }

    /**
     * Raw packed form for storage; the long constructor or setValue restores it unchanged.
     */
    public long getValue() {
        return bitmap;
    }

    /** The same bit as isFromCloud, under the getter name that pairs with setFromCloud. */
    public boolean getFromCloud() {
        return isFromCloud();
    }

    /** The transfer (transcription) state: the same bits as getTranscriptionState. */
    public int getTransferState() {
        return getTranscriptionState();
    }

    /**
     * Writes the same bits as setTranscriptionState.
     */
    public AttributeBitmap setTransferState(int val) {
        return setTranscriptionState(val);
    }

    /**
     * Tests the sign bit, so the result equals bitmap < 0.
     */
    public boolean isFromCloud() {
        return (bitmap & SOURCE_MASK) != 0;
    }
    /**
     * True whenever bits 33-34 are both zero, which includes a new bitmap.
     */
    public boolean isNoteOfflineConvertEnd(){
        return getNoteOfflineConvertState() == 0;
    }

    /**
     * Only bits 28-29 change: setAsrState(3) on a zero bitmap yields 0x3000_0000.
     */
    public AttributeBitmap setAsrState(int val) {
        setBits(ASR_STATE_SHIFT, ASR_STATE_MASK, val);
        return this;
    }

    public AttributeBitmap setAudioDownSyncState(int state) {
        setBits(AUDIO_DOWN_SYNC_SHIFT, AUDIO_DOWN_SYNC_MASK, state);
        return this;
    }

    public AttributeBitmap setAudioUpSyncState(int state) {
        setBits(AUDIO_UP_SYNC_SHIFT, AUDIO_UP_SYNC_MASK, state);
        return this;
    }

    /**
     * Writes the flag directly with SOURCE_MASK, with the same effect setBit would have.
     */
    public AttributeBitmap setFromCloud(boolean val) {
        if(val){
            this.bitmap |= SOURCE_MASK;
        }else{
            this.bitmap &= ~SOURCE_MASK;
        }
        return this;
    }
    public AttributeBitmap setNoteOfflineConvertState(int state) {
        setBits(NOTE_OFFLINE_CONVERT_STATE_SHIFT, NOTE_OFFLINE_CONVERT_STATE_MASK, state);
        return this;
    }

    public AttributeBitmap setRecDownSyncState(boolean state) {
        setBit(RECORD_DOWN_SYNC_SHIFT, RECORD_DOWN_SYNC_MASK, state);
        return this;
    }

    public AttributeBitmap setRecUpSyncState(int state) {
        setBits(RECORD_UP_SYNC_SHIFT, RECORD_UP_SYNC_MASK, state);
        return this;
    }

    public AttributeBitmap setShareState(int val) {
        setBits(SHARE_STATE_SHIFT, SHARE_STATE_MASK, val);
        return this;
    }

    public AttributeBitmap setSummaryImageState(int val) {
        setBits(SUMMARY_IMAGE_STATE_SHIFT, SUMMARY_IMAGE_STATE_MASK, val);
        return this;
    }

    /**
     * Example: on bitmap 0x0030_0000, setSummaryState(2) first clears it to 0 and then ORs in
     * 0x0020_0000.
     */
    public AttributeBitmap setSummaryState(int val) {
        setBits(SUMMARY_STATE_SHIFT, SUMMARY_STATE_MASK, val);
        return this;
    }

    public AttributeBitmap setTranscriptionState(int val) {
        setBits(TRANSCRIPTION_STATE_SHIFT, TRANSCRIPTION_STATE_MASK, val);
        return this;
    }

    public AttributeBitmap setTranslateState(int val) {
        setBits(TRANSLATE_STATE_SHIFT, TRANSLATE_STATE_MASK, val);
        return this;
    }

    /**
     * Replaces every field at once, including the cloud flag.
     */
    public AttributeBitmap setValue(long bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    /**
     * Gives the multi-line dump from format.
     */
    @Override
    public String toString() {
        return format();
    }
}
