package data.speech.understanding;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AuBase {
    public static final class Corpus extends GeneratedMessageLite<Corpus, Corpus.Builder> implements CorpusOrBuilder {

        /**
         * Every mutator calls copyOnWrite() first, so the message the builder started from,
         * possibly the shared default or one already built, is never changed. Reads skip the copy
         * and go straight to the instance.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Corpus, Corpus.Builder> implements CorpusOrBuilder {
            /**
             * The token is not used; this only makes the private constructor reachable, so both
             * constructors start from the same default instance.
             */
            public Builder(BuilderToken token) {
                this();
            }

            private Builder() {
                super(Corpus.getDefaultInstance2());
            }

            @Override
            public List<String> getHotWordsListList() {
                // Wrapped read-only so callers cannot change the list behind copyOnWrite(); edits
                // must go through the add, set and clear methods.
                return Collections.unmodifiableList(((Corpus) this.instance).getHotWordsListList());
            }

            @Override
            public int getHotWordsListCount() {
                return ((Corpus) this.instance).getHotWordsListCount();
            }

            @Override
            public String getHotWordsList(int index) {
                return ((Corpus) this.instance).getHotWordsList(index);
            }

            @Override
            public ByteString getHotWordsListBytes(int index) {
                return ((Corpus) this.instance).getHotWordsListBytes(index);
            }

            public Builder setHotWordsList(int index, String value) {
                copyOnWrite();
                Corpus.setHotWordsList2(this.instance, index, value);
                return this;
            }

            public Builder addHotWordsList(String value) {
                copyOnWrite();
                Corpus.addHotWordsList2(this.instance, value);
                return this;
            }

            public Builder addAllHotWordsList(Iterable<String> values) {
                copyOnWrite();
                Corpus.addAllHotWordsList2(this.instance, values);
                return this;
            }

            public Builder clearHotWordsList() {
                copyOnWrite();
                Corpus.clearHotWordsList2(this.instance);
                return this;
            }

            public Builder addHotWordsListBytes(ByteString value) {
                copyOnWrite();
                Corpus.addHotWordsListBytes2(this.instance, value);
                return this;
            }

            @Override
            public int getGlossaryListCount() {
                // The count is the map size, so putting a key that is already present replaces its
                // value and leaves the count unchanged.
                return ((Corpus) this.instance).getGlossaryListMap().size();
            }

            @Override
            public boolean containsGlossaryList(String key) {
                // A null key is rejected with NullPointerException before the map is touched.
                if (key != null) {
                    return ((Corpus) this.instance).getGlossaryListMap().containsKey(key);
                }
                throw new NullPointerException();
            }

            public Builder clearGlossaryList() {
                copyOnWrite();
                Corpus.getMutableGlossaryListMap2(this.instance).clear();
                return this;
            }

            public Builder removeGlossaryList(String key) {
                // The null check comes before copyOnWrite(), so a rejected call leaves the
                // builder's instance uncopied and unchanged.
                if (key != null) {
                    copyOnWrite();
                    Corpus.getMutableGlossaryListMap2(this.instance).remove(key);
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            @Deprecated
            public Map<String, String> getGlossaryList() {
                return getGlossaryListMap();
            }

            @Override
            public Map<String, String> getGlossaryListMap() {
                // Read-only view, so edits must go through put, remove and clear, each of which
                // copies first.
                return Collections.unmodifiableMap(((Corpus) this.instance).getGlossaryListMap());
            }

            @Override
            public String getGlossaryListOrDefault(String key, String defaultValue) {
                if (key != null) {
                    Map<String, String> map = ((Corpus) this.instance).getGlossaryListMap();
                    // Tests containsKey rather than get() for null, so defaultValue is returned
                    // only for an absent key; defaultValue itself may be null.
                    return map.containsKey(key) ? (String) map.get(key) : defaultValue;
                } else {
                    throw new NullPointerException();
                }
            }

            @Override
            public String getGlossaryListOrThrow(String key) {
                if (key != null) {
                    Map<String, String> map = ((Corpus) this.instance).getGlossaryListMap();
                    if (map.containsKey(key)) {
                        return (String) map.get(key);
                    }
                    // A missing key throws IllegalArgumentException, kept apart from the
                    // NullPointerException thrown for a null key.
                    throw new IllegalArgumentException();
                }
                throw new NullPointerException();
            }

            public Builder putGlossaryList(String key, String value) {
                // Key and value must both be non-null; either null throws before copyOnWrite(), so
                // nothing is copied or stored. A put on an existing key replaces its value.
                if (key != null) {
                    if (value != null) {
                        copyOnWrite();
                        Corpus.getMutableGlossaryListMap2(this.instance).put(key, value);
                        return this;
                    }
                    throw new NullPointerException();
                }
                throw new NullPointerException();
            }

            public Builder putAllGlossaryList(Map<String, String> values) {
                // Unlike putGlossaryList, this has no null checks of its own, and copyOnWrite()
                // runs before putAll, so the instance is copied even if putAll then fails.
                copyOnWrite();
                Corpus.getMutableGlossaryListMap2(this.instance).putAll(values);
                return this;
            }

            @Override
            public String getContext() {
                return instance.getContext();
            }

            @Override
            public ByteString getContextBytes() {
                return instance.getContextBytes();
            }

            public Builder setContext(String value) {
                copyOnWrite();
                Corpus.setContext2(this.instance, value);
                return this;
            }

            public Builder clearContext() {
                copyOnWrite();
                Corpus.clearContext2(this.instance);
                return this;
            }

            public Builder setContextBytes(ByteString value) {
                copyOnWrite();
                Corpus.setContextBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getCorrectTableId() {
                return instance.getCorrectTableId();
            }

            @Override
            public ByteString getCorrectTableIdBytes() {
                return instance.getCorrectTableIdBytes();
            }

            public Builder setCorrectTableId(String value) {
                copyOnWrite();
                Corpus.setCorrectTableId2(this.instance, value);
                return this;
            }

            public Builder clearCorrectTableId() {
                copyOnWrite();
                Corpus.clearCorrectTableId2(this.instance);
                return this;
            }

            public Builder setCorrectTableIdBytes(ByteString value) {
                copyOnWrite();
                Corpus.setCorrectTableIdBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getCorrectTableName() {
                return instance.getCorrectTableName();
            }

            @Override
            public ByteString getCorrectTableNameBytes() {
                return instance.getCorrectTableNameBytes();
            }

            public Builder setCorrectTableName(String value) {
                copyOnWrite();
                Corpus.setCorrectTableName2(this.instance, value);
                return this;
            }

            public Builder clearCorrectTableName() {
                copyOnWrite();
                Corpus.clearCorrectTableName2(this.instance);
                return this;
            }

            public Builder setCorrectTableNameBytes(ByteString value) {
                copyOnWrite();
                Corpus.setCorrectTableNameBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getPuncHotWords() {
                return instance.getPuncHotWords();
            }

            @Override
            public ByteString getPuncHotWordsBytes() {
                return instance.getPuncHotWordsBytes();
            }

            public Builder setPuncHotWords(String value) {
                copyOnWrite();
                Corpus.setPuncHotWords2(this.instance, value);
                return this;
            }

            public Builder clearPuncHotWords() {
                copyOnWrite();
                Corpus.clearPuncHotWords2(this.instance);
                return this;
            }

            public Builder setPuncHotWordsBytes(ByteString value) {
                copyOnWrite();
                Corpus.setPuncHotWordsBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getBoostingTableId() {
                return instance.getBoostingTableId();
            }

            @Override
            public ByteString getBoostingTableIdBytes() {
                return instance.getBoostingTableIdBytes();
            }

            public Builder setBoostingTableId(String value) {
                copyOnWrite();
                Corpus.setBoostingTableId2(this.instance, value);
                return this;
            }

            public Builder clearBoostingTableId() {
                copyOnWrite();
                Corpus.clearBoostingTableId2(this.instance);
                return this;
            }

            public Builder setBoostingTableIdBytes(ByteString value) {
                copyOnWrite();
                Corpus.setBoostingTableIdBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getBoostingTableName() {
                return instance.getBoostingTableName();
            }

            @Override
            public ByteString getBoostingTableNameBytes() {
                return instance.getBoostingTableNameBytes();
            }

            public Builder setBoostingTableName(String value) {
                copyOnWrite();
                Corpus.setBoostingTableName2(this.instance, value);
                return this;
            }

            public Builder clearBoostingTableName() {
                copyOnWrite();
                Corpus.clearBoostingTableName2(this.instance);
                return this;
            }

            public Builder setBoostingTableNameBytes(ByteString value) {
                copyOnWrite();
                Corpus.setBoostingTableNameBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getBoostingId() {
                return instance.getBoostingId();
            }

            @Override
            public ByteString getBoostingIdBytes() {
                return instance.getBoostingIdBytes();
            }

            public Builder setBoostingId(String value) {
                copyOnWrite();
                Corpus.setBoostingId2(this.instance, value);
                return this;
            }

            public Builder clearBoostingId() {
                copyOnWrite();
                Corpus.clearBoostingId2(this.instance);
                return this;
            }

            public Builder setBoostingIdBytes(ByteString value) {
                copyOnWrite();
                Corpus.setBoostingIdBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getNnlmId() {
                return instance.getNnlmId();
            }

            @Override
            public ByteString getNnlmIdBytes() {
                return instance.getNnlmIdBytes();
            }

            public Builder setNnlmId(String value) {
                copyOnWrite();
                Corpus.setNnlmId2(this.instance, value);
                return this;
            }

            public Builder clearNnlmId() {
                copyOnWrite();
                Corpus.clearNnlmId2(this.instance);
                return this;
            }

            public Builder setNnlmIdBytes(ByteString value) {
                copyOnWrite();
                Corpus.setNnlmIdBytes2(this.instance, value);
                return this;
            }

            /**
             * These boolean fields track presence, so an explicit false can be told apart from
             * never set; the matching clear method returns the field to unset.
             */
            @Override
            public boolean hasShowMatchHotWords() {
                return instance.hasShowMatchHotWords();
            }

            @Override
            public boolean getShowMatchHotWords() {
                return instance.getShowMatchHotWords();
            }

            public Builder setShowMatchHotWords(boolean value) {
                copyOnWrite();
                Corpus.setShowMatchHotWords2(this.instance, value);
                return this;
            }

            public Builder clearShowMatchHotWords() {
                copyOnWrite();
                Corpus.clearShowMatchHotWords2(this.instance);
                return this;
            }

            @Override
            public boolean hasShowEffectiveHotWords() {
                return instance.hasShowEffectiveHotWords();
            }

            @Override
            public boolean getShowEffectiveHotWords() {
                return instance.getShowEffectiveHotWords();
            }

            public Builder setShowEffectiveHotWords(boolean value) {
                copyOnWrite();
                Corpus.setShowEffectiveHotWords2(this.instance, value);
                return this;
            }

            public Builder clearShowEffectiveHotWords() {
                copyOnWrite();
                Corpus.clearShowEffectiveHotWords2(this.instance);
                return this;
            }

            @Override
            public boolean hasShowAllMatchHotWords() {
                return instance.hasShowAllMatchHotWords();
            }

            @Override
            public boolean getShowAllMatchHotWords() {
                return instance.getShowAllMatchHotWords();
            }

            public Builder setShowAllMatchHotWords(boolean value) {
                copyOnWrite();
                Corpus.setShowAllMatchHotWords2(this.instance, value);
                return this;
            }

            public Builder clearShowAllMatchHotWords() {
                copyOnWrite();
                Corpus.clearShowAllMatchHotWords2(this.instance);
                return this;
            }
        }

        /**
         * Describes one glossary entry for encoding: a string key and a string value, each
         * defaulting to "". Kept in its own nested class so the entry is built only when this
         * class is first used, not when Corpus loads.
         */
        public static final class GlossaryListDefaultEntryHolder {
            static final MapEntryLite<String, String> defaultEntry = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

            /**
             * Private so the holder is never instantiated; only its static field is used.
             */
            private GlossaryListDefaultEntryHolder() {
            }
        }
    }

    /**
     * Read methods shared by Corpus and its Builder, so code can read either one through this
     * type.
     */
    public interface CorpusOrBuilder extends MessageLiteOrBuilder {
        boolean containsGlossaryList(String key);

        String getBoostingId();

        ByteString getBoostingIdBytes();

        String getBoostingTableId();

        ByteString getBoostingTableIdBytes();

        String getBoostingTableName();

        ByteString getBoostingTableNameBytes();

        String getContext();

        ByteString getContextBytes();

        String getCorrectTableId();

        ByteString getCorrectTableIdBytes();

        String getCorrectTableName();

        ByteString getCorrectTableNameBytes();

        @Deprecated
        Map<String, String> getGlossaryList();

        int getGlossaryListCount();

        Map<String, String> getGlossaryListMap();

        String getGlossaryListOrDefault(String key, String defaultValue);

        String getGlossaryListOrThrow(String key);

        String getHotWordsList(int i);

        ByteString getHotWordsListBytes(int i);

        int getHotWordsListCount();

        List<String> getHotWordsListList();

        String getNnlmId();

        ByteString getNnlmIdBytes();

        String getPuncHotWords();

        ByteString getPuncHotWordsBytes();

        boolean getShowAllMatchHotWords();

        boolean getShowEffectiveHotWords();

        boolean getShowMatchHotWords();

        boolean hasShowAllMatchHotWords();

        boolean hasShowEffectiveHotWords();

        boolean hasShowMatchHotWords();
    }

    public static final class ReqParams extends GeneratedMessageLite<ReqParams, ReqParams.Builder>
            implements ReqParamsOrBuilder {
        /**
         * Field numbers are the wire identity of each field and must never be renumbered or
         * reused, or earlier encoded data decodes into the wrong fields. A tag is (number << 3) |
         * wireType: the boolean at 5 gives 5 << 3 | 0 = 40, one byte, while numbers from 16 upward
         * take two bytes.
         */
        public static final int APP_LANG_FIELD_NUMBER = 13;
        public static final int AUDIO_TYPE_FIELD_NUMBER = 15;
        public static final int CONFIG_NAME_FIELD_NUMBER = 2;
        /**
         * A nested message uses wire type 2, so this tag is 100 << 3 | 2 = 802, two bytes on the
         * wire.
         */
        public static final int CORPUS_FIELD_NUMBER = 100;
        public static final int COUNTRY_FIELD_NUMBER = 14;
        public static final int DISABLE_END_PUNC_FIELD_NUMBER = 10;
        public static final int ENABLE_CHANNEL_SPLIT_FIELD_NUMBER = 12;
        public static final int ENABLE_DDC_FIELD_NUMBER = 6;
        public static final int ENABLE_INTERRUPT_FIELD_NUMBER = 19;
        public static final int ENABLE_ITN_FIELD_NUMBER = 5;
        public static final int ENABLE_LID_FIELD_NUMBER = 16;
        public static final int ENABLE_NONSTREAM_FIELD_NUMBER = 22;
        public static final int ENABLE_ORI_TEXT_FIELD_NUMBER = 21;
        public static final int ENABLE_PUNC_FIELD_NUMBER = 4;
        public static final int ENABLE_RESAMPLE_FIELD_NUMBER = 7;
        public static final int ENABLE_SPEAKER_INFO_FIELD_NUMBER = 11;
        public static final int ENABLE_TRANSLATE_FIELD_NUMBER = 9;
        public static final int ENABLE_VAD_FIELD_NUMBER = 3;
        public static final int END_SILENCE_TIME_FIELD_NUMBER = 62;
        public static final int END_WINDOW_SIZE_FIELD_NUMBER = 67;
        public static final int FORCE_TO_SPEECH_TIME_FIELD_NUMBER = 68;
        public static final int MIN_SILENCE_TIME_FIELD_NUMBER = 64;
        public static final int MODEL_NAME_FIELD_NUMBER = 1;
        public static final int NOTIFICATION_FIELD_NUMBER = 101;
        /**
         * Volatile so a parser written by one thread is seen complete by every other thread
         * without locking.
         */
        private static volatile Parser<ReqParams> PARSER;
        public static final int RECO2ACT_NUM_SPK_FIELD_NUMBER = 17;
        public static final int RECO2MAX_NUM_SPK_FIELD_NUMBER = 18;
        public static final int RESULT_TYPE_FIELD_NUMBER = 39;
        public static final int SENSITIVE_WORDS_FILTER_FIELD_NUMBER = 102;
        public static final int SHOW_DURATION_FIELD_NUMBER = 33;
        public static final int SHOW_LANGUAGE_FIELD_NUMBER = 34;
        public static final int SHOW_PREFETCH_FIELD_NUMBER = 38;
        public static final int SHOW_SPEECH_RATE_FIELD_NUMBER = 37;
        public static final int SHOW_UTTERANCES_FIELD_NUMBER = 31;
        public static final int SHOW_VOLUME_FIELD_NUMBER = 35;
        /**
         * Far above the other numbers, but this only costs tag size: 362 << 3 = 2896 still fits a
         * two-byte varint, which holds up to 16383.
         */
        public static final int SHOW_VOLUME_V_FIELD_NUMBER = 362;
        public static final int SHOW_WORDS_FIELD_NUMBER = 32;
        public static final int START_SILENCE_TIME_FIELD_NUMBER = 61;
        public static final int VAD_MODE_FIELD_NUMBER = 65;
        public static final int VAD_SEGMENT_DURATION_FIELD_NUMBER = 66;
        public static final int VAD_SEGMENT_FIELD_NUMBER = 20;
        public static final int VAD_SIGNAL_FIELD_NUMBER = 8;
        public static final int VAD_SILENCE_TIME_FIELD_NUMBER = 63;
        /**
         * Declared above the static block on purpose: Java runs static initializers in textual
         * order, so moving this below the block would register null instead of the instance.
         */
        private static final ReqParams DEFAULT_INSTANCE = new ReqParams();
        private int bitField0_;
        /**
         * Message fields stay null until they are set or merged.
         */
        private Corpus corpus_;
        private boolean disableEndPunc_;
        private boolean enableChannelSplit_;
        private boolean enableDdc_;
        private boolean enableInterrupt_;
        private boolean enableItn_;
        private boolean enableLid_;
        private boolean enableNonstream_;
        private boolean enableOriText_;
        private boolean enablePunc_;
        private boolean enableResample_;
        private boolean enableSpeakerInfo_;
        private boolean enableTranslate_;
        private boolean enableVad_;
        private int endSilenceTime_;
        private int endWindowSize_;
        private int forceToSpeechTime_;
        private int minSilenceTime_;
        private AsrNotification notification_;
        private int reco2ActNumSpk_;
        private int reco2MaxNumSpk_;
        private boolean showDuration_;
        private boolean showLanguage_;
        private boolean showPrefetch_;
        private boolean showSpeechRate_;
        private boolean showUtterances_;
        private boolean showVolumeV_;
        private boolean showVolume_;
        private boolean showWords_;
        private int startSilenceTime_;
        private int vadSegmentDuration_;
        private boolean vadSegment_;
        private boolean vadSignal_;
        private int vadSilenceTime_;
        /**
         * Strings start empty, never null, so an unset string field reads as "".
         */
        private String modelName_ = "";
        private String configName_ = "";
        private String appLang_ = "";
        private String country_ = "";
        private String audioType_ = "";
        private String resultType_ = "";
        private String vadMode_ = "";
        private String sensitiveWordsFilter_ = "";

        static {
            // Registers the default instance with the library so parsing and builder creation can
            // find it by class; class initialization makes this run before any parse or newBuilder
            // call.
            GeneratedMessageLite.registerDefaultInstance(ReqParams.class, DEFAULT_INSTANCE);
        }

        /**
         * The builder starts from the empty default instance.
         */
        public static ReqParams.Builder newBuilder() {
            return (ReqParams.Builder) DEFAULT_INSTANCE.createBuilder();
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * follow one another in one stream; returns null when the stream is already at its end.
         */
        public static ReqParams parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        /**
         * Malformed input throws InvalidProtocolBufferException rather than returning a partly
         * filled message.
         */
        public static ReqParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * The builder starts with the prototype's fields copied in; later edits on the builder
         * leave the prototype unchanged.
         */
        public static ReqParams.Builder newBuilder(ReqParams prototype) {
            return (ReqParams.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static ReqParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReqParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReqParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReqParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReqParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReqParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads to the end of the stream, so the stream must hold exactly one message; use
         * parseDelimitedFrom for several in a row.
         */
        public static ReqParams parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReqParams parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Private so instances come only from DEFAULT_INSTANCE, builders or parsing.
         */
        private ReqParams() {
        }

        // Static accessors through which the builder reaches the message's private mutators.
        public static void clearResultType2(ReqParams params) {
            params.clearResultType();
        }

        public static void setSensitiveWordsFilterBytes2(ReqParams params, ByteString value) {
            params.setSensitiveWordsFilterBytes(value);
        }

        public static void clearSensitiveWordsFilter2(ReqParams params) {
            params.clearSensitiveWordsFilter();
        }

        public static void setShowDuration2(ReqParams params, boolean value) {
            params.setShowDuration(value);
        }

        public static void clearShowDuration2(ReqParams params) {
            params.clearShowDuration();
        }

        public static void setShowLanguage2(ReqParams params, boolean value) {
            params.setShowLanguage(value);
        }

        public static void clearShowLanguage2(ReqParams params) {
            params.clearShowLanguage();
        }

        public static void setShowPrefetch2(ReqParams params, boolean value) {
            params.setShowPrefetch(value);
        }

        public static void clearShowPrefetch2(ReqParams params) {
            params.clearShowPrefetch();
        }

        public static void setShowSpeechRate2(ReqParams params, boolean value) {
            params.setShowSpeechRate(value);
        }

        public static void clearShowSpeechRate2(ReqParams params) {
            params.clearShowSpeechRate();
        }

        public static void setShowUtterances2(ReqParams params, boolean value) {
            params.setShowUtterances(value);
        }

        public static void clearShowUtterances2(ReqParams params) {
            params.clearShowUtterances();
        }

        public static void setShowVolume2(ReqParams params, boolean value) {
            params.setShowVolume(value);
        }

        public static void clearShowVolume2(ReqParams params) {
            params.clearShowVolume();
        }

        public static void setShowVolumeV2(ReqParams params, boolean value) {
            params.setShowVolumeV(value);
        }

        public static void clearShowVolumeV2(ReqParams params) {
            params.clearShowVolumeV();
        }

        public static void setShowWords2(ReqParams params, boolean value) {
            params.setShowWords(value);
        }

        public static void clearShowWords2(ReqParams params) {
            params.clearShowWords();
        }

        public static void setStartSilenceTime2(ReqParams params, int value) {
            params.setStartSilenceTime(value);
        }

        public static void clearStartSilenceTime2(ReqParams params) {
            params.clearStartSilenceTime();
        }

        public static void setVadMode2(ReqParams params, String value) {
            params.setVadMode(value);
        }

        public static void clearVadMode2(ReqParams params) {
            params.clearVadMode();
        }

        public static void setVadModeBytes2(ReqParams params, ByteString value) {
            params.setVadModeBytes(value);
        }

        public static void clearVadSegment2(ReqParams params) {
            params.clearVadSegment();
        }

        public static void setVadSegment2(ReqParams params, boolean value) {
            params.setVadSegment(value);
        }

        public static void clearVadSegmentDuration2(ReqParams params) {
            params.clearVadSegmentDuration();
        }

        public static void setVadSegmentDuration2(ReqParams params, int value) {
            params.setVadSegmentDuration(value);
        }

        public static void clearVadSignal2(ReqParams params) {
            params.clearVadSignal();
        }

        public static void setVadSignal2(ReqParams params, boolean value) {
            params.setVadSignal(value);
        }

        public static void clearVadSilenceTime2(ReqParams params) {
            params.clearVadSilenceTime();
        }

        public static void setVadSilenceTime2(ReqParams params, int value) {
            params.setVadSilenceTime(value);
        }

        public static void mergeCorpus2(ReqParams params, Corpus corpus) {
            params.mergeCorpus(corpus);
        }
    }
}
