package data.speech.understanding;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;

public final class AuBase {

    public interface AudioOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {

        String getData();

        com.google.protobuf.ByteString
                getDataBytes();

        String getUrl();

        com.google.protobuf.ByteString
                getUrlBytes();

        String getUrlType();

        com.google.protobuf.ByteString
                getUrlTypeBytes();

        String getFormat();

        com.google.protobuf.ByteString
                getFormatBytes();

        String getCodec();

        com.google.protobuf.ByteString
                getCodecBytes();

        String getLanguage();

        com.google.protobuf.ByteString
                getLanguageBytes();

        int getRate();

        int getBits();

        int getChannel();

        String getTosBucket();

        com.google.protobuf.ByteString
                getTosBucketBytes();

        String getTosAccessKey();

        com.google.protobuf.ByteString
                getTosAccessKeyBytes();

        String getAudioTosObject();

        com.google.protobuf.ByteString
                getAudioTosObjectBytes();

        String getRoleTrn();

        com.google.protobuf.ByteString
                getRoleTrnBytes();

        com.google.protobuf.ByteString getBinaryData();
    }

    public static final class Audio extends
            com.google.protobuf.GeneratedMessageLite<Audio, Audio.Builder> implements
            AudioOrBuilder {
        private String data_ = "";

        @Override
        public String getData() {
            return data_;
        }

        @Override
        public com.google.protobuf.ByteString
        getDataBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(data_);
        }

        private String url_ = "";

        @Override
        public String getUrl() {
            return url_;
        }

