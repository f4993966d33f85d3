package data.speech.understanding;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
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

    public interface WordOrBuilder extends MessageLiteOrBuilder {

        /**
         * <pre>
         * 空白时长,单位：毫秒(ms)
         * </pre>
         */
        int getBlankDuration();

        /**
         * <pre>
         * 词置信度
         * </pre>
         */
        double getConfidence();

        int getEndTime();

        /**
         * <pre>
         * 词拼音
         * </pre>
         */
        String getPronounce();

        ByteString
        getPronounceBytes();

        int getStartTime();

        /**
         * <pre>
         * 词文本
         * </pre>
         */
        String getText();

        ByteString
        getTextBytes();
    }

    public static final class Utterance extends
            GeneratedMessageLite<Utterance, Utterance.Builder> implements
            UtteranceOrBuilder {
        public static final int ADDITIONS_FIELD_NUMBER = 100;
        public static final int CHANNEL_ID_FIELD_NUMBER = 9;
        public static final int CONFIDENCE_FIELD_NUMBER = 7;
        public static final int DEFINITE_FIELD_NUMBER = 4;
        public static final int END_TIME_FIELD_NUMBER = 3;
        public static final int LANGUAGE_FIELD_NUMBER = 6;
        private static volatile Parser<Utterance> PARSER;
        public static final int SPEAKER_FIELD_NUMBER = 8;
        public static final int START_TIME_FIELD_NUMBER = 2;
        public static final int TEXT_FIELD_NUMBER = 1;
        public static final int WORDS_FIELD_NUMBER = 5;
        private static final Utterance DEFAULT_INSTANCE = new Utterance();
        private int bitField0_;
        private int channelId_;
        private double confidence_;
        private boolean definite_;
        private int endTime_;
        private int speaker_;
        private int startTime_;
        private MapFieldLite<
                String, String> additions_ = MapFieldLite.emptyMapField();
        private String text_ = "";
        private Internal.ProtobufList<Word> words_ = GeneratedMessageLite.emptyProtobufList();
        private String language_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(Utterance.class, DEFAULT_INSTANCE);
        }

        private void addWords(Word value) {
            value.getClass();
            ensureWordsIsMutable();
            words_.add(value);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Utterance parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Utterance parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder(Utterance prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Utterance parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Utterance parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Utterance parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        private void addWords(
                int index, Word value) {
            value.getClass();
            ensureWordsIsMutable();
            words_.add(index, value);
        }

        public static Utterance parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Utterance parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Utterance parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Utterance parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Utterance parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Utterance parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Utterance parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        private Utterance() {
        }

        // Static accessors through which the Builder mutates its instance.
        public static void callAddAllWords(Utterance utterance, Iterable<? extends Word> values) {
            utterance.addAllWords(values);
        }

        private void addAllWords(
                Iterable<? extends Word> values) {
            ensureWordsIsMutable();
            AbstractMessageLite.addAll(
                    values, words_);
        }

        public static void callAddWordsAt(Utterance utterance, int index, Word value) {
            utterance.addWords(index, value);
        }

        public static void callAddWords(Utterance utterance, Word value) {
            utterance.addWords(value);
        }

        private void clearChannelId() {

            channelId_ = 0;
        }

        private void clearConfidence() {

            confidence_ = 0D;
        }

        private void clearDefinite() {
            bitField0_ = (bitField0_ & ~0x00000001);
            definite_ = false;
        }

        private void clearEndTime() {

            endTime_ = 0;
        }

        private void clearLanguage() {
            language_ = getDefaultInstance().getLanguage();
        }

        private void clearSpeaker() {

            speaker_ = 0;
        }

        private void clearStartTime() {

            startTime_ = 0;
        }

        private void clearText() {
            text_ = getDefaultInstance().getText();
        }

        private void clearWords() {
            words_ = GeneratedMessageLite.emptyProtobufList();
        }

        public static void callClearChannelId(Utterance utterance) {
            utterance.clearChannelId();
        }

        public static void callClearConfidence(Utterance utterance) {
            utterance.clearConfidence();
        }

        private void ensureWordsIsMutable() {
            Internal.ProtobufList<Word> tmp = words_;
            if (!tmp.isModifiable()) {
                words_ =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        public static void callClearDefinite(Utterance utterance) {
            utterance.clearDefinite();
        }

        public static void callClearEndTime(Utterance utterance) {
            utterance.clearEndTime();
        }

        public static Utterance getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private Map<String, String>
        getMutableAdditionsMap() {
            return internalGetMutableAdditions();
        }

        public static void callClearLanguage(Utterance utterance) {
            utterance.clearLanguage();
        }

        public static void callClearSpeaker(Utterance utterance) {
            utterance.clearSpeaker();
        }

        private MapFieldLite<String, String>
        internalGetAdditions() {
            return additions_;
        }

        private MapFieldLite<String, String>
        internalGetMutableAdditions() {
            if (!additions_.isMutable()) {
                additions_ = additions_.mutableCopy();
            }
            return additions_;
        }

        public static void callClearStartTime(Utterance utterance) {
            utterance.clearStartTime();
        }

        public static void callClearText(Utterance utterance) {
            utterance.clearText();
        }

        public static void callClearWords(Utterance utterance) {
            utterance.clearWords();
        }

        public static Map<String, String> callGetMutableAdditionsMap(Utterance utterance) {
            return utterance.getMutableAdditionsMap();
        }

        public static void callRemoveWords(Utterance utterance, int index) {
            utterance.removeWords(index);
        }

        public static void callSetChannelId(Utterance utterance, int value) {
            utterance.setChannelId(value);
        }

        public static void callSetConfidence(Utterance utterance, double value) {
            utterance.setConfidence(value);
        }

        public static Parser<Utterance> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static void callSetDefinite(Utterance utterance, boolean value) {
            utterance.setDefinite(value);
        }

        public static void callSetEndTime(Utterance utterance, int value) {
            utterance.setEndTime(value);
        }

        private void removeWords(int index) {
            ensureWordsIsMutable();
            words_.remove(index);
        }

        public static void callSetLanguage(Utterance utterance, String value) {
            utterance.setLanguage(value);
        }

        private void setChannelId(int value) {

            channelId_ = value;
        }

        private void setConfidence(double value) {

            confidence_ = value;
        }

        private void setDefinite(boolean value) {
            bitField0_ |= 0x00000001;
            definite_ = value;
        }

        private void setEndTime(int value) {

            endTime_ = value;
        }

        private void setLanguage(
                String value) {
            value.getClass();

            language_ = value;
        }

        private void setLanguageBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            language_ = value.toStringUtf8();
        }

        private void setSpeaker(int value) {

            speaker_ = value;
        }

        private void setStartTime(int value) {

            startTime_ = value;
        }

        private void setText(
                String value) {
            value.getClass();

            text_ = value;
        }

        private void setTextBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            text_ = value.toStringUtf8();
        }

        private void setWords(
                int index, Word value) {
            value.getClass();
            ensureWordsIsMutable();
            words_.set(index, value);
        }

        public static void callSetLanguageBytes(Utterance utterance, ByteString value) {
            utterance.setLanguageBytes(value);
        }

        public static void callSetSpeaker(Utterance utterance, int value) {
            utterance.setSpeaker(value);
        }

        public static void callSetStartTime(Utterance utterance, int value) {
            utterance.setStartTime(value);
        }

        public static void callSetText(Utterance utterance, String value) {
            utterance.setText(value);
        }

        public static void callSetTextBytes(Utterance utterance, ByteString value) {
            utterance.setTextBytes(value);
        }

        public static void callSetWords(Utterance utterance, int index, Word value) {
            utterance.setWords(index, value);
        }

        public static Utterance defaultInstanceForBuilder() {
            return DEFAULT_INSTANCE;
        }

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        @Override
        public boolean containsAdditions(
                String key) {
            key.getClass();

            return internalGetAdditions().containsKey(key);
        }

        @Override
        public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Utterance();
                }
                case NEW_BUILDER: {
                    return new Builder(null);
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "text_",
                            "startTime_",
                            "endTime_",
                            "definite_",
                            "words_",
                            Word.class,
                            "language_",
                            "confidence_",
                            "speaker_",
                            "channelId_",
                            "additions_",
                            AdditionsDefaultEntryHolder.defaultEntry,
                    };
                    String info =
                            "\0\n\0\u0001\u0001d\n\u0001\u0001\0\u0001\u0208\u0002\u0004\u0003\u0004\u0004\u1007\0\u0005\u001b\u0006\u0208\u0007\0\b\u0004\t\u0004d2";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<Utterance> parser = PARSER;
                    if (parser == null) {
                        synchronized (Utterance.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<Utterance>(
                                                DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Use {@link #getAdditionsMap()} instead.
         */
        @Override
        @Deprecated
        public Map<String, String> getAdditions() {
            return getAdditionsMap();
        }

        @Override
        public int getAdditionsCount() {
            return internalGetAdditions().size();
        }

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        @Override
        public Map<String, String> getAdditionsMap() {
            return Collections.unmodifiableMap(
                    internalGetAdditions());
        }

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        @Override
        public String getAdditionsOrDefault(
                String key,
                String defaultValue) {
            key.getClass();

            Map<String, String> map =
                    internalGetAdditions();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        @Override
        public String getAdditionsOrThrow(
                String key) {
            key.getClass();

            Map<String, String> map =
                    internalGetAdditions();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        @Override
        public int getChannelId() {
            return channelId_;
        }

        @Override
        public double getConfidence() {
            return confidence_;
        }

        @Override
        public boolean getDefinite() {
            return definite_;
        }

        @Override
        public int getEndTime() {
            return endTime_;
        }

        @Override
        public String getLanguage() {
            return language_;
        }

        @Override
        public ByteString
        getLanguageBytes() {
            return ByteString.copyFromUtf8(language_);
        }

        @Override
        public int getSpeaker() {
            return speaker_;
        }

        @Override
        public int getStartTime() {
            return startTime_;
        }

        @Override
        public String getText() {
            return text_;
        }

        @Override
        public ByteString
        getTextBytes() {
            return ByteString.copyFromUtf8(text_);
        }

        @Override
        public Word getWords(int index) {
            return words_.get(index);
        }

        @Override
        public int getWordsCount() {
            return words_.size();
        }

        @Override
        public List<Word> getWordsList() {
            return words_;
        }

        public WordOrBuilder getWordsOrBuilder(
                int index) {
            return words_.get(index);
        }

        public List<? extends WordOrBuilder>
        getWordsOrBuilderList() {
            return words_;
        }

        @Override
        public boolean hasDefinite() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Utterance, Builder> implements
                UtteranceOrBuilder {
            // Used by the message itself when it creates a new builder.
            public Builder(ConstructorMarker marker) {
                this();
            }

            public Builder addWords(Word value) {
                copyOnWrite();
                Utterance.callAddWords(instance, value);
                return this;
            }

            public Builder setWords(
                    int index, Word value) {
                copyOnWrite();
                Utterance.callSetWords(instance, index, value);
                return this;
            }

            private Builder() {
                super(Utterance.defaultInstanceForBuilder());
            }

            public Builder addWords(
                    int index, Word value) {
                copyOnWrite();
                Utterance.callAddWordsAt(instance, index, value);
                return this;
            }

            public Builder setWords(
                    int index, Word.Builder builderForValue) {
                copyOnWrite();
                Utterance.callSetWords(instance, index,
                        builderForValue.build());
                return this;
            }

            public Builder addWords(
                    Word.Builder builderForValue) {
                copyOnWrite();
                Utterance.callAddWords(instance, builderForValue.build());
                return this;
            }

            public Builder addWords(
                    int index, Word.Builder builderForValue) {
                copyOnWrite();
                Utterance.callAddWordsAt(instance, index,
                        builderForValue.build());
                return this;
            }

            public Builder addAllWords(
                    Iterable<? extends Word> values) {
                copyOnWrite();
                Utterance.callAddAllWords(instance, values);
                return this;
            }

            public Builder clearAdditions() {
                copyOnWrite();
                Utterance.callGetMutableAdditionsMap(instance).clear();
                return this;
            }

            public Builder clearChannelId() {
                copyOnWrite();
                Utterance.callClearChannelId(instance);
                return this;
            }

            public Builder clearConfidence() {
                copyOnWrite();
                Utterance.callClearConfidence(instance);
                return this;
            }

            public Builder clearDefinite() {
                copyOnWrite();
                Utterance.callClearDefinite(instance);
                return this;
            }

            public Builder clearEndTime() {
                copyOnWrite();
                Utterance.callClearEndTime(instance);
                return this;
            }

            public Builder clearLanguage() {
                copyOnWrite();
                Utterance.callClearLanguage(instance);
                return this;
            }

            public Builder clearSpeaker() {
                copyOnWrite();
                Utterance.callClearSpeaker(instance);
                return this;
            }

            public Builder clearStartTime() {
                copyOnWrite();
                Utterance.callClearStartTime(instance);
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                Utterance.callClearText(instance);
                return this;
            }

            public Builder clearWords() {
                copyOnWrite();
                Utterance.callClearWords(instance);
                return this;
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            @Override
            public boolean containsAdditions(
                    String key) {
                key.getClass();
                return instance.getAdditionsMap().containsKey(key);
            }

            @Override
            @Deprecated
            public Map<String, String> getAdditions() {
                return getAdditionsMap();
            }

            @Override
            public int getAdditionsCount() {
                return instance.getAdditionsMap().size();
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            @Override
            public Map<String, String> getAdditionsMap() {
                return Collections.unmodifiableMap(
                        instance.getAdditionsMap());
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            @Override
            public String getAdditionsOrDefault(
                    String key,
                    String defaultValue) {
                key.getClass();
                Map<String, String> map =
                        instance.getAdditionsMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            @Override
            public String getAdditionsOrThrow(
                    String key) {
                key.getClass();
                Map<String, String> map =
                        instance.getAdditionsMap();
                if (!map.containsKey(key)) {
                    throw new IllegalArgumentException();
                }
                return map.get(key);
            }

            @Override
            public int getChannelId() {
                return instance.getChannelId();
            }

            @Override
            public double getConfidence() {
                return instance.getConfidence();
            }

            @Override
            public boolean getDefinite() {
                return instance.getDefinite();
            }

            @Override
            public int getEndTime() {
                return instance.getEndTime();
            }

            @Override
            public String getLanguage() {
                return instance.getLanguage();
            }

            @Override
            public ByteString
            getLanguageBytes() {
                return instance.getLanguageBytes();
            }

            @Override
            public int getSpeaker() {
                return instance.getSpeaker();
            }

            @Override
            public int getStartTime() {
                return instance.getStartTime();
            }

            @Override
            public String getText() {
                return instance.getText();
            }

            @Override
            public ByteString
            getTextBytes() {
                return instance.getTextBytes();
            }

            @Override
            public Word getWords(int index) {
                return instance.getWords(index);
            }

            @Override
            public int getWordsCount() {
                return instance.getWordsCount();
            }

            @Override
            public List<Word> getWordsList() {
                return Collections.unmodifiableList(
                        instance.getWordsList());
            }

            @Override
            public boolean hasDefinite() {
                return instance.hasDefinite();
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            public Builder putAdditions(
                    String key,
                    String value) {
                key.getClass();
                value.getClass();
                copyOnWrite();
                Utterance.callGetMutableAdditionsMap(instance)
                        .put(key, value);
                return this;
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            public Builder putAllAdditions(
                    Map<String, String> values) {
                copyOnWrite();
                Utterance.callGetMutableAdditionsMap(instance)
                        .putAll(values);
                return this;
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            public Builder removeAdditions(
                    String key) {
                key.getClass();
                copyOnWrite();
                Utterance.callGetMutableAdditionsMap(instance).remove(key);
                return this;
            }

            public Builder removeWords(int index) {
                copyOnWrite();
                Utterance.callRemoveWords(instance, index);
                return this;
            }

            public Builder setChannelId(int value) {
                copyOnWrite();
                Utterance.callSetChannelId(instance, value);
                return this;
            }

            public Builder setConfidence(double value) {
                copyOnWrite();
                Utterance.callSetConfidence(instance, value);
                return this;
            }

            public Builder setDefinite(boolean value) {
                copyOnWrite();
                Utterance.callSetDefinite(instance, value);
                return this;
            }

            public Builder setEndTime(int value) {
                copyOnWrite();
                Utterance.callSetEndTime(instance, value);
                return this;
            }

            public Builder setLanguage(
                    String value) {
                copyOnWrite();
                Utterance.callSetLanguage(instance, value);
                return this;
            }

            public Builder setLanguageBytes(
                    ByteString value) {
                copyOnWrite();
                Utterance.callSetLanguageBytes(instance, value);
                return this;
            }

            public Builder setSpeaker(int value) {
                copyOnWrite();
                Utterance.callSetSpeaker(instance, value);
                return this;
            }

            public Builder setStartTime(int value) {
                copyOnWrite();
                Utterance.callSetStartTime(instance, value);
                return this;
            }

            public Builder setText(
                    String value) {
                copyOnWrite();
                Utterance.callSetText(instance, value);
                return this;
            }

            public Builder setTextBytes(
                    ByteString value) {
                copyOnWrite();
                Utterance.callSetTextBytes(instance, value);
                return this;
            }
        }

        public static final class AdditionsDefaultEntryHolder {
            static final MapEntryLite<
                    String, String> defaultEntry;

            static {
                WireFormat.FieldType type = WireFormat.FieldType.STRING;
                defaultEntry = MapEntryLite.newDefaultInstance(type, "", type, "");
            }

            private AdditionsDefaultEntryHolder() {
            }
        }
    }

    public interface UtteranceOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        boolean containsAdditions(
                String key);

        /**
         * Use {@link #getAdditionsMap()} instead.
         */
        @Deprecated
        Map<String, String>
        getAdditions();

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        int getAdditionsCount();

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        Map<String, String>
        getAdditionsMap();

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        String getAdditionsOrDefault(
                String key,
                String defaultValue);

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        String getAdditionsOrThrow(
                String key);

        /**
         * <pre>
         * 通道ID：用于区分识别音频的声道
         * </pre>
         */
        int getChannelId();

        /**
         * <pre>
         * 本次结果的置信度
         * </pre>
         */
        double getConfidence();

        /**
         * <pre>
         * 是否已结束
         * </pre>
         */
        boolean getDefinite();

        /**
         * <pre>
         * 结束时间，单位：毫秒(ms)
         * </pre>
         */
        int getEndTime();

        /**
         * <pre>
         * 识别结果的语种
         * </pre>
         */
        String getLanguage();

        ByteString
        getLanguageBytes();

        /**
         * <pre>
         * 说话人ID：用于区分不同说话人
         * </pre>
         */
        int getSpeaker();

        /**
         * <pre>
         * 开始时间，单位：毫秒(ms)
         * </pre>
         */
        int getStartTime();

        /**
         * <pre>
         * 识别结果文本
         * </pre>
         */
        String getText();

        ByteString
        getTextBytes();

        Word getWords(int index);

        int getWordsCount();

        List<Word>
        getWordsList();

        /**
         * <pre>
         * 是否已结束
         * </pre>
         *
         * @return Whether the definite field is set.
         */
        boolean hasDefinite();
    }
}
