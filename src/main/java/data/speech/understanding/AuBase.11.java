package data.speech.understanding;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class AuBase {

    public interface UtteranceAdditionOrBuilder
            extends MessageLiteOrBuilder {}

    public  static final class UtteranceAddition extends
            GeneratedMessageLite<
                    UtteranceAddition, UtteranceAddition.Builder> implements
            UtteranceAdditionOrBuilder {
        private UtteranceAddition() {
        }
        public static UtteranceAddition parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static UtteranceAddition parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static UtteranceAddition parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static UtteranceAddition parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static UtteranceAddition parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static UtteranceAddition parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static UtteranceAddition parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static UtteranceAddition parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static UtteranceAddition parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static UtteranceAddition parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static UtteranceAddition parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static UtteranceAddition parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(UtteranceAddition prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        UtteranceAddition, Builder> implements
                UtteranceAdditionOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new UtteranceAddition();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    String info =
                            "\u0000\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, null);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<UtteranceAddition> parser = PARSER;
                    if (parser == null) {
                        synchronized (UtteranceAddition.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<UtteranceAddition>(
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
            }
            throw new UnsupportedOperationException();
        }


        private static final UtteranceAddition DEFAULT_INSTANCE;
        static {
            UtteranceAddition defaultInstance = new UtteranceAddition();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    UtteranceAddition.class, defaultInstance);
        }

        public static UtteranceAddition getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<UtteranceAddition> PARSER;

        public static com.google.protobuf.Parser<UtteranceAddition> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ResultAdditionOrBuilder
            extends MessageLiteOrBuilder {}

    public  static final class ResultAddition extends
            GeneratedMessageLite<
                    ResultAddition, ResultAddition.Builder> implements
            ResultAdditionOrBuilder {
        private ResultAddition() {
        }
        public static ResultAddition parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ResultAddition parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ResultAddition parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ResultAddition parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ResultAddition parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static ResultAddition parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static ResultAddition parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static ResultAddition parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ResultAddition parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static ResultAddition parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static ResultAddition parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static ResultAddition parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(ResultAddition prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        ResultAddition, Builder> implements
                ResultAdditionOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ResultAddition();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    String info =
                            "\u0000\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, null);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<ResultAddition> parser = PARSER;
                    if (parser == null) {
                        synchronized (ResultAddition.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<ResultAddition>(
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
            }
            throw new UnsupportedOperationException();
        }


        private static final ResultAddition DEFAULT_INSTANCE;
        static {
            ResultAddition defaultInstance = new ResultAddition();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    ResultAddition.class, defaultInstance);
        }

        public static ResultAddition getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<ResultAddition> PARSER;

        public static com.google.protobuf.Parser<ResultAddition> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface WordOrBuilder extends
            MessageLiteOrBuilder {

        String getText();

        ByteString
        getTextBytes();

        int getStartTime();

        int getEndTime();

        int getBlankDuration();

        String getPronounce();

        ByteString
        getPronounceBytes();

        double getConfidence();
    }

    public  static final class Word extends
            GeneratedMessageLite<
                    Word, Word.Builder> implements
            WordOrBuilder {
        private Word() {
            text_ = "";
            pronounce_ = "";
        }
        public static final int TEXT_FIELD_NUMBER = 1;
        private String text_;

        @Override
        public String getText() {
            return text_;
        }

        @Override
        public ByteString
        getTextBytes() {
            return ByteString.copyFromUtf8(text_);
        }
        private void setText(
                String value) {
            value.getClass();

            text_ = value;
        }
        private void clearText() {

            text_ = getDefaultInstance().getText();
        }
        private void setTextBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            text_ = value.toStringUtf8();

        }

        public static final int START_TIME_FIELD_NUMBER = 2;
        private int startTime_;

        @Override
        public int getStartTime() {
            return startTime_;
        }
        private void setStartTime(int value) {

            startTime_ = value;
        }
        private void clearStartTime() {

            startTime_ = 0;
        }

        public static final int END_TIME_FIELD_NUMBER = 3;
        private int endTime_;

        @Override
        public int getEndTime() {
            return endTime_;
        }
        private void setEndTime(int value) {

            endTime_ = value;
        }
        private void clearEndTime() {

            endTime_ = 0;
        }

        public static final int BLANK_DURATION_FIELD_NUMBER = 4;
        private int blankDuration_;

        @Override
        public int getBlankDuration() {
            return blankDuration_;
        }
        private void setBlankDuration(int value) {

            blankDuration_ = value;
        }
        private void clearBlankDuration() {

            blankDuration_ = 0;
        }

        public static final int PRONOUNCE_FIELD_NUMBER = 5;
        private String pronounce_;

        @Override
        public String getPronounce() {
            return pronounce_;
        }

        @Override
        public ByteString
        getPronounceBytes() {
            return ByteString.copyFromUtf8(pronounce_);
        }
        private void setPronounce(
                String value) {
            value.getClass();

            pronounce_ = value;
        }
        private void clearPronounce() {

            pronounce_ = getDefaultInstance().getPronounce();
        }
        private void setPronounceBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            pronounce_ = value.toStringUtf8();

        }

        public static final int CONFIDENCE_FIELD_NUMBER = 6;
        private double confidence_;

        @Override
        public double getConfidence() {
            return confidence_;
        }
        private void setConfidence(double value) {

            confidence_ = value;
        }
        private void clearConfidence() {

            confidence_ = 0D;
        }

        public static Word parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Word parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Word parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Word parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Word parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static Word parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static Word parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static Word parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Word parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static Word parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static Word parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static Word parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(Word prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Word, Builder> implements
                WordOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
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

            public Builder setText(
                    String value) {
                copyOnWrite();
                instance.setText(value);
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                instance.clearText();
                return this;
            }

            public Builder setTextBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setTextBytes(value);
                return this;
            }

            @Override
            public int getStartTime() {
                return instance.getStartTime();
            }

            public Builder setStartTime(int value) {
                copyOnWrite();
                instance.setStartTime(value);
                return this;
            }

            public Builder clearStartTime() {
                copyOnWrite();
                instance.clearStartTime();
                return this;
            }

            @Override
            public int getEndTime() {
                return instance.getEndTime();
            }

            public Builder setEndTime(int value) {
                copyOnWrite();
                instance.setEndTime(value);
                return this;
            }

            public Builder clearEndTime() {
                copyOnWrite();
                instance.clearEndTime();
                return this;
            }

            @Override
            public int getBlankDuration() {
                return instance.getBlankDuration();
            }

            public Builder setBlankDuration(int value) {
                copyOnWrite();
                instance.setBlankDuration(value);
                return this;
            }

            public Builder clearBlankDuration() {
                copyOnWrite();
                instance.clearBlankDuration();
                return this;
            }

            @Override
            public String getPronounce() {
                return instance.getPronounce();
            }

            @Override
            public ByteString
            getPronounceBytes() {
                return instance.getPronounceBytes();
            }

            public Builder setPronounce(
                    String value) {
                copyOnWrite();
                instance.setPronounce(value);
                return this;
            }

            public Builder clearPronounce() {
                copyOnWrite();
                instance.clearPronounce();
                return this;
            }

            public Builder setPronounceBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPronounceBytes(value);
                return this;
            }

            @Override
            public double getConfidence() {
                return instance.getConfidence();
            }

            public Builder setConfidence(double value) {
                copyOnWrite();
                instance.setConfidence(value);
                return this;
            }

            public Builder clearConfidence() {
                copyOnWrite();
                instance.clearConfidence();
                return this;
            }

        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Word();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                            "text_",
                            "startTime_",
                            "endTime_",
                            "blankDuration_",
                            "pronounce_",
                            "confidence_",
                    };
                    String info =
                            "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002" +
                                    "\u0004\u0003\u0004\u0004\u0004\u0005\u0208\u0006\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<Word> parser = PARSER;
                    if (parser == null) {
                        synchronized (Word.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<Word>(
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
            }
            throw new UnsupportedOperationException();
        }


        private static final Word DEFAULT_INSTANCE;
        static {
            Word defaultInstance = new Word();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    Word.class, defaultInstance);
        }

        public static Word getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<Word> PARSER;

        public static com.google.protobuf.Parser<Word> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

}