        @Override
        public com.google.protobuf.ByteString
        getUrlBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(url_);
        }

        private void setUrl(
                String value) {
            value.getClass();

            url_ = value;
        }

        private void setUrlBytes(
                com.google.protobuf.ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            url_ = value.toStringUtf8();
        }

        private String urlType_ = "";

        @Override
        public String getUrlType() {
            return urlType_;
        }

        @Override
        public com.google.protobuf.ByteString
        getUrlTypeBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(urlType_);
        }

        private void setUrlType(
                String value) {
            value.getClass();

            urlType_ = value;
        }

        private void setUrlTypeBytes(
                com.google.protobuf.ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            urlType_ = value.toStringUtf8();
        }

        private String format_ = "";

        @Override
        public String getFormat() {
            return format_;
        }

        @Override
        public com.google.protobuf.ByteString
        getFormatBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(format_);
        }

        private String codec_ = "";

        @Override
        public String getCodec() {
            return codec_;
        }

        @Override
        public com.google.protobuf.ByteString
        getCodecBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(codec_);
        }

        private String language_ = "";

        @Override
        public String getLanguage() {
            return language_;
        }

        @Override
        public com.google.protobuf.ByteString
        getLanguageBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(language_);
        }

        private int rate_;

        @Override
        public int getRate() {
            return rate_;
        }

        private int bits_;

        @Override
        public int getBits() {
            return bits_;
        }

        private int channel_;

        @Override
        public int getChannel() {
            return channel_;
        }

        private String tosBucket_ = "";

        @Override
        public String getTosBucket() {
            return tosBucket_;
        }

        @Override
        public com.google.protobuf.ByteString
        getTosBucketBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(tosBucket_);
        }

        private void setTosBucket(
                String value) {
            value.getClass();

            tosBucket_ = value;
        }

        private void setTosBucketBytes(
                com.google.protobuf.ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            tosBucket_ = value.toStringUtf8();
        }

        private String tosAccessKey_ = "";

        @Override
        public String getTosAccessKey() {
            return tosAccessKey_;
        }

        @Override
        public com.google.protobuf.ByteString
        getTosAccessKeyBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(tosAccessKey_);
        }
        private void setTosAccessKeyBytes(com.google.protobuf.ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            tosAccessKey_ = value.toStringUtf8();
        }

        private String audioTosObject_ = "";

        @Override
        public String getAudioTosObject() {
            return audioTosObject_;
        }

        @Override
        public com.google.protobuf.ByteString
        getAudioTosObjectBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(audioTosObject_);
        }

        private String roleTrn_ = "";

        @Override
        public String getRoleTrn() {
            return roleTrn_;
        }

        @Override
        public com.google.protobuf.ByteString
        getRoleTrnBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(roleTrn_);
        }

        private com.google.protobuf.ByteString binaryData_ = com.google.protobuf.ByteString.EMPTY;

        @Override
        public com.google.protobuf.ByteString getBinaryData() {
            return binaryData_;
        }

        @Override
        public final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Audio();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "data_",
                            "url_",
                            "urlType_",
                            "format_",
                            "codec_",
                            "language_",
                            "rate_",
                            "bits_",
                            "channel_",
                            "tosBucket_",
                            "tosAccessKey_",
                            "audioTosObject_",
                            "roleTrn_",
                            "binaryData_",
                    };
                    // Lite runtime schema: field numbers and wire types, in the order of the names above
                    String info =
                            "\u0000\u000e\u0000\u0000\u0001\u000e\u000e\u0000\u0000\u0000\u0001\u0208\u0002" +
                                    "\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0004\b\u0004\t\u0004\n" +
                                    "\u0208\u000b\u0208\f\u0208\r\u0208\u000e\n";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<Audio> parser = PARSER;
                    if (parser == null) {
                        synchronized (Audio.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<Audio>(DEFAULT_INSTANCE);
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

        private static final Audio DEFAULT_INSTANCE;
        static {
            DEFAULT_INSTANCE = new Audio();
        }

        private static volatile com.google.protobuf.Parser<Audio> PARSER;

        // Static entry points through which the builder reaches the private setters
        public static void applyCodec(Audio audio, String codec) {
            audio.setCodec(codec);
        }

        public static void applyCodecBytes(Audio audio, ByteString codec) {
            audio.setCodecBytes(codec);
        }

        public static void applyDataBytes(Audio audio, ByteString data) {
            audio.setDataBytes(data);
        }

        public static void applyFormat(Audio audio, String format) {
            audio.setFormat(format);
        }

        public static void applyFormatBytes(Audio audio, ByteString format) {
            audio.setFormatBytes(format);
        }

        public static void applyData(Audio audio, String data) {
            audio.setData(data);
        }

        public static void applyLanguage(Audio audio, String language) {
            audio.setLanguage(language);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        Audio, Audio.Builder> implements
                AudioOrBuilder {
            private Builder() {
                super(Audio.getDefault());
            }

            @Override
            public String getData() {
                return instance.getData();
            }

            @Override
            public com.google.protobuf.ByteString
            getDataBytes() {
                return instance.getDataBytes();
            }

            public Builder setData(
                    String value) {
                copyOnWrite();
                Audio.applyData(instance, value);
                return this;
            }

            public Builder setDataBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.applyDataBytes(instance, value);
                return this;
            }

            public Builder clearData() {
                copyOnWrite();
                Audio.clearDataOf(instance);
                return this;
            }

            @Override
            public String getUrl() {
                return instance.getUrl();
            }

            @Override
            public com.google.protobuf.ByteString
            getUrlBytes() {
                return instance.getUrlBytes();
            }

            public Builder setUrl(
                    String value) {
                copyOnWrite();
                Audio.setUrlOf(instance, value);
                return this;
            }

            public Builder setUrlBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.setUrlBytesOf(instance, value);
                return this;
            }

            public Builder clearUrl() {
                copyOnWrite();
                Audio.clearUrlOf(instance);
                return this;
            }

            @Override
            public String getUrlType() {
                return instance.getUrlType();
            }

            @Override
            public com.google.protobuf.ByteString
            getUrlTypeBytes() {
                return instance.getUrlTypeBytes();
            }

            public Builder setUrlType(
                    String value) {
                copyOnWrite();
                Audio.setUrlTypeOf(instance, value);
                return this;
            }

            public Builder setUrlTypeBytes(
                    ByteString value) {
                copyOnWrite();
                Audio.setUrlTypeBytesOf(instance, value);
                return this;
            }

            public Builder clearUrlType() {
                copyOnWrite();
                Audio.clearUrlTypeOf(instance);
                return this;
            }

            @Override
            public String getFormat() {
                return instance.getFormat();
            }

            @Override
            public com.google.protobuf.ByteString
            getFormatBytes() {
                return instance.getFormatBytes();
            }

            public Builder setFormat(
                    String value) {
                copyOnWrite();
                Audio.applyFormat(instance, value);
                return this;
            }

            public Builder setFormatBytes(
                    ByteString value) {
                copyOnWrite();
                Audio.applyFormatBytes(instance, value);
                return this;
            }

            public Builder clearFormat() {
                copyOnWrite();
                Audio.clearFormatOf(instance);
                return this;
            }

            @Override
            public String getCodec() {
                return instance.getCodec();
            }

            @Override
            public com.google.protobuf.ByteString
            getCodecBytes() {
                return instance.getCodecBytes();
            }

            public Builder setCodec(
                    String value) {
                copyOnWrite();
                Audio.applyCodec(instance, value);
                return this;
            }

            public Builder setCodecBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.applyCodecBytes(instance, value);
                return this;
            }

            public Builder clearCodec() {
                copyOnWrite();
                Audio.clearCodecOf(instance);
                return this;
            }

            @Override
            public String getLanguage() {
                return instance.getLanguage();
            }

            @Override
            public com.google.protobuf.ByteString
            getLanguageBytes() {
                return instance.getLanguageBytes();
            }

            public Builder setLanguage(
                    String value) {
                copyOnWrite();
                Audio.applyLanguage(instance, value);
                return this;
            }

            public Builder setLanguageBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.setLanguageBytesOf(instance, value);
                return this;
            }

            public Builder clearLanguage() {
                copyOnWrite();
                Audio.clearLanguageOf(instance);
                return this;
            }

            @Override
            public int getRate() {
                return instance.getRate();
            }

            public Builder setRate(int value) {
                copyOnWrite();
                Audio.setRateOf(instance, value);
                return this;
            }

            public Builder clearRate() {
                copyOnWrite();
                Audio.clearRateOf(instance);
                return this;
            }

            @Override
            public int getBits() {
                return instance.getBits();
            }

            public Builder setBits(int value) {
                copyOnWrite();
                Audio.setBitsOf(instance, value);
                return this;
            }

            public Builder clearBits() {
                copyOnWrite();
                Audio.clearBitsOf(instance);
                return this;
            }

            @Override
            public int getChannel() {
                return instance.getChannel();
            }

            public Builder setChannel(int value) {
                copyOnWrite();
                Audio.setChannelOf(instance, value);
                return this;
            }

            public Builder clearChannel() {
                copyOnWrite();
                Audio.clearChannelOf(instance);
                return this;
            }

            @Override
            public String getTosBucket() {
                return instance.getTosBucket();
            }

            @Override
            public com.google.protobuf.ByteString
            getTosBucketBytes() {
                return instance.getTosBucketBytes();
            }

            public Builder setTosBucket(
                    String value) {
                copyOnWrite();
                Audio.setTosBucketOf(instance, value);
                return this;
            }

            public Builder setTosBucketBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.setTosBucketBytesOf(instance, value);
                return this;
            }

            public Builder clearTosBucket() {
                copyOnWrite();
                Audio.clearTosBucketOf(instance);
                return this;
            }

            @Override
            public String getTosAccessKey() {
                return instance.getTosAccessKey();
            }

            @Override
            public com.google.protobuf.ByteString
            getTosAccessKeyBytes() {
                return instance.getTosAccessKeyBytes();
            }

            public Builder setTosAccessKey(
                    String value) {
                copyOnWrite();
                Audio.setTosAccessKeyOf(instance, value);
                return this;
            }

            public Builder setTosAccessKeyBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.setTosAccessKeyBytesOf(instance, value);
                return this;
            }

            public Builder clearTosAccessKey() {
                copyOnWrite();
                Audio.clearTosAccessKeyOf(instance);
                return this;
            }

            @Override
            public String getAudioTosObject() {
                return instance.getAudioTosObject();
            }

            @Override
            public com.google.protobuf.ByteString
            getAudioTosObjectBytes() {
                return instance.getAudioTosObjectBytes();
            }

            public Builder setAudioTosObject(
                    String value) {
                copyOnWrite();
                Audio.setAudioTosObjectOf(instance, value);
                return this;
            }

            public Builder setAudioTosObjectBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.setAudioTosObjectBytesOf(instance, value);
                return this;
            }

            public Builder clearAudioTosObject() {
                copyOnWrite();
                Audio.clearAudioTosObjectOf(instance);
                return this;
            }

            @Override
            public String getRoleTrn() {
                return instance.getRoleTrn();
            }

            @Override
            public com.google.protobuf.ByteString
            getRoleTrnBytes() {
                return instance.getRoleTrnBytes();
            }

            public Builder setRoleTrn(
                    String value) {
                copyOnWrite();
                Audio.setRoleTrnOf(instance, value);
                return this;
            }

            public Builder setRoleTrnBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.setRoleTrnBytesOf(instance, value);
                return this;
            }

            public Builder clearRoleTrn() {
                copyOnWrite();
                Audio.clearRoleTrnOf(instance);
                return this;
            }

            @Override
            public com.google.protobuf.ByteString getBinaryData() {
                return instance.getBinaryData();
            }

            public Builder setBinaryData(com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.setBinaryDataOf(instance, value);
                return this;
            }

            public Builder clearBinaryData() {
                copyOnWrite();
                Audio.clearBinaryDataOf(instance);
                return this;
            }
        }
    }

}
