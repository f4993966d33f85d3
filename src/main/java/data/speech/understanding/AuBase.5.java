package data.speech.understanding;

public final class AuBase {

  public interface AsrNotificationOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.AsrNotificationCode code = 1;</code>
     */
    int getCodeValue();
    /**
     * <code>.AsrNotificationCode code = 1;</code>
     */
    AsrNotificationCode getCode();

    /**
     * <code>string message = 2;</code>
     */
    java.lang.String getMessage();
    /**
     * <code>string message = 2;</code>
     */
    com.google.protobuf.ByteString
        getMessageBytes();
  }
  /**
   * Protobuf type {@code AsrNotification}
   */
  public  static final class AsrNotification extends
      com.google.protobuf.GeneratedMessageLite<
          AsrNotification, AsrNotification.Builder> implements
      AsrNotificationOrBuilder {
    private AsrNotification() {
      message_ = "";
    }
    public static final int CODE_FIELD_NUMBER = 1;
    private int code_;
    /**
     * <code>.AsrNotificationCode code = 1;</code>
     */
    @java.lang.Override
    public int getCodeValue() {
      return code_;
    }
    /**
     * <code>.AsrNotificationCode code = 1;</code>
     */
    @java.lang.Override
    public AsrNotificationCode getCode() {
      AsrNotificationCode result = AsrNotificationCode.forNumber(code_);
      return result == null ? AsrNotificationCode.UNRECOGNIZED : result;
    }
    /**
     * <code>.AsrNotificationCode code = 1;</code>
     */
    private void setCodeValue(int value) {
        code_ = value;
    }
    /**
     * <code>.AsrNotificationCode code = 1;</code>
     */
    private void setCode(AsrNotificationCode value) {
      code_ = value.getNumber();
      
    }
    /**
     * <code>.AsrNotificationCode code = 1;</code>
     */
    private void clearCode() {
      code_ = 0;
    }

    public static final int MESSAGE_FIELD_NUMBER = 2;
    private java.lang.String message_;
    /**
     * <code>string message = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getMessage() {
      return message_;
    }
    /**
     * <code>string message = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMessageBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(message_);
    }
    /**
     * <code>string message = 2;</code>
     */
    private void setMessage(
        java.lang.String value) {
      value.getClass();

      message_ = value;
    }
    /**
     * <code>string message = 2;</code>
     */
    private void clearMessage() {
      
      message_ = getDefaultInstance().getMessage();
    }
    /**
     * <code>string message = 2;</code>
     */
    private void setMessageBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      message_ = value.toStringUtf8();
      
    }

    // Static accessors for the private mutators.
    public static void accessClearCode(AsrNotification notification) {
      notification.clearCode();
    }
    public static void accessClearMessage(AsrNotification notification) {
      notification.clearMessage();
    }
    public static void accessSetCode(AsrNotification notification, AsrNotificationCode code) {
      notification.setCode(code);
    }
    public static void accessSetCodeValue(AsrNotification notification, int value) {
      notification.setCodeValue(value);
    }
    public static void accessSetMessage(AsrNotification notification, java.lang.String value) {
      notification.setMessage(value);
    }
    public static void accessSetMessageBytes(AsrNotification notification,
        com.google.protobuf.ByteString value) {
      notification.setMessageBytes(value);
    }
    public static AsrNotification accessDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static AsrNotification parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AsrNotification parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AsrNotification parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AsrNotification parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AsrNotification parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static AsrNotification parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static AsrNotification parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AsrNotification parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AsrNotification parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static AsrNotification parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static AsrNotification parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static AsrNotification parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(AsrNotification prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
            AsrNotification, Builder> implements
        AsrNotificationOrBuilder {
      public Builder(BuilderMarker marker) {
        this();
      }

      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * <code>.AsrNotificationCode code = 1;</code>
       */
      @java.lang.Override
      public int getCodeValue() {
        return instance.getCodeValue();
      }
      /**
       * <code>.AsrNotificationCode code = 1;</code>
       */
      public Builder setCodeValue(int value) {
        copyOnWrite();
        instance.setCodeValue(value);
        return this;
      }
      /**
       * <code>.AsrNotificationCode code = 1;</code>
       */
      @java.lang.Override
      public AsrNotificationCode getCode() {
        return instance.getCode();
      }
      /**
       * <code>.AsrNotificationCode code = 1;</code>
       */
      public Builder setCode(AsrNotificationCode value) {
        copyOnWrite();
        instance.setCode(value);
        return this;
        }
      /**
       * <code>.AsrNotificationCode code = 1;</code>
       */
      public Builder clearCode() {
        copyOnWrite();
        instance.clearCode();
        return this;
      }

      /**
       * <code>string message = 2;</code>
       */
      @java.lang.Override
      public java.lang.String getMessage() {
        return instance.getMessage();
      }
      /**
       * <code>string message = 2;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getMessageBytes() {
        return instance.getMessageBytes();
      }
      /**
       * <code>string message = 2;</code>
       */
      public Builder setMessage(
          java.lang.String value) {
        copyOnWrite();
        instance.setMessage(value);
        return this;
      }
      /**
       * <code>string message = 2;</code>
       */
      public Builder clearMessage() {
        copyOnWrite();
        instance.clearMessage();
        return this;
      }
      /**
       * <code>string message = 2;</code>
       */
      public Builder setMessageBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMessageBytes(value);
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    public final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new AsrNotification();
        }
        case NEW_BUILDER: {
          return new AsrNotification.Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new java.lang.Object[] {
              "code_",
              "message_",
            };
            java.lang.String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\f\u0002\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<AsrNotification> parser = PARSER;
          if (parser == null) {
            synchronized (AsrNotification.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<AsrNotification>(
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


    private static final AsrNotification DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AsrNotification();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        AsrNotification.class, DEFAULT_INSTANCE);
    }

    public static AsrNotification getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<AsrNotification> PARSER;

    public static com.google.protobuf.Parser<AsrNotification> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface AudioOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string data = 1;</code>
     */
    java.lang.String getData();
    /**
     * <code>string data = 1;</code>
     */
    com.google.protobuf.ByteString
        getDataBytes();

    /**
     * <code>string url = 2;</code>
     */
    java.lang.String getUrl();
    /**
     * <code>string url = 2;</code>
     */
    com.google.protobuf.ByteString
        getUrlBytes();

    /**
     * <code>string url_type = 3;</code>
     */
    java.lang.String getUrlType();
    /**
     * <code>string url_type = 3;</code>
     */
    com.google.protobuf.ByteString
        getUrlTypeBytes();

    /**
     * <code>string format = 4;</code>
     */
    java.lang.String getFormat();
    /**
     * <code>string format = 4;</code>
     */
    com.google.protobuf.ByteString
        getFormatBytes();

    /**
     * <code>string codec = 5;</code>
     */
    java.lang.String getCodec();
    /**
     * <code>string codec = 5;</code>
     */
    com.google.protobuf.ByteString
        getCodecBytes();

    /**
     * <code>string language = 6;</code>
     */
    java.lang.String getLanguage();
    /**
     * <code>string language = 6;</code>
     */
    com.google.protobuf.ByteString
        getLanguageBytes();

    int getRate();

    int getBits();

    int getChannel();

    /**
     * <code>string tos_bucket = 10;</code>
     */
    java.lang.String getTosBucket();
    /**
     * <code>string tos_bucket = 10;</code>
     */
    com.google.protobuf.ByteString
        getTosBucketBytes();

    /**
     * <code>string tos_access_key = 11;</code>
     */
    java.lang.String getTosAccessKey();
    /**
     * <code>string tos_access_key = 11;</code>
     */
    com.google.protobuf.ByteString
        getTosAccessKeyBytes();

    /**
     * <code>string audio_tos_object = 12;</code>
     */
    java.lang.String getAudioTosObject();
    /**
     * <code>string audio_tos_object = 12;</code>
     */
    com.google.protobuf.ByteString
        getAudioTosObjectBytes();

    /**
     * <code>string role_trn = 13;</code>
     */
    java.lang.String getRoleTrn();
    /**
     * <code>string role_trn = 13;</code>
     */
    com.google.protobuf.ByteString
        getRoleTrnBytes();

    /**
     * <code>bytes binary_data = 14;</code>
     */
    com.google.protobuf.ByteString getBinaryData();
  }

  public interface ReqParamsOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    java.lang.String getAppLang();

    com.google.protobuf.ByteString getAppLangBytes();

    java.lang.String getAudioType();

    com.google.protobuf.ByteString getAudioTypeBytes();

    java.lang.String getConfigName();

    com.google.protobuf.ByteString getConfigNameBytes();

    Corpus getCorpus();

    java.lang.String getCountry();

    com.google.protobuf.ByteString getCountryBytes();

    boolean getDisableEndPunc();

    boolean getEnableChannelSplit();

    boolean getEnableDdc();

    boolean getEnableInterrupt();

    boolean getEnableItn();

    boolean getEnableLid();

    boolean getEnableNonstream();

    boolean getEnableOriText();

    boolean getEnablePunc();

    boolean getEnableResample();

    boolean getEnableSpeakerInfo();

    boolean getEnableTranslate();

    boolean getEnableVad();

    int getEndSilenceTime();

    int getEndWindowSize();

    int getForceToSpeechTime();

    int getMinSilenceTime();

    java.lang.String getModelName();

    com.google.protobuf.ByteString getModelNameBytes();

    AsrNotification getNotification();

    int getReco2ActNumSpk();

    int getReco2MaxNumSpk();

    java.lang.String getResultType();

    com.google.protobuf.ByteString getResultTypeBytes();

    java.lang.String getSensitiveWordsFilter();

    com.google.protobuf.ByteString getSensitiveWordsFilterBytes();

    boolean getShowDuration();

    boolean getShowLanguage();

    boolean getShowPrefetch();

    boolean getShowSpeechRate();

    boolean getShowUtterances();

    boolean getShowVolume();

    boolean getShowVolumeV();

    boolean getShowWords();

    int getStartSilenceTime();

    java.lang.String getVadMode();

    com.google.protobuf.ByteString getVadModeBytes();

    boolean getVadSegment();

    int getVadSegmentDuration();

    boolean getVadSignal();

    int getVadSilenceTime();

    boolean hasCorpus();

    boolean hasDisableEndPunc();

    boolean hasEnableChannelSplit();

    boolean hasEnableDdc();

    boolean hasEnableInterrupt();

    boolean hasEnableItn();

    boolean hasEnableLid();

    boolean hasEnableNonstream();

    boolean hasEnableOriText();

    boolean hasEnablePunc();

    boolean hasEnableResample();

    boolean hasEnableSpeakerInfo();

    boolean hasEnableTranslate();

    boolean hasEnableVad();

    boolean hasNotification();

    boolean hasShowDuration();

    boolean hasShowLanguage();

    boolean hasShowPrefetch();

    boolean hasShowSpeechRate();

    boolean hasShowUtterances();

    boolean hasShowVolume();

    boolean hasShowVolumeV();

    boolean hasShowWords();

    boolean hasVadSegment();

    boolean hasVadSignal();
  }

  /**
   * Protobuf type {@code Audio}
   */
  public  static final class Audio extends
      com.google.protobuf.GeneratedMessageLite<
          Audio, Audio.Builder> implements
      AudioOrBuilder {
    private Audio() {
      data_ = "";
      url_ = "";
      urlType_ = "";
      format_ = "";
      codec_ = "";
      language_ = "";
      tosBucket_ = "";
      tosAccessKey_ = "";
      audioTosObject_ = "";
      roleTrn_ = "";
      binaryData_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int DATA_FIELD_NUMBER = 1;
    private java.lang.String data_;
    /**
     * <code>string data = 1;</code>
     */
    private void setData(
        java.lang.String value) {
      value.getClass();

      data_ = value;
    }
    /**
     * <code>string data = 1;</code>
     */
    private void clearData() {
      
      data_ = getDefaultInstance().getData();
    }
    /**
     * <code>string data = 1;</code>
     */
    private void setDataBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      data_ = value.toStringUtf8();
      
    }

    public static final int URL_FIELD_NUMBER = 2;
    private java.lang.String url_;
    /**
     * <code>string url = 2;</code>
     */
    private void clearUrl() {
      
      url_ = getDefaultInstance().getUrl();
    }

    public static final int URL_TYPE_FIELD_NUMBER = 3;
    private java.lang.String urlType_;
    /**
     * <code>string url_type = 3;</code>
     */
    private void clearUrlType() {
      
      urlType_ = getDefaultInstance().getUrlType();
    }

    public static final int FORMAT_FIELD_NUMBER = 4;
    private java.lang.String format_;
    /**
     * <code>string format = 4;</code>
     */
    private void setFormat(
        java.lang.String value) {
      value.getClass();

      format_ = value;
    }
    /**
     * <code>string format = 4;</code>
     */
    private void clearFormat() {
      
      format_ = getDefaultInstance().getFormat();
    }
    /**
     * <code>string format = 4;</code>
     */
    private void setFormatBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      format_ = value.toStringUtf8();
      
    }

    public static final int CODEC_FIELD_NUMBER = 5;
    private java.lang.String codec_;
    /**
     * <code>string codec = 5;</code>
     */
    private void setCodec(
        java.lang.String value) {
      value.getClass();

      codec_ = value;
    }
    /**
     * <code>string codec = 5;</code>
     */
    private void clearCodec() {
      
      codec_ = getDefaultInstance().getCodec();
    }
    /**
     * <code>string codec = 5;</code>
     */
    private void setCodecBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      codec_ = value.toStringUtf8();
      
    }

    public static final int LANGUAGE_FIELD_NUMBER = 6;
    private java.lang.String language_;
    /**
     * <code>string language = 6;</code>
     */
    private void setLanguage(
        java.lang.String value) {
      value.getClass();

      language_ = value;
    }
    /**
     * <code>string language = 6;</code>
     */
    private void clearLanguage() {
      
      language_ = getDefaultInstance().getLanguage();
    }
    /**
     * <code>string language = 6;</code>
     */
    private void setLanguageBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      language_ = value.toStringUtf8();
      
    }

    public static final int RATE_FIELD_NUMBER = 7;
    private int rate_;
    private void setRate(int value) {
      
      rate_ = value;
    }
    private void clearRate() {
      
      rate_ = 0;
    }

    public static final int BITS_FIELD_NUMBER = 8;
    private int bits_;
    private void setBits(int value) {
      
      bits_ = value;
    }
    private void clearBits() {
      
      bits_ = 0;
    }

    public static final int CHANNEL_FIELD_NUMBER = 9;
    private int channel_;
    private void setChannel(int value) {
      
      channel_ = value;
    }
    private void clearChannel() {
      
      channel_ = 0;
    }

    public static final int TOS_BUCKET_FIELD_NUMBER = 10;
    private java.lang.String tosBucket_;
    /**
     * <code>string tos_bucket = 10;</code>
     */
    private void clearTosBucket() {
      
      tosBucket_ = getDefaultInstance().getTosBucket();
    }

    public static final int TOS_ACCESS_KEY_FIELD_NUMBER = 11;
    private java.lang.String tosAccessKey_;
    /**
     * <code>string tos_access_key = 11;</code>
     */
    private void setTosAccessKey(
        java.lang.String value) {
      value.getClass();

      tosAccessKey_ = value;
    }
    /**
     * <code>string tos_access_key = 11;</code>
     */
    private void clearTosAccessKey() {
      
      tosAccessKey_ = getDefaultInstance().getTosAccessKey();
    }

    public static final int AUDIO_TOS_OBJECT_FIELD_NUMBER = 12;
    private java.lang.String audioTosObject_;
    /**
     * <code>string audio_tos_object = 12;</code>
     */
    private void clearAudioTosObject() {
      
      audioTosObject_ = getDefaultInstance().getAudioTosObject();
    }
    /**
     * <code>string audio_tos_object = 12;</code>
     */
    private void setAudioTosObject(
        java.lang.String value) {
      value.getClass();

      audioTosObject_ = value;
    }
    /**
     * <code>string audio_tos_object = 12;</code>
     */
    private void setAudioTosObjectBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      audioTosObject_ = value.toStringUtf8();
      
    }

    public static final int ROLE_TRN_FIELD_NUMBER = 13;
    private java.lang.String roleTrn_;
    /**
     * <code>string role_trn = 13;</code>
     */
    private void setRoleTrn(
        java.lang.String value) {
      value.getClass();

      roleTrn_ = value;
    }
    /**
     * <code>string role_trn = 13;</code>
     */
    private void clearRoleTrn() {
      
      roleTrn_ = getDefaultInstance().getRoleTrn();
    }
    /**
     * <code>string role_trn = 13;</code>
     */
    private void setRoleTrnBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      roleTrn_ = value.toStringUtf8();
      
    }

    public static final int BINARY_DATA_FIELD_NUMBER = 14;
    private com.google.protobuf.ByteString binaryData_;
    /**
     * <code>bytes binary_data = 14;</code>
     */
    private void setBinaryData(com.google.protobuf.ByteString value) {
      value.getClass();

      binaryData_ = value;
    }
    /**
     * <code>bytes binary_data = 14;</code>
     */
    private void clearBinaryData() {
      
      binaryData_ = getDefaultInstance().getBinaryData();
    }

    // Static accessors for the private mutators.
    public static void accessSetLanguageBytes(Audio audio, com.google.protobuf.ByteString value) {
      audio.setLanguageBytes(value);
    }
    public static void accessSetRate(Audio audio, int value) {
      audio.setRate(value);
    }
    public static void accessSetRoleTrn(Audio audio, java.lang.String value) {
      audio.setRoleTrn(value);
    }
    public static void accessSetRoleTrnBytes(Audio audio, com.google.protobuf.ByteString value) {
      audio.setRoleTrnBytes(value);
    }
    public static void accessSetTosAccessKey(Audio audio, java.lang.String value) {
      audio.setTosAccessKey(value);
    }
    public static void accessSetTosAccessKeyBytes(Audio audio, com.google.protobuf.ByteString value) {
      audio.setTosAccessKeyBytes(value);
    }
    public static void accessSetTosBucket(Audio audio, java.lang.String value) {
      audio.setTosBucket(value);
    }
    public static void accessSetTosBucketBytes(Audio audio, com.google.protobuf.ByteString value) {
      audio.setTosBucketBytes(value);
    }
    public static void accessSetUrl(Audio audio, java.lang.String value) {
      audio.setUrl(value);
    }
    public static void accessSetUrlBytes(Audio audio, com.google.protobuf.ByteString value) {
      audio.setUrlBytes(value);
    }
    public static void accessSetUrlType(Audio audio, java.lang.String value) {
      audio.setUrlType(value);
    }
    public static void accessSetUrlTypeBytes(Audio audio, com.google.protobuf.ByteString value) {
      audio.setUrlTypeBytes(value);
    }
    public static Audio accessDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    public static void accessClearAudioTosObject(Audio audio) {
      audio.clearAudioTosObject();
    }
    public static void accessClearBinaryData(Audio audio) {
      audio.clearBinaryData();
    }
    public static void accessClearBits(Audio audio) {
      audio.clearBits();
    }
    public static void accessClearChannel(Audio audio) {
      audio.clearChannel();
    }
    public static void accessClearCodec(Audio audio) {
      audio.clearCodec();
    }
    public static void accessClearData(Audio audio) {
      audio.clearData();
    }
    public static void accessClearFormat(Audio audio) {
      audio.clearFormat();
    }
    public static void accessClearLanguage(Audio audio) {
      audio.clearLanguage();
    }
    public static void accessClearRate(Audio audio) {
      audio.clearRate();
    }
    public static void accessClearRoleTrn(Audio audio) {
      audio.clearRoleTrn();
    }
    public static void accessClearTosAccessKey(Audio audio) {
      audio.clearTosAccessKey();
    }
    public static void accessClearTosBucket(Audio audio) {
      audio.clearTosBucket();
    }
    public static void accessClearUrl(Audio audio) {
      audio.clearUrl();
    }
    public static void accessClearUrlType(Audio audio) {
      audio.clearUrlType();
    }
    public static void accessSetAudioTosObject(Audio audio, java.lang.String value) {
      audio.setAudioTosObject(value);
    }
    public static void accessSetAudioTosObjectBytes(Audio audio, com.google.protobuf.ByteString value) {
      audio.setAudioTosObjectBytes(value);
    }
    public static void accessSetBinaryData(Audio audio, com.google.protobuf.ByteString value) {
      audio.setBinaryData(value);
    }
    public static void accessSetBits(Audio audio, int value) {
      audio.setBits(value);
    }
    public static void accessSetChannel(Audio audio, int value) {
      audio.setChannel(value);
    }

    public static Audio parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Audio parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Audio parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Audio parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Audio parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Audio parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Audio parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Audio parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Audio parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Audio parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Audio parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Audio parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Audio.Builder newBuilder() {
      return (Audio.Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Audio.Builder newBuilder(Audio prototype) {
      return (Audio.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }


    private static final Audio DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Audio();
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        Audio.class, DEFAULT_INSTANCE);
    }

    public static Audio getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Audio> PARSER;

    public static com.google.protobuf.Parser<Audio> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

}
