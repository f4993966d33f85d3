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
import java.util.Map;

public final class AuBase {

    public interface AudioInfoOrBuilder extends MessageLiteOrBuilder {
        long getDuration();

        double getSpeechRate();
    }

    public static final class AudioInfo extends
            GeneratedMessageLite<AudioInfo, AudioInfo.Builder> implements
            AudioInfoOrBuilder {
        private AudioInfo() {
        }

        public static final int DURATION_FIELD_NUMBER = 1;
        private long duration_;

        public long getDuration() {
            return duration_;
        }

        private void setDuration(long value) {

            duration_ = value;
        }

        private void clearDuration() {

            duration_ = 0L;
        }

        public static final int SPEECH_RATE_FIELD_NUMBER = 2;
        private double speechRate_;

        public double getSpeechRate() {
            return speechRate_;
        }

        private void setSpeechRate(double value) {

            speechRate_ = value;
        }

        private void clearSpeechRate() {

            speechRate_ = 0D;
        }

        @Override
        public final Object dynamicMethod(
                MethodToInvoke method, Object arg1, Object arg2) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new data.speech.understanding.AuBase.AudioInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "duration_",
                            "speechRate_",
                    };
                    String info =
                            "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0002" +
                                    "\u0002\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }

                case GET_PARSER: {
                    Parser<data.speech.understanding.AuBase.AudioInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (data.speech.understanding.AuBase.AudioInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<AudioInfo>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return Byte.valueOf((byte) 1);
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        public static void setDurationOf(AudioInfo info, long duration) {
            info.setDuration(duration);
        }

        public static void clearDurationOf(AudioInfo info) {
            info.clearDuration();
        }

        public static void setSpeechRateOf(AudioInfo info, double speechRate) {
            info.setSpeechRate(speechRate);
        }

        public static void clearSpeechRateOf(AudioInfo info) {
            info.clearSpeechRate();
        }


        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(
                data.speech.understanding.AuBase.AudioInfo prototype) {
            return (Builder) DEFAULT_INSTANCE
                    .createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        data.speech.understanding.AuBase.AudioInfo, Builder> implements
                data.speech.understanding.AuBase.AudioInfoOrBuilder {
            // Construct using AuBase.AudioInfo.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            public long getDuration() {
                return instance.getDuration();
            }

            public Builder setDuration(long value) {
                copyOnWrite();
                setDurationOf(instance, value);
                return this;
            }

            public Builder clearDuration() {
                copyOnWrite();
                clearDurationOf(instance);
                return this;
            }

            public double getSpeechRate() {
                return instance.getSpeechRate();
            }

            public Builder setSpeechRate(double value) {
                copyOnWrite();
                setSpeechRateOf(instance, value);
                return this;
            }

            public Builder clearSpeechRate() {
                copyOnWrite();
                clearSpeechRateOf(instance);
                return this;
            }
        }

        public static data.speech.understanding.AuBase.AudioInfo defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static data.speech.understanding.AuBase.AudioInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final AudioInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new data.speech.understanding.AuBase.AudioInfo();
            GeneratedMessageLite.registerDefaultInstance(
                    data.speech.understanding.AuBase.AudioInfo.class, DEFAULT_INSTANCE);
        }

        public static data.speech.understanding.AuBase.AudioInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }


        public static AudioInfo parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static data.speech.understanding.AuBase.AudioInfo parseDelimitedFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }


        public static data.speech.understanding.AuBase.AudioInfo parseFrom(ByteBuffer data,
                                                                           ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static data.speech.understanding.AuBase.AudioInfo parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static data.speech.understanding.AuBase.AudioInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static data.speech.understanding.AuBase.AudioInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static data.speech.understanding.AuBase.AudioInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static data.speech.understanding.AuBase.AudioInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static data.speech.understanding.AuBase.AudioInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static data.speech.understanding.AuBase.AudioInfo parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static data.speech.understanding.AuBase.AudioInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }


        public static Parser<data.speech.understanding.AuBase.AudioInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private static volatile Parser<data.speech.understanding.AuBase.AudioInfo> PARSER;
    }

    public static final class Result extends
            GeneratedMessageLite<Result, Result.Builder> implements
            ResultOrBuilder {
        private Result() {
            text_ = "";
            utterances_ = emptyProtobufList();
            language_ = "";
            resultType_ = "";
            oriText_ = "";
        }

        private int bitField0_;

        public static final int TEXT_FIELD_NUMBER = 1;
        private String text_;

        private void setText(String value) {
            value.getClass();
            text_ = value;
        }

        private void clearText() {

            text_ = getDefaultInstance().getText();
        }

        private void setTextBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            text_ = value.toStringUtf8();
        }

        public static final int UTTERANCES_FIELD_NUMBER = 2;
        private Internal.ProtobufList<Utterance> utterances_;

        private void ensureUtterancesIsMutable() {
            Internal.ProtobufList<Utterance> tmp = utterances_;
            if (!tmp.isModifiable()) {
                utterances_ =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setUtterances(
                int index, Utterance value) {
            value.getClass();
            ensureUtterancesIsMutable();
            utterances_.set(index, value);
        }

        private void addUtterances(Utterance value) {
            value.getClass();
            ensureUtterancesIsMutable();
            utterances_.add(value);
        }

        private void addUtterances(
                int index, Utterance value) {
            value.getClass();
            ensureUtterancesIsMutable();
            utterances_.add(index, value);
        }

        private void addAllUtterances(
                Iterable<? extends Utterance> values) {
            ensureUtterancesIsMutable();
            AbstractMessageLite.addAll(
                    values, utterances_);
        }

        private void clearUtterances() {
            utterances_ = emptyProtobufList();
        }

        private void removeUtterances(int index) {
            ensureUtterancesIsMutable();
            utterances_.remove(index);
        }

        public static final int CONFIDENCE_FIELD_NUMBER = 3;
        private double confidence_;

        private void setConfidence(double value) {

            confidence_ = value;
        }

        private void clearConfidence() {

            confidence_ = 0D;
        }

        public static final int GLOBAL_CONFIDENCE_FIELD_NUMBER = 4;
        private double globalConfidence_;

        private void setGlobalConfidence(double value) {

            globalConfidence_ = value;
        }

        private void clearGlobalConfidence() {

            globalConfidence_ = 0D;
        }

        public static final int LANGUAGE_FIELD_NUMBER = 5;
        private String language_;

        private void setLanguage(String value) {
            value.getClass();
            language_ = value;
        }

        private void clearLanguage() {

            language_ = getDefaultInstance().getLanguage();
        }

        private void setLanguageBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            language_ = value.toStringUtf8();
        }

        public static final int LANGUAGE_DETAILS_FIELD_NUMBER = 6;

        public static final class LanguageDetailsDefaultEntryHolder {
            static final MapEntryLite<
                    String, data.speech.understanding.AuBase.LanguageDetail> defaultEntry =
                    MapEntryLite.newDefaultInstance(
                            WireFormat.FieldType.STRING,
                            "",
                            WireFormat.FieldType.MESSAGE,
                            data.speech.understanding.AuBase.LanguageDetail.getDefaultInstance());

            private LanguageDetailsDefaultEntryHolder() {
            }
        }

        private MapFieldLite<
                String, data.speech.understanding.AuBase.LanguageDetail> languageDetails_ =
                MapFieldLite.emptyMapField();


        private MapFieldLite<String, data.speech.understanding.AuBase.LanguageDetail>
        internalGetLanguageDetails() {
            return languageDetails_;
        }

        private MapFieldLite<String, data.speech.understanding.AuBase.LanguageDetail>
        internalGetMutableLanguageDetails() {
            if (!languageDetails_.isMutable()) {
                languageDetails_ = languageDetails_.mutableCopy();
            }
            return languageDetails_;
        }

        public boolean containsLanguageDetails(
                String key) {
            key.getClass();
            return internalGetLanguageDetails().containsKey(key);
        }

        private Map<String, data.speech.understanding.AuBase.LanguageDetail>
        getMutableLanguageDetailsMap() {
            return internalGetMutableLanguageDetails();
        }

        public static final int TERMINATION_FIELD_NUMBER = 7;
        private boolean termination_;

        private void setTermination(boolean value) {
            bitField0_ |= 0x00000001;
            termination_ = value;
        }

        private void clearTermination() {
            bitField0_ = (bitField0_ & ~0x00000001);
            termination_ = false;
        }

        public static final int VOLUME_FIELD_NUMBER = 8;
        private double volume_;

        private void setVolume(double value) {

            volume_ = value;
        }

        private void clearVolume() {

            volume_ = 0D;
        }

        public static final int SPEECH_RATE_FIELD_NUMBER = 9;
        private double speechRate_;

        private void setSpeechRate(double value) {

            speechRate_ = value;
        }

        private void clearSpeechRate() {

            speechRate_ = 0D;
        }

        public static final int RESULT_TYPE_FIELD_NUMBER = 10;
        private String resultType_;

        private void setResultType(String value) {
            value.getClass();
            resultType_ = value;
        }

        private void clearResultType() {

            resultType_ = getDefaultInstance().getResultType();
        }

        private void setResultTypeBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            resultType_ = value.toStringUtf8();
        }

        public static final int ORI_TEXT_FIELD_NUMBER = 11;
        private String oriText_;

        private void setOriText(String value) {
            value.getClass();
            oriText_ = value;
        }

        private void clearOriText() {

            oriText_ = getDefaultInstance().getOriText();
        }

        private void setOriTextBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            oriText_ = value.toStringUtf8();
        }

        public static final int PREFETCH_FIELD_NUMBER = 12;
        private boolean prefetch_;


        private void setPrefetch(boolean value) {
            bitField0_ |= 0x00000002;
            prefetch_ = value;
        }

        private void clearPrefetch() {
            bitField0_ = (bitField0_ & ~0x00000002);
            prefetch_ = false;
        }

        public static final int ADDITIONS_FIELD_NUMBER = 100;

        public static final class AdditionsDefaultEntryHolder {
            static final MapEntryLite<
                    String, String>
                    defaultEntry =
                    MapEntryLite
                            .<String, String>newDefaultInstance(
                                    WireFormat.FieldType.STRING,
                                    "",
                                    WireFormat.FieldType.STRING,
                                    "");

            private AdditionsDefaultEntryHolder() {
            }
        }

        private MapFieldLite<
                String, String> additions_ =
                MapFieldLite.emptyMapField();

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

        public int getAdditionsCount() {
            return internalGetAdditions().size();
        }


        public boolean containsAdditions(
                String key) {
            key.getClass();
            return internalGetAdditions().containsKey(key);
        }


        /**
         * Use {@link #getAdditionsMap()} instead.
         */
        @Deprecated
        public Map<String, String> getAdditions() {
            return getAdditionsMap();
        }


        public Map<String, String> getAdditionsMap() {
            return java.util.Collections.unmodifiableMap(
                    internalGetAdditions());
        }


        public String getAdditionsOrDefault(
                String key,
                String defaultValue) {
            key.getClass();
            MapFieldLite<String, String> map =
                    internalGetAdditions();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        private Map<String, String>
        getMutableAdditionsMap() {
            return internalGetMutableAdditions();
        }

        @Override
        public final Object dynamicMethod(
                MethodToInvoke method, Object arg1, Object arg2) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new data.speech.understanding.AuBase.Result();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "text_",
                            "utterances_",
                            data.speech.understanding.AuBase.Utterance.class,
                            "confidence_",
                            "globalConfidence_",
                            "language_",
                            "languageDetails_",
                            data.speech.understanding.AuBase.Result.LanguageDetailsDefaultEntryHolder
                                    .defaultEntry,
                            "termination_",
                            "volume_",
                            "speechRate_",
                            "resultType_",
                            "oriText_",
                            "prefetch_",
                            "additions_",
                            data.speech.understanding.AuBase.Result.AdditionsDefaultEntryHolder
                                    .defaultEntry,
                    };
                    String info =
                            "\u0000\r\u0000\u0001\u0001d\r\u0002\u0001\u0000\u0001\u0208\u0002" +
                                    "\u001b\u0003\u0000\u0004\u0000\u0005\u0208\u00062\u0007" +
                                    "\u1007\u0000\b\u0000\t\u0000\n\u0208\u000b\u0208\f" +
                                    "\u1007\u0001d2";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }

                case GET_PARSER: {
                    Parser<data.speech.understanding.AuBase.Result> parser = PARSER;
                    if (parser == null) {
                        synchronized (data.speech.understanding.AuBase.Result.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<Result>(
                                                DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    return Byte.valueOf((byte) 1);
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            throw new UnsupportedOperationException();
        }


        public static void setTextOf(Result result, String text) {
            result.setText(text);
        }

        public static void setTextBytesOf(
                Result result, ByteString value) {
            result.setTextBytes(value);
        }

        public static void clearTextOf(Result result) {
            result.clearText();
        }

        public static void setUtterancesOf(Result result, int index, data.speech.understanding.AuBase.Utterance value) {
            result.setUtterances(index, value);
        }

        public static void addUtterancesOf(Result result, data.speech.understanding.AuBase.Utterance value) {
            result.addUtterances(value);
        }

        public static void addUtterancesOf(Result result, int index, data.speech.understanding.AuBase.Utterance value) {
            result.addUtterances(index, value);
        }

        public static void addAllUtterancesOf(Result result, Iterable<? extends data.speech.understanding.AuBase.Utterance> values) {
            result.addAllUtterances(values);
        }

        public static void clearUtterancesOf(Result result) {
            result.clearUtterances();
        }

        public static void removeUtterancesOf(Result result, int index) {
            result.removeUtterances(index);
        }

        public static void setConfidenceOf(Result result, double confidence) {
            result.setConfidence(confidence);
        }

        public static void clearConfidenceOf(Result result) {
            result.clearConfidence();
        }

        public static void setGlobalConfidenceOf(Result result, double globalConfidence) {
            result.setGlobalConfidence(globalConfidence);
        }

        public static void clearGlobalConfidenceOf(Result result) {
            result.clearGlobalConfidence();
        }

        public static void setLanguageOf(Result result, String language) {
            result.setLanguage(language);
        }

        public static void setLanguageBytesOf(
                Result result, ByteString value) {
            result.setLanguageBytes(value);
        }

        public static void clearLanguageOf(Result result) {
            result.clearLanguage();
        }

        public static java.util.Map<String, data.speech.understanding.AuBase.LanguageDetail>
        getMutableLanguageDetailsMapOf(Result result) {
            return result.getMutableLanguageDetailsMap();
        }

        public static void setTerminationOf(Result result, boolean termination) {
            result.setTermination(termination);
        }

        public static void clearTerminationOf(Result result) {
            result.clearTermination();
        }

        public static void setVolumeOf(Result result, double volume) {
            result.setVolume(volume);
        }

        public static void clearVolumeOf(Result result) {
            result.clearVolume();
        }

        public static void setSpeechRateOf(Result result, double speechRate) {
            result.setSpeechRate(speechRate);
        }

        public static void clearSpeechRateOf(Result result) {
            result.clearSpeechRate();
        }

        public static void setResultTypeOf(Result result, String resultType) {
            result.setResultType(resultType);
        }

        public static void setResultTypeBytesOf(
                Result result, ByteString value) {
            result.setResultTypeBytes(value);
        }

        public static void clearResultTypeOf(Result result) {
            result.clearResultType();
        }

        public static void setOriTextOf(Result result, String text) {
            result.setOriText(text);
        }

        public static void setOriTextBytesOf(
                Result result, ByteString value) {
            result.setOriTextBytes(value);
        }

        public static void clearOriTextOf(Result result) {
            result.clearOriText();
        }

        public static void setPrefetchOf(Result result, boolean prefetch) {
            result.setPrefetch(prefetch);
        }

        public static void clearPrefetchOf(Result result) {
            result.clearPrefetch();
        }

        public static java.util.Map<String, String>
        getMutableAdditionsMapOf(Result result) {
            return result.getMutableAdditionsMap();
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(data.speech.understanding.AuBase.Result prototype) {
            return (Builder) DEFAULT_INSTANCE
                    .createBuilder(prototype);
        }

        public static data.speech.understanding.AuBase.Result defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static data.speech.understanding.AuBase.Result getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final Result DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new data.speech.understanding.AuBase.Result();
            GeneratedMessageLite.registerDefaultInstance(
                    data.speech.understanding.AuBase.Result.class, DEFAULT_INSTANCE);
        }

        public static data.speech.understanding.AuBase.Result parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }


        public static data.speech.understanding.AuBase.Result parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static data.speech.understanding.AuBase.Result parseDelimitedFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }


        public static data.speech.understanding.AuBase.Result parseFrom(ByteBuffer data,
                                                                       ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static data.speech.understanding.AuBase.Result parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static data.speech.understanding.AuBase.Result parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static data.speech.understanding.AuBase.Result parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static data.speech.understanding.AuBase.Result parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static data.speech.understanding.AuBase.Result parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static data.speech.understanding.AuBase.Result parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static data.speech.understanding.AuBase.Result parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static data.speech.understanding.AuBase.Result parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }


        public static Parser<data.speech.understanding.AuBase.Result> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        private static volatile Parser<data.speech.understanding.AuBase.Result> PARSER;
    }


}
