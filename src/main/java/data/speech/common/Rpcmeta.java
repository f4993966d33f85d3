package data.speech.common;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class Rpcmeta {
  private Rpcmeta() {
  }
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  public interface RequestMetaOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>string Endpoint = 1;</code>
     * @return The endpoint.
     */
    String getEndpoint();
    /**
     * <code>string Endpoint = 1;</code>
     * @return The bytes for endpoint.
     */
    ByteString
        getEndpointBytes();

    /**
     * <code>string AppKey = 2;</code>
     * @return The appKey.
     */
    String getAppKey();
    /**
     * <code>string AppKey = 2;</code>
     * @return The bytes for appKey.
     */
    ByteString
        getAppKeyBytes();

    /**
     * <code>string AppID = 3;</code>
     * @return The appID.
     */
    String getAppID();
    /**
     * <code>string AppID = 3;</code>
     * @return The bytes for appID.
     */
    ByteString
        getAppIDBytes();

    /**
     * <code>string ResourceID = 4;</code>
     * @return The resourceID.
     */
    String getResourceID();
    /**
     * <code>string ResourceID = 4;</code>
     * @return The bytes for resourceID.
     */
    ByteString
        getResourceIDBytes();

    /**
     * <code>string ConnectionID = 5;</code>
     * @return The connectionID.
     */
    String getConnectionID();
    /**
     * <code>string ConnectionID = 5;</code>
     * @return The bytes for connectionID.
     */
    ByteString
        getConnectionIDBytes();

    /**
     * <code>string SessionID = 6;</code>
     * @return The sessionID.
     */
    String getSessionID();
    /**
     * <code>string SessionID = 6;</code>
     * @return The bytes for sessionID.
     */
    ByteString
        getSessionIDBytes();

    /**
     * <code>int32 Sequence = 7;</code>
     * @return The sequence.
     */
    int getSequence();
  }
  /**
   * Protobuf type {@code data.speech.common.RequestMeta}
   */
  public  static final class RequestMeta extends
      GeneratedMessageLite<
          RequestMeta, RequestMeta.Builder> implements
      RequestMetaOrBuilder {
    private RequestMeta() {
      endpoint_ = "";
      appKey_ = "";
      appID_ = "";
      resourceID_ = "";
      connectionID_ = "";
      sessionID_ = "";
    }
    public static final int ENDPOINT_FIELD_NUMBER = 1;
    private String endpoint_;
    /**
     * <code>string Endpoint = 1;</code>
     * @return The endpoint.
     */
    @Override
    public String getEndpoint() {
      return endpoint_;
    }
    /**
     * <code>string Endpoint = 1;</code>
     * @return The bytes for endpoint.
     */
    @Override
    public ByteString
        getEndpointBytes() {
      return ByteString.copyFromUtf8(endpoint_);
    }
    /**
     * <code>string Endpoint = 1;</code>
     * @param value The endpoint to set.
     */
    private void setEndpoint(
        String value) {
      value.getClass();
  endpoint_ = value;
    }
    /**
     * <code>string Endpoint = 1;</code>
     */
    private void clearEndpoint() {

      endpoint_ = getDefaultInstance().getEndpoint();
    }
    /**
     * <code>string Endpoint = 1;</code>
     * @param value The bytes for endpoint to set.
     */
    private void setEndpointBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      endpoint_ = value.toStringUtf8();

    }

    public static final int APPKEY_FIELD_NUMBER = 2;
    private String appKey_;
    /**
     * <code>string AppKey = 2;</code>
     * @return The appKey.
     */
    @Override
    public String getAppKey() {
      return appKey_;
    }
    /**
     * <code>string AppKey = 2;</code>
     * @return The bytes for appKey.
     */
    @Override
    public ByteString
        getAppKeyBytes() {
      return ByteString.copyFromUtf8(appKey_);
    }
    /**
     * <code>string AppKey = 2;</code>
     * @param value The appKey to set.
     */
    private void setAppKey(
        String value) {
      value.getClass();
  appKey_ = value;
    }
    /**
     * <code>string AppKey = 2;</code>
     */
    private void clearAppKey() {

      appKey_ = getDefaultInstance().getAppKey();
    }
    /**
     * <code>string AppKey = 2;</code>
     * @param value The bytes for appKey to set.
     */
    private void setAppKeyBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      appKey_ = value.toStringUtf8();

    }

    public static final int APPID_FIELD_NUMBER = 3;
    private String appID_;
    /**
     * <code>string AppID = 3;</code>
     * @return The appID.
     */
    @Override
    public String getAppID() {
      return appID_;
    }
    /**
     * <code>string AppID = 3;</code>
     * @return The bytes for appID.
     */
    @Override
    public ByteString
        getAppIDBytes() {
      return ByteString.copyFromUtf8(appID_);
    }
    /**
     * <code>string AppID = 3;</code>
     * @param value The appID to set.
     */
    private void setAppID(
        String value) {
      value.getClass();
  appID_ = value;
    }
    /**
     * <code>string AppID = 3;</code>
     */
    private void clearAppID() {

      appID_ = getDefaultInstance().getAppID();
    }
    /**
     * <code>string AppID = 3;</code>
     * @param value The bytes for appID to set.
     */
    private void setAppIDBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      appID_ = value.toStringUtf8();

    }

    public static final int RESOURCEID_FIELD_NUMBER = 4;
    private String resourceID_;
    /**
     * <code>string ResourceID = 4;</code>
     * @return The resourceID.
     */
    @Override
    public String getResourceID() {
      return resourceID_;
    }
    /**
     * <code>string ResourceID = 4;</code>
     * @return The bytes for resourceID.
     */
    @Override
    public ByteString
        getResourceIDBytes() {
      return ByteString.copyFromUtf8(resourceID_);
    }
    /**
     * <code>string ResourceID = 4;</code>
     * @param value The resourceID to set.
     */
    private void setResourceID(
        String value) {
      value.getClass();
  resourceID_ = value;
    }
    /**
     * <code>string ResourceID = 4;</code>
     */
    private void clearResourceID() {

      resourceID_ = getDefaultInstance().getResourceID();
    }
    /**
     * <code>string ResourceID = 4;</code>
     * @param value The bytes for resourceID to set.
     */
    private void setResourceIDBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      resourceID_ = value.toStringUtf8();

    }

    public static final int CONNECTIONID_FIELD_NUMBER = 5;
    private String connectionID_;
    /**
     * <code>string ConnectionID = 5;</code>
     * @return The connectionID.
     */
    @Override
    public String getConnectionID() {
      return connectionID_;
    }
    /**
     * <code>string ConnectionID = 5;</code>
     * @return The bytes for connectionID.
     */
    @Override
    public ByteString
        getConnectionIDBytes() {
      return ByteString.copyFromUtf8(connectionID_);
    }
    /**
     * <code>string ConnectionID = 5;</code>
     * @param value The connectionID to set.
     */
    private void setConnectionID(
        String value) {
      value.getClass();
  connectionID_ = value;
    }
    /**
     * <code>string ConnectionID = 5;</code>
     */
    private void clearConnectionID() {

      connectionID_ = getDefaultInstance().getConnectionID();
    }
    /**
     * <code>string ConnectionID = 5;</code>
     * @param value The bytes for connectionID to set.
     */
    private void setConnectionIDBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      connectionID_ = value.toStringUtf8();

    }

    public static final int SESSIONID_FIELD_NUMBER = 6;
    private String sessionID_;
    /**
     * <code>string SessionID = 6;</code>
     * @return The sessionID.
     */
    @Override
    public String getSessionID() {
      return sessionID_;
    }
    /**
     * <code>string SessionID = 6;</code>
     * @return The bytes for sessionID.
     */
    @Override
    public ByteString
        getSessionIDBytes() {
      return ByteString.copyFromUtf8(sessionID_);
    }
    /**
     * <code>string SessionID = 6;</code>
     * @param value The sessionID to set.
     */
    private void setSessionID(
        String value) {
      value.getClass();
  sessionID_ = value;
    }
    /**
     * <code>string SessionID = 6;</code>
     */
    private void clearSessionID() {

      sessionID_ = getDefaultInstance().getSessionID();
    }
    /**
     * <code>string SessionID = 6;</code>
     * @param value The bytes for sessionID to set.
     */
    private void setSessionIDBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      sessionID_ = value.toStringUtf8();

    }

    public static final int SEQUENCE_FIELD_NUMBER = 7;
    private int sequence_;
    /**
     * <code>int32 Sequence = 7;</code>
     * @return The sequence.
     */
    @Override
    public int getSequence() {
      return sequence_;
    }
    /**
     * <code>int32 Sequence = 7;</code>
     * @param value The sequence to set.
     */
    private void setSequence(int value) {

      sequence_ = value;
    }
    /**
     * <code>int32 Sequence = 7;</code>
     */
    private void clearSequence() {

      sequence_ = 0;
    }

    public static RequestMeta parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static RequestMeta parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestMeta parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static RequestMeta parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestMeta parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static RequestMeta parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static RequestMeta parseFrom(InputStream input)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestMeta parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestMeta parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static RequestMeta parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static RequestMeta parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static RequestMeta parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(RequestMeta prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code data.speech.common.RequestMeta}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          RequestMeta, Builder> implements
        RequestMetaOrBuilder {
      // Construct using data.speech.common.Rpcmeta.RequestMeta.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string Endpoint = 1;</code>
       * @return The endpoint.
       */
      @Override
      public String getEndpoint() {
        return instance.getEndpoint();
      }
      /**
       * <code>string Endpoint = 1;</code>
       * @return The bytes for endpoint.
       */
      @Override
      public ByteString
          getEndpointBytes() {
        return instance.getEndpointBytes();
      }
      /**
       * <code>string Endpoint = 1;</code>
       * @param value The endpoint to set.
       * @return This builder for chaining.
       */
      public Builder setEndpoint(
          String value) {
        copyOnWrite();
        instance.setEndpoint(value);
        return this;
      }
      /**
       * <code>string Endpoint = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearEndpoint() {
        copyOnWrite();
        instance.clearEndpoint();
        return this;
      }
      /**
       * <code>string Endpoint = 1;</code>
       * @param value The bytes for endpoint to set.
       * @return This builder for chaining.
       */
      public Builder setEndpointBytes(
          ByteString value) {
        copyOnWrite();
        instance.setEndpointBytes(value);
        return this;
      }

      /**
       * <code>string AppKey = 2;</code>
       * @return The appKey.
       */
      @Override
      public String getAppKey() {
        return instance.getAppKey();
      }
      /**
       * <code>string AppKey = 2;</code>
       * @return The bytes for appKey.
       */
      @Override
      public ByteString
          getAppKeyBytes() {
        return instance.getAppKeyBytes();
      }
      /**
       * <code>string AppKey = 2;</code>
       * @param value The appKey to set.
       * @return This builder for chaining.
       */
      public Builder setAppKey(
          String value) {
        copyOnWrite();
        instance.setAppKey(value);
        return this;
      }
      /**
       * <code>string AppKey = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearAppKey() {
        copyOnWrite();
        instance.clearAppKey();
        return this;
      }
      /**
       * <code>string AppKey = 2;</code>
       * @param value The bytes for appKey to set.
       * @return This builder for chaining.
       */
      public Builder setAppKeyBytes(
          ByteString value) {
        copyOnWrite();
        instance.setAppKeyBytes(value);
        return this;
      }

      /**
       * <code>string AppID = 3;</code>
       * @return The appID.
       */
      @Override
      public String getAppID() {
        return instance.getAppID();
      }
      /**
       * <code>string AppID = 3;</code>
       * @return The bytes for appID.
       */
      @Override
      public ByteString
          getAppIDBytes() {
        return instance.getAppIDBytes();
      }
      /**
       * <code>string AppID = 3;</code>
       * @param value The appID to set.
       * @return This builder for chaining.
       */
      public Builder setAppID(
          String value) {
        copyOnWrite();
        instance.setAppID(value);
        return this;
      }
      /**
       * <code>string AppID = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearAppID() {
        copyOnWrite();
        instance.clearAppID();
        return this;
      }
      /**
       * <code>string AppID = 3;</code>
       * @param value The bytes for appID to set.
       * @return This builder for chaining.
       */
      public Builder setAppIDBytes(
          ByteString value) {
        copyOnWrite();
        instance.setAppIDBytes(value);
        return this;
      }

      /**
       * <code>string ResourceID = 4;</code>
       * @return The resourceID.
       */
      @Override
      public String getResourceID() {
        return instance.getResourceID();
      }
      /**
       * <code>string ResourceID = 4;</code>
       * @return The bytes for resourceID.
       */
      @Override
      public ByteString
          getResourceIDBytes() {
        return instance.getResourceIDBytes();
      }
      /**
       * <code>string ResourceID = 4;</code>
       * @param value The resourceID to set.
       * @return This builder for chaining.
       */
      public Builder setResourceID(
          String value) {
        copyOnWrite();
        instance.setResourceID(value);
        return this;
      }
      /**
       * <code>string ResourceID = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearResourceID() {
        copyOnWrite();
        instance.clearResourceID();
        return this;
      }
      /**
       * <code>string ResourceID = 4;</code>
       * @param value The bytes for resourceID to set.
       * @return This builder for chaining.
       */
      public Builder setResourceIDBytes(
          ByteString value) {
        copyOnWrite();
        instance.setResourceIDBytes(value);
        return this;
      }

      /**
       * <code>string ConnectionID = 5;</code>
       * @return The connectionID.
       */
      @Override
      public String getConnectionID() {
        return instance.getConnectionID();
      }
      /**
       * <code>string ConnectionID = 5;</code>
       * @return The bytes for connectionID.
       */
      @Override
      public ByteString
          getConnectionIDBytes() {
        return instance.getConnectionIDBytes();
      }
      /**
       * <code>string ConnectionID = 5;</code>
       * @param value The connectionID to set.
       * @return This builder for chaining.
       */
      public Builder setConnectionID(
          String value) {
        copyOnWrite();
        instance.setConnectionID(value);
        return this;
      }
      /**
       * <code>string ConnectionID = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearConnectionID() {
        copyOnWrite();
        instance.clearConnectionID();
        return this;
      }
      /**
       * <code>string ConnectionID = 5;</code>
       * @param value The bytes for connectionID to set.
       * @return This builder for chaining.
       */
      public Builder setConnectionIDBytes(
          ByteString value) {
        copyOnWrite();
        instance.setConnectionIDBytes(value);
        return this;
      }

      /**
       * <code>string SessionID = 6;</code>
       * @return The sessionID.
       */
      @Override
      public String getSessionID() {
        return instance.getSessionID();
      }
      /**
       * <code>string SessionID = 6;</code>
       * @return The bytes for sessionID.
       */
      @Override
      public ByteString
          getSessionIDBytes() {
        return instance.getSessionIDBytes();
      }
      /**
       * <code>string SessionID = 6;</code>
       * @param value The sessionID to set.
       * @return This builder for chaining.
       */
      public Builder setSessionID(
          String value) {
        copyOnWrite();
        instance.setSessionID(value);
        return this;
      }
      /**
       * <code>string SessionID = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearSessionID() {
        copyOnWrite();
        instance.clearSessionID();
        return this;
      }
      /**
       * <code>string SessionID = 6;</code>
       * @param value The bytes for sessionID to set.
       * @return This builder for chaining.
       */
      public Builder setSessionIDBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSessionIDBytes(value);
        return this;
      }

      /**
       * <code>int32 Sequence = 7;</code>
       * @return The sequence.
       */
      @Override
      public int getSequence() {
        return instance.getSequence();
      }
      /**
       * <code>int32 Sequence = 7;</code>
       * @param value The sequence to set.
       * @return This builder for chaining.
       */
      public Builder setSequence(int value) {
        copyOnWrite();
        instance.setSequence(value);
        return this;
      }
      /**
       * <code>int32 Sequence = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearSequence() {
        copyOnWrite();
        instance.clearSequence();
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
          return new RequestMeta();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "endpoint_",
            "appKey_",
            "appID_",
            "resourceID_",
            "connectionID_",
            "sessionID_",
            "sequence_",
          };
          String info =
              "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<RequestMeta> parser = PARSER;
          if (parser == null) {
            synchronized (RequestMeta.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<RequestMeta>(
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


    private static final RequestMeta DEFAULT_INSTANCE;
    static {
      RequestMeta defaultInstance = new RequestMeta();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        RequestMeta.class, defaultInstance);
    }

    public static RequestMeta getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<RequestMeta> PARSER;

    public static Parser<RequestMeta> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface ResponseMetaOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>string SessionID = 1;</code>
     * @return The sessionID.
     */
    String getSessionID();
    /**
     * <code>string SessionID = 1;</code>
     * @return The bytes for sessionID.
     */
    ByteString
        getSessionIDBytes();

    /**
     * <code>int32 Sequence = 2;</code>
     * @return The sequence.
     */
    int getSequence();

    /**
     * <code>int32 StatusCode = 3;</code>
     * @return The statusCode.
     */
    int getStatusCode();

    /**
     * <code>string Message = 4;</code>
     * @return The message.
     */
    String getMessage();
    /**
     * <code>string Message = 4;</code>
     * @return The bytes for message.
     */
    ByteString
        getMessageBytes();

    /**
     * <code>.data.speech.common.Billing Billing = 5;</code>
     */
    boolean hasBilling();
    /**
     * <code>.data.speech.common.Billing Billing = 5;</code>
     * @return The billing.
     */
    Billing getBilling();
  }
  /**
   * Protobuf type {@code data.speech.common.ResponseMeta}
   */
  public  static final class ResponseMeta extends
      GeneratedMessageLite<
          ResponseMeta, ResponseMeta.Builder> implements
      ResponseMetaOrBuilder {
    private ResponseMeta() {
      sessionID_ = "";
      message_ = "";
    }
    private int bitField0_;
    public static final int SESSIONID_FIELD_NUMBER = 1;
    private String sessionID_;
    /**
     * <code>string SessionID = 1;</code>
     * @return The sessionID.
     */
    @Override
    public String getSessionID() {
      return sessionID_;
    }
    /**
     * <code>string SessionID = 1;</code>
     * @return The bytes for sessionID.
     */
    @Override
    public ByteString
        getSessionIDBytes() {
      return ByteString.copyFromUtf8(sessionID_);
    }
    /**
     * <code>string SessionID = 1;</code>
     * @param value The sessionID to set.
     */
    private void setSessionID(
        String value) {
      value.getClass();
  sessionID_ = value;
    }
    /**
     * <code>string SessionID = 1;</code>
     */
    private void clearSessionID() {

      sessionID_ = getDefaultInstance().getSessionID();
    }
    /**
     * <code>string SessionID = 1;</code>
     * @param value The bytes for sessionID to set.
     */
    private void setSessionIDBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      sessionID_ = value.toStringUtf8();

    }

    public static final int SEQUENCE_FIELD_NUMBER = 2;
    private int sequence_;
    /**
     * <code>int32 Sequence = 2;</code>
     * @return The sequence.
     */
    @Override
    public int getSequence() {
      return sequence_;
    }
    /**
     * <code>int32 Sequence = 2;</code>
     * @param value The sequence to set.
     */
    private void setSequence(int value) {

      sequence_ = value;
    }
    /**
     * <code>int32 Sequence = 2;</code>
     */
    private void clearSequence() {

      sequence_ = 0;
    }

    public static final int STATUSCODE_FIELD_NUMBER = 3;
    private int statusCode_;
    /**
     * <code>int32 StatusCode = 3;</code>
     * @return The statusCode.
     */
    @Override
    public int getStatusCode() {
      return statusCode_;
    }
    /**
     * <code>int32 StatusCode = 3;</code>
     * @param value The statusCode to set.
     */
    private void setStatusCode(int value) {

      statusCode_ = value;
    }
    /**
     * <code>int32 StatusCode = 3;</code>
     */
    private void clearStatusCode() {

      statusCode_ = 0;
    }

    public static final int MESSAGE_FIELD_NUMBER = 4;
    private String message_;
    /**
     * <code>string Message = 4;</code>
     * @return The message.
     */
    @Override
    public String getMessage() {
      return message_;
    }
    /**
     * <code>string Message = 4;</code>
     * @return The bytes for message.
     */
    @Override
    public ByteString
        getMessageBytes() {
      return ByteString.copyFromUtf8(message_);
    }
    /**
     * <code>string Message = 4;</code>
     * @param value The message to set.
     */
    private void setMessage(
        String value) {
      value.getClass();
  message_ = value;
    }
    /**
     * <code>string Message = 4;</code>
     */
    private void clearMessage() {

      message_ = getDefaultInstance().getMessage();
    }
    /**
     * <code>string Message = 4;</code>
     * @param value The bytes for message to set.
     */
    private void setMessageBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      message_ = value.toStringUtf8();

    }

    public static final int BILLING_FIELD_NUMBER = 5;
    private Billing billing_;
    /**
     * <code>.data.speech.common.Billing Billing = 5;</code>
     */
    @Override
    public boolean hasBilling() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>.data.speech.common.Billing Billing = 5;</code>
     * @return The billing.
     */
    @Override
    public Billing getBilling() {
      return billing_ == null ? Billing.getDefaultInstance() : billing_;
    }
    /**
     * <code>.data.speech.common.Billing Billing = 5;</code>
     */
    private void setBilling(Billing value) {
      value.getClass();
  billing_ = value;
      bitField0_ |= 0x00000001;
    }
    /**
     * <code>.data.speech.common.Billing Billing = 5;</code>
     */
    private void mergeBilling(Billing value) {
      value.getClass();
  if (billing_ != null &&
        billing_ != Billing.getDefaultInstance()) {
      billing_ =
          Billing.newBuilder(billing_).mergeFrom(value).buildPartial();
    } else {
      billing_ = value;
    }
    bitField0_ |= 0x00000001;
    }
    /**
     * <code>.data.speech.common.Billing Billing = 5;</code>
     */
    private void clearBilling() {  billing_ = null;
      bitField0_ = (bitField0_ & ~0x00000001);
    }

    public static ResponseMeta parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ResponseMeta parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseMeta parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ResponseMeta parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseMeta parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static ResponseMeta parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ResponseMeta parseFrom(InputStream input)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseMeta parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseMeta parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ResponseMeta parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ResponseMeta parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static ResponseMeta parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ResponseMeta prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code data.speech.common.ResponseMeta}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          ResponseMeta, Builder> implements
        ResponseMetaOrBuilder {
      // Construct using data.speech.common.Rpcmeta.ResponseMeta.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string SessionID = 1;</code>
       * @return The sessionID.
       */
      @Override
      public String getSessionID() {
        return instance.getSessionID();
      }
      /**
       * <code>string SessionID = 1;</code>
       * @return The bytes for sessionID.
       */
      @Override
      public ByteString
          getSessionIDBytes() {
        return instance.getSessionIDBytes();
      }
      /**
       * <code>string SessionID = 1;</code>
       * @param value The sessionID to set.
       * @return This builder for chaining.
       */
      public Builder setSessionID(
          String value) {
        copyOnWrite();
        instance.setSessionID(value);
        return this;
      }
      /**
       * <code>string SessionID = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearSessionID() {
        copyOnWrite();
        instance.clearSessionID();
        return this;
      }
      /**
       * <code>string SessionID = 1;</code>
       * @param value The bytes for sessionID to set.
       * @return This builder for chaining.
       */
      public Builder setSessionIDBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSessionIDBytes(value);
        return this;
      }

      /**
       * <code>int32 Sequence = 2;</code>
       * @return The sequence.
       */
      @Override
      public int getSequence() {
        return instance.getSequence();
      }
      /**
       * <code>int32 Sequence = 2;</code>
       * @param value The sequence to set.
       * @return This builder for chaining.
       */
      public Builder setSequence(int value) {
        copyOnWrite();
        instance.setSequence(value);
        return this;
      }
      /**
       * <code>int32 Sequence = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearSequence() {
        copyOnWrite();
        instance.clearSequence();
        return this;
      }

      /**
       * <code>int32 StatusCode = 3;</code>
       * @return The statusCode.
       */
      @Override
      public int getStatusCode() {
        return instance.getStatusCode();
      }
      /**
       * <code>int32 StatusCode = 3;</code>
       * @param value The statusCode to set.
       * @return This builder for chaining.
       */
      public Builder setStatusCode(int value) {
        copyOnWrite();
        instance.setStatusCode(value);
        return this;
      }
      /**
       * <code>int32 StatusCode = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearStatusCode() {
        copyOnWrite();
        instance.clearStatusCode();
        return this;
      }

      /**
       * <code>string Message = 4;</code>
       * @return The message.
       */
      @Override
      public String getMessage() {
        return instance.getMessage();
      }
      /**
       * <code>string Message = 4;</code>
       * @return The bytes for message.
       */
      @Override
      public ByteString
          getMessageBytes() {
        return instance.getMessageBytes();
      }
      /**
       * <code>string Message = 4;</code>
       * @param value The message to set.
       * @return This builder for chaining.
       */
      public Builder setMessage(
          String value) {
        copyOnWrite();
        instance.setMessage(value);
        return this;
      }
      /**
       * <code>string Message = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearMessage() {
        copyOnWrite();
        instance.clearMessage();
        return this;
      }
      /**
       * <code>string Message = 4;</code>
       * @param value The bytes for message to set.
       * @return This builder for chaining.
       */
      public Builder setMessageBytes(
          ByteString value) {
        copyOnWrite();
        instance.setMessageBytes(value);
        return this;
      }

      /**
       * <code>.data.speech.common.Billing Billing = 5;</code>
       */
      @Override
      public boolean hasBilling() {
        return instance.hasBilling();
      }
      /**
       * <code>.data.speech.common.Billing Billing = 5;</code>
       * @return The billing.
       */
      @Override
      public Billing getBilling() {
        return instance.getBilling();
      }
      /**
       * <code>.data.speech.common.Billing Billing = 5;</code>
       */
      public Builder setBilling(Billing value) {
        copyOnWrite();
        instance.setBilling(value);
        return this;
        }
      /**
       * <code>.data.speech.common.Billing Billing = 5;</code>
       */
      public Builder setBilling(
          Billing.Builder builderForValue) {
        copyOnWrite();
        instance.setBilling(builderForValue.build());
        return this;
      }
      /**
       * <code>.data.speech.common.Billing Billing = 5;</code>
       */
      public Builder mergeBilling(Billing value) {
        copyOnWrite();
        instance.mergeBilling(value);
        return this;
      }
      /**
       * <code>.data.speech.common.Billing Billing = 5;</code>
       */
      public Builder clearBilling() {  copyOnWrite();
        instance.clearBilling();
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
          return new ResponseMeta();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "bitField0_",
            "sessionID_",
            "sequence_",
            "statusCode_",
            "message_",
            "billing_",
          };
          String info =
              "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208\u0002\u0004" +
              "\u0003\u0004\u0004\u0208\u0005\u1009\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<ResponseMeta> parser = PARSER;
          if (parser == null) {
            synchronized (ResponseMeta.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ResponseMeta>(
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


    private static final ResponseMeta DEFAULT_INSTANCE;
    static {
      ResponseMeta defaultInstance = new ResponseMeta();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        ResponseMeta.class, defaultInstance);
    }

    public static ResponseMeta getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ResponseMeta> PARSER;

    public static Parser<ResponseMeta> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface BillingOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    List<BillingItem>
        getItemsList();
    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    BillingItem getItems(int index);
    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    int getItemsCount();

    /**
     * <code>int64 DurationMsec = 2;</code>
     * @return The durationMsec.
     */
    long getDurationMsec();

    /**
     * <code>int64 WordCount = 3;</code>
     * @return The wordCount.
     */
    long getWordCount();
  }
  /**
   * Protobuf type {@code data.speech.common.Billing}
   */
  public  static final class Billing extends
      GeneratedMessageLite<
          Billing, Billing.Builder> implements
      BillingOrBuilder {
    private Billing() {
      items_ = emptyProtobufList();
    }
    public static final int ITEMS_FIELD_NUMBER = 1;
    private Internal.ProtobufList<BillingItem> items_;
    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    @Override
    public List<BillingItem> getItemsList() {
      return items_;
    }
    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    public List<? extends BillingItemOrBuilder>
        getItemsOrBuilderList() {
      return items_;
    }
    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    @Override
    public int getItemsCount() {
      return items_.size();
    }
    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    @Override
    public BillingItem getItems(int index) {
      return items_.get(index);
    }
    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    public BillingItemOrBuilder getItemsOrBuilder(
        int index) {
      return items_.get(index);
    }
    private void ensureItemsIsMutable() {
      Internal.ProtobufList<BillingItem> tmp = items_;
      if (!tmp.isModifiable()) {
        items_ =
            GeneratedMessageLite.mutableCopy(tmp);
      }
    }

    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    private void setItems(
        int index, BillingItem value) {
      value.getClass();
  ensureItemsIsMutable();
      items_.set(index, value);
    }
    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    private void addItems(BillingItem value) {
      value.getClass();
  ensureItemsIsMutable();
      items_.add(value);
    }
    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    private void addItems(
        int index, BillingItem value) {
      value.getClass();
  ensureItemsIsMutable();
      items_.add(index, value);
    }
    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    private void addAllItems(
        Iterable<? extends BillingItem> values) {
      ensureItemsIsMutable();
      AbstractMessageLite.addAll(
          values, items_);
    }
    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    private void clearItems() {
      items_ = emptyProtobufList();
    }
    /**
     * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
     */
    private void removeItems(int index) {
      ensureItemsIsMutable();
      items_.remove(index);
    }

    public static final int DURATIONMSEC_FIELD_NUMBER = 2;
    private long durationMsec_;
    /**
     * <code>int64 DurationMsec = 2;</code>
     * @return The durationMsec.
     */
    @Override
    public long getDurationMsec() {
      return durationMsec_;
    }
    /**
     * <code>int64 DurationMsec = 2;</code>
     * @param value The durationMsec to set.
     */
    private void setDurationMsec(long value) {

      durationMsec_ = value;
    }
    /**
     * <code>int64 DurationMsec = 2;</code>
     */
    private void clearDurationMsec() {

      durationMsec_ = 0L;
    }

    public static final int WORDCOUNT_FIELD_NUMBER = 3;
    private long wordCount_;
    /**
     * <code>int64 WordCount = 3;</code>
     * @return The wordCount.
     */
    @Override
    public long getWordCount() {
      return wordCount_;
    }
    /**
     * <code>int64 WordCount = 3;</code>
     * @param value The wordCount to set.
     */
    private void setWordCount(long value) {

      wordCount_ = value;
    }
    /**
     * <code>int64 WordCount = 3;</code>
     */
    private void clearWordCount() {

      wordCount_ = 0L;
    }

    public static Billing parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Billing parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Billing parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Billing parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Billing parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Billing parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Billing parseFrom(InputStream input)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Billing parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Billing parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Billing parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Billing parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Billing parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Billing prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code data.speech.common.Billing}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Billing, Builder> implements
        BillingOrBuilder {
      // Construct using data.speech.common.Rpcmeta.Billing.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
       */
      @Override
      public List<BillingItem> getItemsList() {
        return Collections.unmodifiableList(
            instance.getItemsList());
      }
      /**
       * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
       */
      @Override
      public int getItemsCount() {
        return instance.getItemsCount();
      }/**
       * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
       */
      @Override
      public BillingItem getItems(int index) {
        return instance.getItems(index);
      }
      /**
       * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
       */
      public Builder setItems(
          int index, BillingItem value) {
        copyOnWrite();
        instance.setItems(index, value);
        return this;
      }
      /**
       * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
       */
      public Builder setItems(
          int index, BillingItem.Builder builderForValue) {
        copyOnWrite();
        instance.setItems(index,
            builderForValue.build());
        return this;
      }
      /**
       * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
       */
      public Builder addItems(BillingItem value) {
        copyOnWrite();
        instance.addItems(value);
        return this;
      }
      /**
       * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
       */
      public Builder addItems(
          int index, BillingItem value) {
        copyOnWrite();
        instance.addItems(index, value);
        return this;
      }
      /**
       * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
       */
      public Builder addItems(
          BillingItem.Builder builderForValue) {
        copyOnWrite();
        instance.addItems(builderForValue.build());
        return this;
      }
      /**
       * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
       */
      public Builder addItems(
          int index, BillingItem.Builder builderForValue) {
        copyOnWrite();
        instance.addItems(index,
            builderForValue.build());
        return this;
      }
      /**
       * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
       */
      public Builder addAllItems(
          Iterable<? extends BillingItem> values) {
        copyOnWrite();
        instance.addAllItems(values);
        return this;
      }
      /**
       * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
       */
      public Builder clearItems() {
        copyOnWrite();
        instance.clearItems();
        return this;
      }
      /**
       * <code>repeated .data.speech.common.BillingItem Items = 1;</code>
       */
      public Builder removeItems(int index) {
        copyOnWrite();
        instance.removeItems(index);
        return this;
      }

      /**
       * <code>int64 DurationMsec = 2;</code>
       * @return The durationMsec.
       */
      @Override
      public long getDurationMsec() {
        return instance.getDurationMsec();
      }
      /**
       * <code>int64 DurationMsec = 2;</code>
       * @param value The durationMsec to set.
       * @return This builder for chaining.
       */
      public Builder setDurationMsec(long value) {
        copyOnWrite();
        instance.setDurationMsec(value);
        return this;
      }
      /**
       * <code>int64 DurationMsec = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearDurationMsec() {
        copyOnWrite();
        instance.clearDurationMsec();
        return this;
      }

      /**
       * <code>int64 WordCount = 3;</code>
       * @return The wordCount.
       */
      @Override
      public long getWordCount() {
        return instance.getWordCount();
      }
      /**
       * <code>int64 WordCount = 3;</code>
       * @param value The wordCount to set.
       * @return This builder for chaining.
       */
      public Builder setWordCount(long value) {
        copyOnWrite();
        instance.setWordCount(value);
        return this;
      }
      /**
       * <code>int64 WordCount = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearWordCount() {
        copyOnWrite();
        instance.clearWordCount();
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
          return new Billing();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "items_",
            BillingItem.class,
            "durationMsec_",
            "wordCount_",
          };
          String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u001b\u0002\u0002" +
              "\u0003\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<Billing> parser = PARSER;
          if (parser == null) {
            synchronized (Billing.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<Billing>(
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


    private static final Billing DEFAULT_INSTANCE;
    static {
      Billing defaultInstance = new Billing();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        Billing.class, defaultInstance);
    }

    public static Billing getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Billing> PARSER;

    public static Parser<Billing> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface BillingItemOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>string Unit = 1;</code>
     * @return The unit.
     */
    String getUnit();
    /**
     * <code>string Unit = 1;</code>
     * @return The bytes for unit.
     */
    ByteString
        getUnitBytes();

    /**
     * <code>float Quantity = 2;</code>
     * @return The quantity.
     */
    float getQuantity();
  }
  /**
   * Protobuf type {@code data.speech.common.BillingItem}
   */
  public  static final class BillingItem extends
      GeneratedMessageLite<
          BillingItem, BillingItem.Builder> implements
      BillingItemOrBuilder {
    private BillingItem() {
      unit_ = "";
    }
    public static final int UNIT_FIELD_NUMBER = 1;
    private String unit_;
    /**
     * <code>string Unit = 1;</code>
     * @return The unit.
     */
    @Override
    public String getUnit() {
      return unit_;
    }
    /**
     * <code>string Unit = 1;</code>
     * @return The bytes for unit.
     */
    @Override
    public ByteString
        getUnitBytes() {
      return ByteString.copyFromUtf8(unit_);
    }
    /**
     * <code>string Unit = 1;</code>
     * @param value The unit to set.
     */
    private void setUnit(
        String value) {
      value.getClass();
  unit_ = value;
    }
    /**
     * <code>string Unit = 1;</code>
     */
    private void clearUnit() {

      unit_ = getDefaultInstance().getUnit();
    }
    /**
     * <code>string Unit = 1;</code>
     * @param value The bytes for unit to set.
     */
    private void setUnitBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      unit_ = value.toStringUtf8();

    }

    public static final int QUANTITY_FIELD_NUMBER = 2;
    private float quantity_;
    /**
     * <code>float Quantity = 2;</code>
     * @return The quantity.
     */
    @Override
    public float getQuantity() {
      return quantity_;
    }
    /**
     * <code>float Quantity = 2;</code>
     * @param value The quantity to set.
     */
    private void setQuantity(float value) {

      quantity_ = value;
    }
    /**
     * <code>float Quantity = 2;</code>
     */
    private void clearQuantity() {

      quantity_ = 0F;
    }

    public static BillingItem parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BillingItem parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BillingItem parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BillingItem parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BillingItem parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BillingItem parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BillingItem parseFrom(InputStream input)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BillingItem parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BillingItem parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BillingItem parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BillingItem parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BillingItem parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(BillingItem prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code data.speech.common.BillingItem}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          BillingItem, Builder> implements
        BillingItemOrBuilder {
      // Construct using data.speech.common.Rpcmeta.BillingItem.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string Unit = 1;</code>
       * @return The unit.
       */
      @Override
      public String getUnit() {
        return instance.getUnit();
      }
      /**
       * <code>string Unit = 1;</code>
       * @return The bytes for unit.
       */
      @Override
      public ByteString
          getUnitBytes() {
        return instance.getUnitBytes();
      }
      /**
       * <code>string Unit = 1;</code>
       * @param value The unit to set.
       * @return This builder for chaining.
       */
      public Builder setUnit(
          String value) {
        copyOnWrite();
        instance.setUnit(value);
        return this;
      }
      /**
       * <code>string Unit = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearUnit() {
        copyOnWrite();
        instance.clearUnit();
        return this;
      }
      /**
       * <code>string Unit = 1;</code>
       * @param value The bytes for unit to set.
       * @return This builder for chaining.
       */
      public Builder setUnitBytes(
          ByteString value) {
        copyOnWrite();
        instance.setUnitBytes(value);
        return this;
      }

      /**
       * <code>float Quantity = 2;</code>
       * @return The quantity.
       */
      @Override
      public float getQuantity() {
        return instance.getQuantity();
      }
      /**
       * <code>float Quantity = 2;</code>
       * @param value The quantity to set.
       * @return This builder for chaining.
       */
      public Builder setQuantity(float value) {
        copyOnWrite();
        instance.setQuantity(value);
        return this;
      }
      /**
       * <code>float Quantity = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearQuantity() {
        copyOnWrite();
        instance.clearQuantity();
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
          return new BillingItem();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "unit_",
            "quantity_",
          };
          String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0001";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<BillingItem> parser = PARSER;
          if (parser == null) {
            synchronized (BillingItem.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<BillingItem>(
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


    private static final BillingItem DEFAULT_INSTANCE;
    static {
      BillingItem defaultInstance = new BillingItem();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        BillingItem.class, defaultInstance);
    }

    public static BillingItem getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<BillingItem> PARSER;

    public static Parser<BillingItem> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
