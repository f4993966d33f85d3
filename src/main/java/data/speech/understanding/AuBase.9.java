package data.speech.understanding;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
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

    public interface UtteranceOrBuilder extends
            MessageLiteOrBuilder {
    
        /**
         * @return The startTime.
         */
        int getStartTime();
    
        /**
         * @return The endTime.
         */
        int getEndTime();
    
        /**
         * @return The channelId.
         */
        int getChannelId();
    
        java.util.List<Word>
        getWordsList();
        Word getWords(int index);
        int getWordsCount();
    
        /**
         * @return The speaker.
         */
        int getSpeaker();
    
        /**
         * @return The text.
         */
        String getText();
        /**
         * @return The bytes for text.
         */
        ByteString
        getTextBytes();
    
        /**
         * @return Whether the definite field is set.
         */
        boolean hasDefinite();
        /**
         * @return The definite.
         */
        boolean getDefinite();
    
        /**
         * @return The confidence.
         */
        double getConfidence();
    
        /**
         * @return The language.
         */
        String getLanguage();
        /**
         * @return The bytes for language.
         */
        ByteString
        getLanguageBytes();
    
        int getAdditionsCount();
        boolean containsAdditions(
                String key);
        /**
         * Use {@link #getAdditionsMap()} instead.
         */
        @Deprecated
        Map<String, String>
        getAdditions();
        Map<String, String>
        getAdditionsMap();
    
        String getAdditionsOrDefault(
                String key,
                String defaultValue);
    
        String getAdditionsOrThrow(
                String key);
    }

    public  static final class Result extends
            GeneratedMessageLite<
                    Result, Result.Builder> implements
            ResultOrBuilder {
        private int bitField0_;
        private String text_ = "";
        /**
         * @return The text.
         */
        @Override
        public String getText() {
            return text_;
        }
        /**
         * @return The bytes for text.
         */
        @Override
        public ByteString
        getTextBytes() {
            return ByteString.copyFromUtf8(text_);
        }
    
        private double confidence_;
        /**
         * @return The confidence.
         */
        @Override
        public double getConfidence() {
            return confidence_;
        }
    
        private Internal.ProtobufList<Utterance> utterances_ = emptyProtobufList();
        @Override
        public java.util.List<Utterance> getUtterancesList() {
            return utterances_;
        }
        public java.util.List<? extends UtteranceOrBuilder>
        getUtterancesOrBuilderList() {
            return utterances_;
        }
        @Override
        public int getUtterancesCount() {
            return utterances_.size();
        }
        @Override
        public Utterance getUtterances(int index) {
            return utterances_.get(index);
        }
        public UtteranceOrBuilder getUtterancesOrBuilder(int index) {
            return utterances_.get(index);
        }
    
        private String language_ = "";
        /**
         * @return The language.
         */
        @Override
        public String getLanguage() {
            return language_;
        }
        /**
         * @return The bytes for language.
         */
        @Override
        public ByteString
        getLanguageBytes() {
            return ByteString.copyFromUtf8(language_);
        }
    
    
        public static final class LanguageDetailsDefaultEntryHolder {
            static final MapEntryLite<
                    String, LanguageDetail> defaultEntry =
                    MapEntryLite
                            .<String, LanguageDetail>newDefaultInstance(
                                    WireFormat.FieldType.STRING,
                                    "",
                                    WireFormat.FieldType.MESSAGE,
                                    LanguageDetail.getDefaultInstance());

            private LanguageDetailsDefaultEntryHolder() {}
        }
    
        @Deprecated
        @Override
        public Map<String, LanguageDetail> getLanguageDetails() {
            return getLanguageDetailsMap();
        }
        @Override
        public int getLanguageDetailsCount() {
            return internalGetLanguageDetails().size();
        }
        @Override
        public Map<String, LanguageDetail> getLanguageDetailsMap() {
            return java.util.Collections.unmodifiableMap(
                    internalGetLanguageDetails());
        }
        @Override
        public LanguageDetail getLanguageDetailsOrDefault(
                String key,
                LanguageDetail defaultValue) {
            key.getClass();
            Map<String, LanguageDetail> map =
                    internalGetLanguageDetails();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        @Override
        public LanguageDetail getLanguageDetailsOrThrow(
                String key) {
            key.getClass();
            Map<String, LanguageDetail> map =
                    internalGetLanguageDetails();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }
    
    
        private String resultType_ = "";
        /**
         * @return The resultType.
         */
        @Override
        public String getResultType() {
            return resultType_;
        }
        /**
         * @return The bytes for resultType.
         */
        @Override
        public ByteString
        getResultTypeBytes() {
            return ByteString.copyFromUtf8(resultType_);
        }
    
    
        private double speechRate_;
        /**
         * @return The speechRate.
         */
        @Override
        public double getSpeechRate() {
            return speechRate_;
        }
    
        private double volume_;
        /**
         * @return The volume.
         */
        @Override
        public double getVolume() {
            return volume_;
        }
    
        private double globalConfidence_;
        /**
         * @return The globalConfidence.
         */
        @Override
        public double getGlobalConfidence() {
            return globalConfidence_;
        }
    
        private String oriText_ = "";
        /**
         * <pre>
         * 原始文本
         * </pre>
         *
         * @return The oriText.
         */
        @Override
        public String getOriText() {
            return oriText_;
        }
        /**
         * <pre>
         * 原始文本
         * </pre>
         *
         * @return The bytes for oriText.
         */
        @Override
        public ByteString
        getOriTextBytes() {
            return ByteString.copyFromUtf8(oriText_);
        }
    
    
        private boolean prefetch_;
        /**
         * @return Whether the prefetch field is set.
         */
        @Override
        public boolean hasPrefetch() {
            return ((bitField0_ & 0x00000002) != 0);
        }
        /**
         * @return The prefetch.
         */
        @Override
        public boolean getPrefetch() {
            return prefetch_;
        }
    
    
        private boolean termination_;
        /**
         * @return Whether the termination field is set.
         */
        @Override
        public boolean hasTermination() {
            return ((bitField0_ & 0x00000001) != 0);
        }
        /**
         * @return The termination.
         */
        @Override
        public boolean getTermination() {
            return termination_;
        }
    
    
        public static final class AdditionsDefaultEntryHolder {
            static final MapEntryLite<
                    String, String> defaultEntry =
                    MapEntryLite
                            .<String, String>newDefaultInstance(
                                    WireFormat.FieldType.STRING,
                                    "",
                                    WireFormat.FieldType.STRING,
                                    "");

            private AdditionsDefaultEntryHolder() {}
        }
    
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
    
    
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Result, Builder> implements
                ResultOrBuilder {
            private Builder() {
                super(Result.defaultInstance());
            }
    
    
            /**
             * @return The text.
             */
            @Override
            public String getText() {
                return instance.getText();
            }
            /**
             * @return The bytes for text.
             */
            @Override
            public ByteString
            getTextBytes() {
                return instance.getTextBytes();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearText() { copyOnWrite();
                Result.clearTextOf(instance);
                return this;
            }
    
            /**
             * @param value The text to set.
             * @return This builder for chaining.
             */
            public Builder setText(
                    String value) {
                copyOnWrite();
                Result.setTextOf(instance, value);
                return this;
            }
    
    
            /**
             * @param value The bytes for text to set.
             * @return This builder for chaining.
             */
            public Builder setTextBytes(
                    ByteString value) {
                copyOnWrite();
                Result.setTextBytesOf(instance, value);
                return this;
            }
    
            /**
             * @return The confidence.
             */
            @Override
            public double getConfidence() {
                return instance.getConfidence();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearConfidence() { copyOnWrite();
                Result.clearConfidenceOf(instance);
                return this;
            }
    
            /**
             * @param value The confidence to set.
             * @return This builder for chaining.
             */
            public Builder setConfidence(double value) {
                copyOnWrite();
                Result.setConfidenceOf(instance, value);
                return this;
            }
    
            @Override
            public java.util.List<Utterance> getUtterancesList() {
                return java.util.Collections.unmodifiableList(
                        instance.getUtterancesList());
            }
            @Override
            public int getUtterancesCount() {
                return instance.getUtterancesCount();
            }
            @Override
            public Utterance getUtterances(int index) {
                return instance.getUtterances(index);
            }
            public Builder setUtterances(
                    int index, Utterance value) {
                copyOnWrite();
                Result.setUtterancesOf(instance, index, value);
                return this;
            }
            public Builder setUtterances(
                    int index, Utterance.Builder builderForValue) {
                copyOnWrite();
                Result.setUtterancesOf(instance, index, builderForValue.build());
                return this;
            }
            public Builder addUtterances(Utterance value) {
                copyOnWrite();
                Result.addUtteranceOf(instance,value);
                return this;
            }
            public Builder addUtterances(
                    int index, Utterance value) {
                copyOnWrite();
                Result.addUtteranceAtOf(instance,index, value);
                return this;
            }
            public Builder addUtterances(
                    Utterance.Builder builderForValue) {
                copyOnWrite();
                Result.addUtteranceOf(instance,builderForValue.build());
                return this;
            }
            public Builder addUtterances(
                    int index, Utterance.Builder builderForValue) {
                copyOnWrite();
                Result.addUtteranceAtOf(instance,index, builderForValue.build());
                return this;
            }
            public Builder addAllUtterances(
                    Iterable<? extends Utterance> values) {
                copyOnWrite();
                Result.addAllUtterancesOf(instance,values);
                return this;
            }
            public Builder clearUtterances() {
                copyOnWrite();
                Result.clearUtterancesOf(instance);
                return this;
            }
            public Builder removeUtterances(int index) {
                copyOnWrite();
                Result.removeUtterancesOf(instance,index);
                return this;
            }
    
            /**
             * @return The language.
             */
            @Override
            public String getLanguage() {
                return instance.getLanguage();
            }
            /**
             * @return The bytes for language.
             */
            @Override
            public ByteString
            getLanguageBytes() {
                return instance.getLanguageBytes();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearLanguage() { copyOnWrite();
                Result.clearLanguageOf(instance);
                return this;
            }
    
            /**
             * @param value The language to set.
             * @return This builder for chaining.
             */
            public Builder setLanguage(
                    String value) {
                copyOnWrite();
                Result.setLanguageOf(instance, value);
                return this;
            }
    
    
            /**
             * @param value The bytes for language to set.
             * @return This builder for chaining.
             */
            public Builder setLanguageBytes(
                    ByteString value) {
                copyOnWrite();
                Result.setLanguageBytesOf(instance, value);
                return this;
            }
    
    
            @Override
            public int getLanguageDetailsCount() {
                return instance.getLanguageDetailsMap().size();
            }
    
            @Override
            public boolean containsLanguageDetails(
                    String key) {
                key.getClass();
                return instance.getLanguageDetailsMap().containsKey(key);
            }
    
            @Deprecated
            @Override
            public Map<String, LanguageDetail> getLanguageDetails() {
                return getLanguageDetailsMap();
            }
            @Override
            public Map<String, LanguageDetail> getLanguageDetailsMap() {
                return java.util.Collections.unmodifiableMap(
                        instance.getLanguageDetailsMap());
            }
    
            @Override
            public LanguageDetail getLanguageDetailsOrDefault(
                    String key,
                    LanguageDetail defaultValue) {
                key.getClass();
                Map<String, LanguageDetail> map =
                        instance.getLanguageDetailsMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }
    
            @Override
            public LanguageDetail getLanguageDetailsOrThrow(
                    String key) {
                key.getClass();
                Map<String, LanguageDetail> map =
                        instance.getLanguageDetailsMap();
                if (!map.containsKey(key)) {
                    throw new IllegalArgumentException();
                }
                return map.get(key);
            }
    
            public Builder clearLanguageDetails() {
                copyOnWrite();
                Result.getMutableLanguageDetailsMapOf(instance).clear();
                return this;
            }
    
            public Builder removeLanguageDetails(
                    String key) {
                key.getClass();
                copyOnWrite();
                Result.getMutableLanguageDetailsMapOf(instance).remove(key);
                return this;
            }
            public Builder putLanguageDetails(
                    String key,
                    LanguageDetail value) {
                key.getClass();
                value.getClass();
                copyOnWrite();
                Result.getMutableLanguageDetailsMapOf(instance)
                        .put(key, value);
                return this;
            }
    
            public Builder putAllLanguageDetails(
                    Map<String, LanguageDetail> values) {
                copyOnWrite();
                Result.getMutableLanguageDetailsMapOf(instance)
                        .putAll(values);
                return this;
            }
    
            /**
             * @return The resultType.
             */
            @Override
            public String getResultType() {
                return instance.getResultType();
            }
            /**
             * @return The bytes for resultType.
             */
            @Override
            public ByteString
            getResultTypeBytes() {
                return instance.getResultTypeBytes();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearResultType() { copyOnWrite();
                Result.clearResultTypeOf(instance);
                return this;
            }
    
            /**
             * @param value The resultType to set.
             * @return This builder for chaining.
             */
            public Builder setResultType(
                    String value) {
                copyOnWrite();
                Result.setResultTypeOf(instance, value);
                return this;
            }
    
    
            /**
             * @param value The bytes for resultType to set.
             * @return This builder for chaining.
             */
            public Builder setResultTypeBytes(
                    ByteString value) {
                copyOnWrite();
                Result.setResultTypeBytesOf(instance, value);
                return this;
            }
    
            /**
             * @return The speechRate.
             */
            @Override
            public double getSpeechRate() {
                return instance.getSpeechRate();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearSpeechRate() { copyOnWrite();
                Result.clearSpeechRateOf(instance);
                return this;
            }
    
            /**
             * @param value The speechRate to set.
             * @return This builder for chaining.
             */
            public Builder setSpeechRate(double value) {
                copyOnWrite();
                Result.setSpeechRateOf(instance, value);
                return this;
            }
    
            /**
             * @return The volume.
             */
            @Override
            public double getVolume() {
                return instance.getVolume();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearVolume() { copyOnWrite();
                Result.clearVolumeOf(instance);
                return this;
            }
    
            /**
             * @param value The volume to set.
             * @return This builder for chaining.
             */
            public Builder setVolume(double value) {
                copyOnWrite();
                Result.setVolumeOf(instance, value);
                return this;
            }
    
            /**
             * @return The globalConfidence.
             */
            @Override
            public double getGlobalConfidence() {
                return instance.getGlobalConfidence();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearGlobalConfidence() { copyOnWrite();
                Result.clearGlobalConfidenceOf(instance);
                return this;
            }
    
            /**
             * @param value The globalConfidence to set.
             * @return This builder for chaining.
             */
            public Builder setGlobalConfidence(double value) {
                copyOnWrite();
                Result.setGlobalConfidenceOf(instance, value);
                return this;
            }
    
            /**
             * <pre>
             * 原始文本
             * </pre>
             *
             * @return The oriText.
             */
            @Override
            public String getOriText() {
                return instance.getOriText();
            }
            /**
             * <pre>
             * 原始文本
             * </pre>
             *
             * @return The bytes for oriText.
             */
            @Override
            public ByteString
            getOriTextBytes() {
                return instance.getOriTextBytes();
            }
            /**
             * <pre>
             * 原始文本
             * </pre>
             *
             * @return This builder for chaining.
             */
            public Builder clearOriText() { copyOnWrite();
                Result.clearOriTextOf(instance);
                return this;
            }
    
            /**
             * <pre>
             * 原始文本
             * </pre>
             *
             * @param value The oriText to set.
             * @return This builder for chaining.
             */
            public Builder setOriText(
                    String value) {
                copyOnWrite();
                Result.setOriTextOf(instance, value);
                return this;
            }
    
    
            /**
             * <pre>
             * 原始文本
             * </pre>
             *
             * @param value The bytes for oriText to set.
             * @return This builder for chaining.
             */
            public Builder setOriTextBytes(
                    ByteString value) {
                copyOnWrite();
                Result.setOriTextBytesOf(instance, value);
                return this;
            }
    
            /**
             * @return Whether the prefetch field is set.
             */
            @Override
            public boolean hasPrefetch() {
                return instance.hasPrefetch();
            }
            /**
             * @return The prefetch.
             */
            @Override
            public boolean getPrefetch() {
                return instance.getPrefetch();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearPrefetch() { copyOnWrite();
                Result.clearPrefetchOf(instance);
                return this;
            }
    
            /**
             * @param value The prefetch to set.
             * @return This builder for chaining.
             */
            public Builder setPrefetch(boolean value) {
                copyOnWrite();
                Result.setPrefetchOf(instance, value);
                return this;
            }
    
            /**
             * @return Whether the termination field is set.
             */
            @Override
            public boolean hasTermination() {
                return instance.hasTermination();
            }
            /**
             * @return The termination.
             */
            @Override
            public boolean getTermination() {
                return instance.getTermination();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearTermination() { copyOnWrite();
                Result.clearTerminationOf(instance);
                return this;
            }
    
            /**
             * @param value The termination to set.
             * @return This builder for chaining.
             */
            public Builder setTermination(boolean value) {
                copyOnWrite();
                Result.setTerminationOf(instance, value);
                return this;
            }
    
    
            @Override
            public int getAdditionsCount() {
                return instance.getAdditionsMap().size();
            }
    
            @Override
            public boolean containsAdditions(
                    String key) {
                key.getClass();
                return instance.getAdditionsMap().containsKey(key);
            }
    
            @Deprecated
            @Override
            public Map<String, String> getAdditions() {
                return getAdditionsMap();
            }
            @Override
            public Map<String, String> getAdditionsMap() {
                return java.util.Collections.unmodifiableMap(
                        instance.getAdditionsMap());
            }
    
            @Override
            public String getAdditionsOrDefault(
                    String key,
                    String defaultValue) {
                key.getClass();
                Map<String, String> map =
                        instance.getAdditionsMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }
    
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
    
            public Builder clearAdditions() {
                copyOnWrite();
                Result.getMutableAdditionsMapOf(instance).clear();
                return this;
            }
    
            public Builder removeAdditions(
                    String key) {
                key.getClass();
                copyOnWrite();
                Result.getMutableAdditionsMapOf(instance).remove(key);
                return this;
            }
            public Builder putAdditions(
                    String key,
                    String value) {
                key.getClass();
                value.getClass();
                copyOnWrite();
                Result.getMutableAdditionsMapOf(instance)
                        .put(key, value);
                return this;
            }
    
            public Builder putAllAdditions(
                    Map<String, String> values) {
                copyOnWrite();
                Result.getMutableAdditionsMapOf(instance)
                        .putAll(values);
                return this;
            }
        }
    }
    
    public interface ResultOrBuilder extends
            MessageLiteOrBuilder {
    
        /**
         * @return The text.
         */
        String getText();
        /**
         * @return The bytes for text.
         */
        ByteString
        getTextBytes();
    
        /**
         * @return The confidence.
         */
        double getConfidence();
    
        java.util.List<Utterance>
        getUtterancesList();
        Utterance getUtterances(int index);
        int getUtterancesCount();
    
        /**
         * @return The language.
         */
        String getLanguage();
        /**
         * @return The bytes for language.
         */
        ByteString
        getLanguageBytes();
    
        int getLanguageDetailsCount();
        boolean containsLanguageDetails(
                String key);
        /**
         * Use {@link #getLanguageDetailsMap()} instead.
         */
        @Deprecated
        Map<String, LanguageDetail>
        getLanguageDetails();
        Map<String, LanguageDetail>
        getLanguageDetailsMap();
    
        LanguageDetail getLanguageDetailsOrDefault(
                String key,
                LanguageDetail defaultValue);
    
        LanguageDetail getLanguageDetailsOrThrow(
                String key);
    
        /**
         * @return The resultType.
         */
        String getResultType();
        /**
         * @return The bytes for resultType.
         */
        ByteString
        getResultTypeBytes();
    
        /**
         * @return The speechRate.
         */
        double getSpeechRate();
    
        /**
         * @return The volume.
         */
        double getVolume();
    
        /**
         * @return The globalConfidence.
         */
        double getGlobalConfidence();
    
        /**
         * <pre>
         * 原始文本
         * </pre>
         *
         * @return The oriText.
         */
        String getOriText();
        /**
         * <pre>
         * 原始文本
         * </pre>
         *
         * @return The bytes for oriText.
         */
        ByteString
        getOriTextBytes();
    
        /**
         * @return Whether the prefetch field is set.
         */
        boolean hasPrefetch();
        /**
         * @return The prefetch.
         */
        boolean getPrefetch();
    
        /**
         * @return Whether the termination field is set.
         */
        boolean hasTermination();
        /**
         * @return The termination.
         */
        boolean getTermination();
    
        int getAdditionsCount();
        boolean containsAdditions(
                String key);
        /**
         * Use {@link #getAdditionsMap()} instead.
         */
        @Deprecated
        Map<String, String>
        getAdditions();
        Map<String, String>
        getAdditionsMap();
    
        String getAdditionsOrDefault(
                String key,
                String defaultValue);
    
        String getAdditionsOrThrow(
                String key);
    }

    public  static final class LanguageDetail extends
            GeneratedMessageLite<
                    LanguageDetail, LanguageDetail.Builder> implements
            LanguageDetailOrBuilder {
        private LanguageDetail() {
        }
        public static final int PROB_FIELD_NUMBER = 1;
        private double prob_;
        /**
         * @return The prob.
         */
        @Override
        public double getProb() {
            return prob_;
        }
        private void  clearProb() {
    
            prob_ = 0D;
        }
    
        // Static accessors used by the builder.
        public static void  clearProbOf(
                LanguageDetail instance) {
            instance.clearProb();
        }
    
        /**
         * @param value The prob to set.
         */
        public static void  setProbOf(
                LanguageDetail instance,
                double value) {
            instance.setProb(value);
        }
    
        /**
         * @param value The prob to set.
         */
        private void  setProb(double value) {
    
            prob_ = value;
    
        }
    
        public static LanguageDetail defaultInstance() {
            return DEFAULT_INSTANCE;
        }
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(LanguageDetail prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }
    
        public static LanguageDetail parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static LanguageDetail parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static LanguageDetail parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static LanguageDetail parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static LanguageDetail parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static LanguageDetail parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static LanguageDetail parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static LanguageDetail parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static LanguageDetail parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static LanguageDetail parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static LanguageDetail parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static LanguageDetail parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
    
    
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LanguageDetail, Builder> implements
                LanguageDetailOrBuilder {
            // Construct using data.speech.understanding.AuBase.LanguageDetail.newBuilder()
            private Builder() {
                super(LanguageDetail.defaultInstance());
            }
    
    
            /**
             * @return The prob.
             */
            @Override
            public double getProb() {
                return instance.getProb();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearProb() { copyOnWrite();
                LanguageDetail.clearProbOf(instance);
                return this;
            }
    
            /**
             * @param value The prob to set.
             * @return This builder for chaining.
             */
            public Builder setProb(double value) {
                copyOnWrite();
                LanguageDetail.setProbOf(instance, value);
                return this;
            }
        }
        @java.lang.Override
    
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {

                    return new LanguageDetail();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "prob_",
                    };
                    String info =
                            "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\0";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LanguageDetail> parser = PARSER;
                    if (parser == null) {
                        synchronized (LanguageDetail.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<LanguageDetail>(DEFAULT_INSTANCE);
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
            }
            throw new UnsupportedOperationException();
        }
    
    
        private static final LanguageDetail DEFAULT_INSTANCE;
        static {
            LanguageDetail defaultInstance = new LanguageDetail();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    LanguageDetail.class, defaultInstance);
        }
    
        public static LanguageDetail getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    
        private static volatile Parser<LanguageDetail> PARSER;
    
        public static Parser<LanguageDetail> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
    
    public interface LanguageDetailOrBuilder extends
            MessageLiteOrBuilder {
    
        /**
         * @return The prob.
         */
        double getProb();
    }
}
