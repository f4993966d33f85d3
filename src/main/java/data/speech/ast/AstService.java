package data.speech.ast;

import data.speech.common.Rpcmeta;
import data.speech.event.Events;
import data.speech.understanding.AuBase;

public final class AstService {
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public interface TranslateRequestOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasRequestMeta();
    Rpcmeta.RequestMeta getRequestMeta();

    int getEventValue();
    Events.Type getEvent();

    boolean hasUser();
    AuBase.User getUser();

    boolean hasSourceAudio();
    AuBase.Audio getSourceAudio();

    boolean hasTargetAudio();
    AuBase.Audio getTargetAudio();

    boolean hasRequest();
    ReqParams getRequest();

    boolean hasDenoise();
    boolean getDenoise();
  }
  public static final class TranslateRequest extends
      com.google.protobuf.GeneratedMessageLite<
          TranslateRequest, TranslateRequest.Builder> implements
      TranslateRequestOrBuilder {
    private TranslateRequest() {
    }
    private int bitField0_;
    public static final int REQUEST_META_FIELD_NUMBER = 1;
    private Rpcmeta.RequestMeta requestMeta_;
    @Override
    public boolean hasRequestMeta() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    @Override
    public Rpcmeta.RequestMeta getRequestMeta() {
      return requestMeta_ == null ? Rpcmeta.RequestMeta.getDefaultInstance() : requestMeta_;
    }
    private void setRequestMeta(Rpcmeta.RequestMeta value) {
      value.getClass();
  requestMeta_ = value;
      bitField0_ |= 0x00000001;
      }
    private void mergeRequestMeta(Rpcmeta.RequestMeta value) {
      value.getClass();
  if (requestMeta_ != null &&
          requestMeta_ != Rpcmeta.RequestMeta.getDefaultInstance()) {
        requestMeta_ =
          Rpcmeta.RequestMeta.newBuilder(requestMeta_).mergeFrom(value).buildPartial();
      } else {
        requestMeta_ = value;
      }
      bitField0_ |= 0x00000001;
    }
    private void clearRequestMeta() {  requestMeta_ = null;
      bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int EVENT_FIELD_NUMBER = 2;
    private int event_;
    @Override
    public int getEventValue() {
      return event_;
    }
    @Override
    public Events.Type getEvent() {
      Events.Type result = Events.Type.forNumber(event_);
      return result == null ? Events.Type.UNRECOGNIZED : result;
    }
    private void setEventValue(int value) {
      event_ = value;
    }
    private void setEvent(Events.Type value) {
      event_ = value.getNumber();
    }
    private void clearEvent() {
      event_ = 0;
    }

    public static final int USER_FIELD_NUMBER = 3;
    private AuBase.User user_;
    @Override
    public boolean hasUser() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    @Override
    public AuBase.User getUser() {
      return user_ == null ? AuBase.User.getDefaultInstance() : user_;
    }
    private void setUser(AuBase.User value) {
      value.getClass();
  user_ = value;
      bitField0_ |= 0x00000002;
      }
    private void mergeUser(AuBase.User value) {
      value.getClass();
  if (user_ != null &&
          user_ != AuBase.User.getDefaultInstance()) {
        user_ =
          AuBase.User.newBuilder(user_).mergeFrom(value).buildPartial();
      } else {
        user_ = value;
      }
      bitField0_ |= 0x00000002;
    }
    private void clearUser() {  user_ = null;
      bitField0_ = (bitField0_ & ~0x00000002);
    }

    public static final int SOURCE_AUDIO_FIELD_NUMBER = 4;
    private AuBase.Audio sourceAudio_;
    @Override
    public boolean hasSourceAudio() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    @Override
    public AuBase.Audio getSourceAudio() {
      return sourceAudio_ == null ? AuBase.Audio.getDefaultInstance() : sourceAudio_;
    }
    private void setSourceAudio(AuBase.Audio value) {
      value.getClass();
  sourceAudio_ = value;
      bitField0_ |= 0x00000004;
      }
    private void mergeSourceAudio(AuBase.Audio value) {
      value.getClass();
  if (sourceAudio_ != null &&
          sourceAudio_ != AuBase.Audio.getDefaultInstance()) {
        sourceAudio_ =
          AuBase.Audio.newBuilder(sourceAudio_).mergeFrom(value).buildPartial();
      } else {
        sourceAudio_ = value;
      }
      bitField0_ |= 0x00000004;
    }
    private void clearSourceAudio() {  sourceAudio_ = null;
      bitField0_ = (bitField0_ & ~0x00000004);
    }

    public static final int TARGET_AUDIO_FIELD_NUMBER = 5;
    private AuBase.Audio targetAudio_;
    @Override
    public boolean hasTargetAudio() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    @Override
    public AuBase.Audio getTargetAudio() {
      return targetAudio_ == null ? AuBase.Audio.getDefaultInstance() : targetAudio_;
    }
    private void setTargetAudio(AuBase.Audio value) {
      value.getClass();
  targetAudio_ = value;
      bitField0_ |= 0x00000008;
      }
    private void mergeTargetAudio(AuBase.Audio value) {
      value.getClass();
  if (targetAudio_ != null &&
          targetAudio_ != AuBase.Audio.getDefaultInstance()) {
        targetAudio_ =
          AuBase.Audio.newBuilder(targetAudio_).mergeFrom(value).buildPartial();
      } else {
        targetAudio_ = value;
      }
      bitField0_ |= 0x00000008;
    }
    private void clearTargetAudio() {  targetAudio_ = null;
      bitField0_ = (bitField0_ & ~0x00000008);
    }

    public static final int REQUEST_FIELD_NUMBER = 6;
    private ReqParams request_;
    @Override
    public boolean hasRequest() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    @Override
    public ReqParams getRequest() {
      return request_ == null ? ReqParams.getDefaultInstance() : request_;
    }
    private void setRequest(ReqParams value) {
      value.getClass();
  request_ = value;
      bitField0_ |= 0x00000010;
      }
    private void mergeRequest(ReqParams value) {
      value.getClass();
  if (request_ != null &&
          request_ != ReqParams.getDefaultInstance()) {
        request_ =
          ReqParams.newBuilder(request_).mergeFrom(value).buildPartial();
      } else {
        request_ = value;
      }
      bitField0_ |= 0x00000010;
    }
    private void clearRequest() {  request_ = null;
      bitField0_ = (bitField0_ & ~0x00000010);
    }

    public static final int DENOISE_FIELD_NUMBER = 7;
    private boolean denoise_;
    @Override
    public boolean hasDenoise() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    @Override
    public boolean getDenoise() {
      return denoise_;
    }
    private void setDenoise(boolean value) {
      bitField0_ |= 0x00000020;
      denoise_ = value;
    }
    private void clearDenoise() {
      bitField0_ = (bitField0_ & ~0x00000020);
      denoise_ = false;
    }

    public static TranslateRequest parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TranslateRequest parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TranslateRequest parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TranslateRequest parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TranslateRequest parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TranslateRequest parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TranslateRequest parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static TranslateRequest parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TranslateRequest parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static TranslateRequest parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TranslateRequest parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static TranslateRequest parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(TranslateRequest prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          TranslateRequest, Builder> implements
        TranslateRequestOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public boolean hasRequestMeta() {
        return instance.hasRequestMeta();
      }
      @Override
      public Rpcmeta.RequestMeta getRequestMeta() {
        return instance.getRequestMeta();
      }
      public Builder setRequestMeta(Rpcmeta.RequestMeta value) {
        copyOnWrite();
        instance.setRequestMeta(value);
        return this;
        }
      public Builder setRequestMeta(
          Rpcmeta.RequestMeta.Builder builderForValue) {
        copyOnWrite();
        instance.setRequestMeta(builderForValue.build());
        return this;
      }
      public Builder mergeRequestMeta(Rpcmeta.RequestMeta value) {
        copyOnWrite();
        instance.mergeRequestMeta(value);
        return this;
      }
      public Builder clearRequestMeta() {  copyOnWrite();
        instance.clearRequestMeta();
        return this;
      }

      @Override
      public int getEventValue() {
        return instance.getEventValue();
      }
      public Builder setEventValue(int value) {
        copyOnWrite();
        instance.setEventValue(value);
        return this;
      }
      @Override
      public Events.Type getEvent() {
        return instance.getEvent();
      }
      public Builder setEvent(Events.Type value) {
        copyOnWrite();
        instance.setEvent(value);
        return this;
      }
      public Builder clearEvent() {
        copyOnWrite();
        instance.clearEvent();
        return this;
      }

      @Override
      public boolean hasUser() {
        return instance.hasUser();
      }
      @Override
      public AuBase.User getUser() {
        return instance.getUser();
      }
      public Builder setUser(AuBase.User value) {
        copyOnWrite();
        instance.setUser(value);
        return this;
        }
      public Builder setUser(
          AuBase.User.Builder builderForValue) {
        copyOnWrite();
        instance.setUser(builderForValue.build());
        return this;
      }
      public Builder mergeUser(AuBase.User value) {
        copyOnWrite();
        instance.mergeUser(value);
        return this;
      }
      public Builder clearUser() {  copyOnWrite();
        instance.clearUser();
        return this;
      }

      @Override
      public boolean hasSourceAudio() {
        return instance.hasSourceAudio();
      }
      @Override
      public AuBase.Audio getSourceAudio() {
        return instance.getSourceAudio();
      }
      public Builder setSourceAudio(AuBase.Audio value) {
        copyOnWrite();
        instance.setSourceAudio(value);
        return this;
        }
      public Builder setSourceAudio(
          AuBase.Audio.Builder builderForValue) {
        copyOnWrite();
        instance.setSourceAudio(builderForValue.build());
        return this;
      }
      public Builder mergeSourceAudio(AuBase.Audio value) {
        copyOnWrite();
        instance.mergeSourceAudio(value);
        return this;
      }
      public Builder clearSourceAudio() {  copyOnWrite();
        instance.clearSourceAudio();
        return this;
      }

      @Override
      public boolean hasTargetAudio() {
        return instance.hasTargetAudio();
      }
      @Override
      public AuBase.Audio getTargetAudio() {
        return instance.getTargetAudio();
      }
      public Builder setTargetAudio(AuBase.Audio value) {
        copyOnWrite();
        instance.setTargetAudio(value);
        return this;
        }
      public Builder setTargetAudio(
          AuBase.Audio.Builder builderForValue) {
        copyOnWrite();
        instance.setTargetAudio(builderForValue.build());
        return this;
      }
      public Builder mergeTargetAudio(AuBase.Audio value) {
        copyOnWrite();
        instance.mergeTargetAudio(value);
        return this;
      }
      public Builder clearTargetAudio() {  copyOnWrite();
        instance.clearTargetAudio();
        return this;
      }

      @Override
      public boolean hasRequest() {
        return instance.hasRequest();
      }
      @Override
      public ReqParams getRequest() {
        return instance.getRequest();
      }
      public Builder setRequest(ReqParams value) {
        copyOnWrite();
        instance.setRequest(value);
        return this;
        }
      public Builder setRequest(
          ReqParams.Builder builderForValue) {
        copyOnWrite();
        instance.setRequest(builderForValue.build());
        return this;
      }
      public Builder mergeRequest(ReqParams value) {
        copyOnWrite();
        instance.mergeRequest(value);
        return this;
      }
      public Builder clearRequest() {  copyOnWrite();
        instance.clearRequest();
        return this;
      }

      @Override
      public boolean hasDenoise() {
        return instance.hasDenoise();
      }
      @Override
      public boolean getDenoise() {
        return instance.getDenoise();
      }
      public Builder setDenoise(boolean value) {
        copyOnWrite();
        instance.setDenoise(value);
        return this;
      }
      public Builder clearDenoise() {
        copyOnWrite();
        instance.clearDenoise();
        return this;
      }

    }
    @Override
    @SuppressWarnings("unchecked")
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new TranslateRequest();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "requestMeta_",
              "event_",
              "user_",
              "sourceAudio_",
              "targetAudio_",
              "request_",
              "denoise_",
            };
            // Encoded field layout read by the lite runtime
            String info =
                "\u0000\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u1009\u0000" +
                "\u0002\f\u0003\u1009\u0001\u0004\u1009\u0002\u0005\u1009\u0003\u0006\u1009\u0004" +
                "\u0007\u1007\u0005";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<TranslateRequest> parser = PARSER;
          if (parser == null) {
            synchronized (TranslateRequest.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<TranslateRequest>(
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


    private static final TranslateRequest DEFAULT_INSTANCE;
    static {
      TranslateRequest defaultInstance = new TranslateRequest();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        TranslateRequest.class, defaultInstance);
    }

    public static TranslateRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<TranslateRequest> PARSER;

    public static com.google.protobuf.Parser<TranslateRequest> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface TranslateResponseOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    boolean hasResponseMeta();
    Rpcmeta.ResponseMeta getResponseMeta();

    int getEventValue();
    Events.Type getEvent();

    com.google.protobuf.ByteString getData();

    String getText();
    com.google.protobuf.ByteString
        getTextBytes();

    int getStartTime();

    int getEndTime();

    boolean getSpkChg();

    int getMutedDurationMs();
  }
  public static final class TranslateResponse extends
      com.google.protobuf.GeneratedMessageLite<
          TranslateResponse, TranslateResponse.Builder> implements
      TranslateResponseOrBuilder {
    private TranslateResponse() {
      data_ = com.google.protobuf.ByteString.EMPTY;
      text_ = "";
    }
    private int bitField0_;
    public static final int RESPONSE_META_FIELD_NUMBER = 1;
    private Rpcmeta.ResponseMeta responseMeta_;
    @Override
    public boolean hasResponseMeta() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    @Override
    public Rpcmeta.ResponseMeta getResponseMeta() {
      return responseMeta_ == null ? Rpcmeta.ResponseMeta.getDefaultInstance() : responseMeta_;
    }
    private void setResponseMeta(Rpcmeta.ResponseMeta value) {
      value.getClass();
  responseMeta_ = value;
      bitField0_ |= 0x00000001;
      }
    private void mergeResponseMeta(Rpcmeta.ResponseMeta value) {
      value.getClass();
  if (responseMeta_ != null &&
          responseMeta_ != Rpcmeta.ResponseMeta.getDefaultInstance()) {
        responseMeta_ =
          Rpcmeta.ResponseMeta.newBuilder(responseMeta_).mergeFrom(value).buildPartial();
      } else {
        responseMeta_ = value;
      }
      bitField0_ |= 0x00000001;
    }
    private void clearResponseMeta() {  responseMeta_ = null;
      bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static final int EVENT_FIELD_NUMBER = 2;
    private int event_;
    @Override
    public int getEventValue() {
      return event_;
    }
    @Override
    public Events.Type getEvent() {
      Events.Type result = Events.Type.forNumber(event_);
      return result == null ? Events.Type.UNRECOGNIZED : result;
    }
    private void setEventValue(int value) {
      event_ = value;
    }
    private void setEvent(Events.Type value) {
      event_ = value.getNumber();
    }
    private void clearEvent() {
      event_ = 0;
    }

    public static final int DATA_FIELD_NUMBER = 3;
    private com.google.protobuf.ByteString data_;
    @Override
    public com.google.protobuf.ByteString getData() {
      return data_;
    }
    private void setData(com.google.protobuf.ByteString value) {
        value.getClass();
  data_ = value;
    }
    private void clearData() {

      data_ = getDefaultInstance().getData();
    }

    public static final int TEXT_FIELD_NUMBER = 4;
    private String text_;
    @Override
    public String getText() {
      return text_;
    }
    @Override
    public com.google.protobuf.ByteString
        getTextBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(text_);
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
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      text_ = value.toStringUtf8();

    }

    public static final int START_TIME_FIELD_NUMBER = 5;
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

    public static final int END_TIME_FIELD_NUMBER = 6;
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

    public static final int SPK_CHG_FIELD_NUMBER = 7;
    private boolean spkChg_;
    @Override
    public boolean getSpkChg() {
      return spkChg_;
    }
    private void setSpkChg(boolean value) {

      spkChg_ = value;
    }
    private void clearSpkChg() {

      spkChg_ = false;
    }

    public static final int MUTED_DURATION_MS_FIELD_NUMBER = 8;
    private int mutedDurationMs_;
    @Override
    public int getMutedDurationMs() {
      return mutedDurationMs_;
    }
    private void setMutedDurationMs(int value) {

      mutedDurationMs_ = value;
    }
    private void clearMutedDurationMs() {

      mutedDurationMs_ = 0;
    }

    public static TranslateResponse parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TranslateResponse parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TranslateResponse parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TranslateResponse parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TranslateResponse parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static TranslateResponse parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TranslateResponse parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static TranslateResponse parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TranslateResponse parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static TranslateResponse parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TranslateResponse parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static TranslateResponse parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(TranslateResponse prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          TranslateResponse, Builder> implements
        TranslateResponseOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public boolean hasResponseMeta() {
        return instance.hasResponseMeta();
      }
      @Override
      public Rpcmeta.ResponseMeta getResponseMeta() {
        return instance.getResponseMeta();
      }
      public Builder setResponseMeta(Rpcmeta.ResponseMeta value) {
        copyOnWrite();
        instance.setResponseMeta(value);
        return this;
        }
      public Builder setResponseMeta(
          Rpcmeta.ResponseMeta.Builder builderForValue) {
        copyOnWrite();
        instance.setResponseMeta(builderForValue.build());
        return this;
      }
      public Builder mergeResponseMeta(Rpcmeta.ResponseMeta value) {
        copyOnWrite();
        instance.mergeResponseMeta(value);
        return this;
      }
      public Builder clearResponseMeta() {  copyOnWrite();
        instance.clearResponseMeta();
        return this;
      }

      @Override
      public int getEventValue() {
        return instance.getEventValue();
      }
      public Builder setEventValue(int value) {
        copyOnWrite();
        instance.setEventValue(value);
        return this;
      }
      @Override
      public Events.Type getEvent() {
        return instance.getEvent();
      }
      public Builder setEvent(Events.Type value) {
        copyOnWrite();
        instance.setEvent(value);
        return this;
      }
      public Builder clearEvent() {
        copyOnWrite();
        instance.clearEvent();
        return this;
      }

      @Override
      public com.google.protobuf.ByteString getData() {
        return instance.getData();
      }
      public Builder setData(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setData(value);
        return this;
      }
      public Builder clearData() {
        copyOnWrite();
        instance.clearData();
        return this;
      }

      @Override
      public String getText() {
        return instance.getText();
      }
      @Override
      public com.google.protobuf.ByteString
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
          com.google.protobuf.ByteString value) {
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
      public boolean getSpkChg() {
        return instance.getSpkChg();
      }
      public Builder setSpkChg(boolean value) {
        copyOnWrite();
        instance.setSpkChg(value);
        return this;
      }
      public Builder clearSpkChg() {
        copyOnWrite();
        instance.clearSpkChg();
        return this;
      }

      @Override
      public int getMutedDurationMs() {
        return instance.getMutedDurationMs();
      }
      public Builder setMutedDurationMs(int value) {
        copyOnWrite();
        instance.setMutedDurationMs(value);
        return this;
      }
      public Builder clearMutedDurationMs() {
        copyOnWrite();
        instance.clearMutedDurationMs();
        return this;
      }

    }
    @Override
    @SuppressWarnings("unchecked")
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new TranslateResponse();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "responseMeta_",
              "event_",
              "data_",
              "text_",
              "startTime_",
              "endTime_",
              "spkChg_",
              "mutedDurationMs_",
            };
            // Encoded field layout read by the lite runtime
            String info =
                "\u0000\b\u0000\u0001\u0001\b\b\u0000\u0000\u0000\u0001\u1009\u0000\u0002\f\u0003" +
                "\n\u0004\u0208\u0005\u0004\u0006\u0004\u0007\u0007\b\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<TranslateResponse> parser = PARSER;
          if (parser == null) {
            synchronized (TranslateResponse.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<TranslateResponse>(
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


    private static final TranslateResponse DEFAULT_INSTANCE;
    static {
      TranslateResponse defaultInstance = new TranslateResponse();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        TranslateResponse.class, defaultInstance);
    }

    public static TranslateResponse getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<TranslateResponse> PARSER;

    public static com.google.protobuf.Parser<TranslateResponse> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ReqParamsOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    String getMode();
    com.google.protobuf.ByteString
        getModeBytes();

    String getSourceLanguage();
    com.google.protobuf.ByteString
        getSourceLanguageBytes();

    String getTargetLanguage();
    com.google.protobuf.ByteString
        getTargetLanguageBytes();

    String getSpeakerId();
    com.google.protobuf.ByteString
        getSpeakerIdBytes();

    boolean hasCorpus();
    AuBase.Corpus getCorpus();
  }
  public static final class ReqParams extends
      com.google.protobuf.GeneratedMessageLite<
          ReqParams, ReqParams.Builder> implements
      ReqParamsOrBuilder {
    private ReqParams() {
      mode_ = "";
      sourceLanguage_ = "";
      targetLanguage_ = "";
      speakerId_ = "";
    }
    private int bitField0_;
    public static final int MODE_FIELD_NUMBER = 1;
    private String mode_;
    @Override
    public String getMode() {
      return mode_;
    }
    @Override
    public com.google.protobuf.ByteString
        getModeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(mode_);
    }
    private void setMode(
        String value) {
      value.getClass();
  mode_ = value;
    }
    private void clearMode() {

      mode_ = getDefaultInstance().getMode();
    }
    private void setModeBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      mode_ = value.toStringUtf8();

    }

    public static final int SOURCE_LANGUAGE_FIELD_NUMBER = 2;
    private String sourceLanguage_;
    @Override
    public String getSourceLanguage() {
      return sourceLanguage_;
    }
    @Override
    public com.google.protobuf.ByteString
        getSourceLanguageBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(sourceLanguage_);
    }
    private void setSourceLanguage(
        String value) {
      value.getClass();
  sourceLanguage_ = value;
    }
    private void clearSourceLanguage() {

      sourceLanguage_ = getDefaultInstance().getSourceLanguage();
    }
    private void setSourceLanguageBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      sourceLanguage_ = value.toStringUtf8();

    }

    public static final int TARGET_LANGUAGE_FIELD_NUMBER = 3;
    private String targetLanguage_;
    @Override
    public String getTargetLanguage() {
      return targetLanguage_;
    }
    @Override
    public com.google.protobuf.ByteString
        getTargetLanguageBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(targetLanguage_);
    }
    private void setTargetLanguage(
        String value) {
      value.getClass();
  targetLanguage_ = value;
    }
    private void clearTargetLanguage() {

      targetLanguage_ = getDefaultInstance().getTargetLanguage();
    }
    private void setTargetLanguageBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      targetLanguage_ = value.toStringUtf8();

    }

    public static final int SPEAKER_ID_FIELD_NUMBER = 4;
    private String speakerId_;
    @Override
    public String getSpeakerId() {
      return speakerId_;
    }
    @Override
    public com.google.protobuf.ByteString
        getSpeakerIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(speakerId_);
    }
    private void setSpeakerId(
        String value) {
      value.getClass();
  speakerId_ = value;
    }
    private void clearSpeakerId() {

      speakerId_ = getDefaultInstance().getSpeakerId();
    }
    private void setSpeakerIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      speakerId_ = value.toStringUtf8();

    }

    public static final int CORPUS_FIELD_NUMBER = 100;
    private AuBase.Corpus corpus_;
    @Override
    public boolean hasCorpus() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    @Override
    public AuBase.Corpus getCorpus() {
      return corpus_ == null ? AuBase.Corpus.getDefaultInstance() : corpus_;
    }
    private void setCorpus(AuBase.Corpus value) {
      value.getClass();
  corpus_ = value;
      bitField0_ |= 0x00000001;
      }
    private void mergeCorpus(AuBase.Corpus value) {
      value.getClass();
  if (corpus_ != null &&
          corpus_ != AuBase.Corpus.getDefaultInstance()) {
        corpus_ =
          AuBase.Corpus.newBuilder(corpus_).mergeFrom(value).buildPartial();
      } else {
        corpus_ = value;
      }
      bitField0_ |= 0x00000001;
    }
    private void clearCorpus() {  corpus_ = null;
      bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static ReqParams parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ReqParams parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ReqParams parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ReqParams parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ReqParams parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static ReqParams parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ReqParams parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ReqParams parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ReqParams parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ReqParams parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ReqParams parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ReqParams parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ReqParams prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ReqParams, Builder> implements
        ReqParamsOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      @Override
      public String getMode() {
        return instance.getMode();
      }
      @Override
      public com.google.protobuf.ByteString
          getModeBytes() {
        return instance.getModeBytes();
      }
      public Builder setMode(
          String value) {
        copyOnWrite();
        instance.setMode(value);
        return this;
      }
      public Builder clearMode() {
        copyOnWrite();
        instance.clearMode();
        return this;
      }
      public Builder setModeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setModeBytes(value);
        return this;
      }

      @Override
      public String getSourceLanguage() {
        return instance.getSourceLanguage();
      }
      @Override
      public com.google.protobuf.ByteString
          getSourceLanguageBytes() {
        return instance.getSourceLanguageBytes();
      }
      public Builder setSourceLanguage(
          String value) {
        copyOnWrite();
        instance.setSourceLanguage(value);
        return this;
      }
      public Builder clearSourceLanguage() {
        copyOnWrite();
        instance.clearSourceLanguage();
        return this;
      }
      public Builder setSourceLanguageBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSourceLanguageBytes(value);
        return this;
      }

      @Override
      public String getTargetLanguage() {
        return instance.getTargetLanguage();
      }
      @Override
      public com.google.protobuf.ByteString
          getTargetLanguageBytes() {
        return instance.getTargetLanguageBytes();
      }
      public Builder setTargetLanguage(
          String value) {
        copyOnWrite();
        instance.setTargetLanguage(value);
        return this;
      }
      public Builder clearTargetLanguage() {
        copyOnWrite();
        instance.clearTargetLanguage();
        return this;
      }
      public Builder setTargetLanguageBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTargetLanguageBytes(value);
        return this;
      }

      @Override
      public String getSpeakerId() {
        return instance.getSpeakerId();
      }
      @Override
      public com.google.protobuf.ByteString
          getSpeakerIdBytes() {
        return instance.getSpeakerIdBytes();
      }
      public Builder setSpeakerId(
          String value) {
        copyOnWrite();
        instance.setSpeakerId(value);
        return this;
      }
      public Builder clearSpeakerId() {
        copyOnWrite();
        instance.clearSpeakerId();
        return this;
      }
      public Builder setSpeakerIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSpeakerIdBytes(value);
        return this;
      }

      @Override
      public boolean hasCorpus() {
        return instance.hasCorpus();
      }
      @Override
      public AuBase.Corpus getCorpus() {
        return instance.getCorpus();
      }
      public Builder setCorpus(AuBase.Corpus value) {
        copyOnWrite();
        instance.setCorpus(value);
        return this;
        }
      public Builder setCorpus(
          AuBase.Corpus.Builder builderForValue) {
        copyOnWrite();
        instance.setCorpus(builderForValue.build());
        return this;
      }
      public Builder mergeCorpus(AuBase.Corpus value) {
        copyOnWrite();
        instance.mergeCorpus(value);
        return this;
      }
      public Builder clearCorpus() {  copyOnWrite();
        instance.clearCorpus();
        return this;
      }

    }
    @Override
    @SuppressWarnings("unchecked")
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ReqParams();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "mode_",
              "sourceLanguage_",
              "targetLanguage_",
              "speakerId_",
              "corpus_",
            };
            // Encoded field layout read by the lite runtime
            String info =
                "\u0000\u0005\u0000\u0001\u0001d\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
                "\u0003\u0208\u0004\u0208d\u1009\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<ReqParams> parser = PARSER;
          if (parser == null) {
            synchronized (ReqParams.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ReqParams>(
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


    private static final ReqParams DEFAULT_INSTANCE;
    static {
      ReqParams defaultInstance = new ReqParams();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        ReqParams.class, defaultInstance);
    }

    public static ReqParams getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ReqParams> PARSER;

    public static com.google.protobuf.Parser<ReqParams> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  private AstService() {}
}
