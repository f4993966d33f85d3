package data.speech.understanding;

import com.google.protobuf.AbstractMessageLite;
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
  public interface UserOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>string uid = 1;</code>
     */
    String getUid();
    /**
     * <code>string uid = 1;</code>
     */
    ByteString
        getUidBytes();

    /**
     * <code>string did = 2;</code>
     */
    String getDid();
    /**
     * <code>string did = 2;</code>
     */
    ByteString
        getDidBytes();

    /**
     * <code>string platform = 3;</code>
     */
    String getPlatform();
    /**
     * <code>string platform = 3;</code>
     */
    ByteString
        getPlatformBytes();

    /**
     * <code>string sdk_version = 4;</code>
     */
    String getSdkVersion();
    /**
     * <code>string sdk_version = 4;</code>
     */
    ByteString
        getSdkVersionBytes();

    /**
     * <code>string app_version = 5;</code>
     */
    String getAppVersion();
    /**
     * <code>string app_version = 5;</code>
     */
    ByteString
        getAppVersionBytes();
  }
  public  static final class User extends
      GeneratedMessageLite<
          User, User.Builder> implements
      UserOrBuilder {
    private User() {
      uid_ = "";
      did_ = "";
      platform_ = "";
      sdkVersion_ = "";
      appVersion_ = "";
    }
    public static final int UID_FIELD_NUMBER = 1;
    private String uid_;
    /**
     * <code>string uid = 1;</code>
     */
    public String getUid() {
      return uid_;
    }
    /**
     * <code>string uid = 1;</code>
     */
    public ByteString
        getUidBytes() {
      return ByteString.copyFromUtf8(uid_);
    }
    /**
     * <code>string uid = 1;</code>
     */
    private void setUid(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      uid_ = value;
    }
    /**
     * <code>string uid = 1;</code>
     */
    private void clearUid() {

      uid_ = getDefaultInstance().getUid();
    }
    /**
     * <code>string uid = 1;</code>
     */
    private void setUidBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  AbstractMessageLite.checkByteStringIsUtf8(value);
      uid_ = value.toStringUtf8();
    }

    public static final int DID_FIELD_NUMBER = 2;
    private String did_;
    /**
     * <code>string did = 2;</code>
     */
    public String getDid() {
      return did_;
    }
    /**
     * <code>string did = 2;</code>
     */
    public ByteString
        getDidBytes() {
      return ByteString.copyFromUtf8(did_);
    }
    /**
     * <code>string did = 2;</code>
     */
    private void setDid(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      did_ = value;
    }
    /**
     * <code>string did = 2;</code>
     */
    private void clearDid() {

      did_ = getDefaultInstance().getDid();
    }
    /**
     * <code>string did = 2;</code>
     */
    private void setDidBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  AbstractMessageLite.checkByteStringIsUtf8(value);
      did_ = value.toStringUtf8();
    }

    public static final int PLATFORM_FIELD_NUMBER = 3;
    private String platform_;
    /**
     * <code>string platform = 3;</code>
     */
    public String getPlatform() {
      return platform_;
    }
    /**
     * <code>string platform = 3;</code>
     */
    public ByteString
        getPlatformBytes() {
      return ByteString.copyFromUtf8(platform_);
    }
    /**
     * <code>string platform = 3;</code>
     */
    private void setPlatform(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      platform_ = value;
    }
    /**
     * <code>string platform = 3;</code>
     */
    private void clearPlatform() {

      platform_ = getDefaultInstance().getPlatform();
    }
    /**
     * <code>string platform = 3;</code>
     */
    private void setPlatformBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  AbstractMessageLite.checkByteStringIsUtf8(value);
      platform_ = value.toStringUtf8();
    }

    public static final int SDK_VERSION_FIELD_NUMBER = 4;
    private String sdkVersion_;
    /**
     * <code>string sdk_version = 4;</code>
     */
    public String getSdkVersion() {
      return sdkVersion_;
    }
    /**
     * <code>string sdk_version = 4;</code>
     */
    public ByteString
        getSdkVersionBytes() {
      return ByteString.copyFromUtf8(sdkVersion_);
    }
    /**
     * <code>string sdk_version = 4;</code>
     */
    private void setSdkVersion(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      sdkVersion_ = value;
    }
    /**
     * <code>string sdk_version = 4;</code>
     */
    private void clearSdkVersion() {

      sdkVersion_ = getDefaultInstance().getSdkVersion();
    }
    /**
     * <code>string sdk_version = 4;</code>
     */
    private void setSdkVersionBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  AbstractMessageLite.checkByteStringIsUtf8(value);
      sdkVersion_ = value.toStringUtf8();
    }

    public static final int APP_VERSION_FIELD_NUMBER = 5;
    private String appVersion_;
    /**
     * <code>string app_version = 5;</code>
     */
    public String getAppVersion() {
      return appVersion_;
    }
    /**
     * <code>string app_version = 5;</code>
     */
    public ByteString
        getAppVersionBytes() {
      return ByteString.copyFromUtf8(appVersion_);
    }
    /**
     * <code>string app_version = 5;</code>
     */
    private void setAppVersion(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      appVersion_ = value;
    }
    /**
     * <code>string app_version = 5;</code>
     */
    private void clearAppVersion() {

      appVersion_ = getDefaultInstance().getAppVersion();
    }
    /**
     * <code>string app_version = 5;</code>
     */
    private void setAppVersionBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  AbstractMessageLite.checkByteStringIsUtf8(value);
      appVersion_ = value.toStringUtf8();
    }

    public static User parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static User parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static User parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static User parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static User parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static User parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static User parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static User parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static User parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static User parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static User parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static User parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(User prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          User, Builder> implements
        UserOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string uid = 1;</code>
       */
      public String getUid() {
        return instance.getUid();
      }
      /**
       * <code>string uid = 1;</code>
       */
      public ByteString
          getUidBytes() {
        return instance.getUidBytes();
      }
      /**
       * <code>string uid = 1;</code>
       */
      public Builder setUid(
          String value) {
        copyOnWrite();
        instance.setUid(value);
        return this;
      }
      /**
       * <code>string uid = 1;</code>
       */
      public Builder clearUid() {
        copyOnWrite();
        instance.clearUid();
        return this;
      }
      /**
       * <code>string uid = 1;</code>
       */
      public Builder setUidBytes(
          ByteString value) {
        copyOnWrite();
        instance.setUidBytes(value);
        return this;
      }

      /**
       * <code>string did = 2;</code>
       */
      public String getDid() {
        return instance.getDid();
      }
      /**
       * <code>string did = 2;</code>
       */
      public ByteString
          getDidBytes() {
        return instance.getDidBytes();
      }
      /**
       * <code>string did = 2;</code>
       */
      public Builder setDid(
          String value) {
        copyOnWrite();
        instance.setDid(value);
        return this;
      }
      /**
       * <code>string did = 2;</code>
       */
      public Builder clearDid() {
        copyOnWrite();
        instance.clearDid();
        return this;
      }
      /**
       * <code>string did = 2;</code>
       */
      public Builder setDidBytes(
          ByteString value) {
        copyOnWrite();
        instance.setDidBytes(value);
        return this;
      }

      /**
       * <code>string platform = 3;</code>
       */
      public String getPlatform() {
        return instance.getPlatform();
      }
      /**
       * <code>string platform = 3;</code>
       */
      public ByteString
          getPlatformBytes() {
        return instance.getPlatformBytes();
      }
      /**
       * <code>string platform = 3;</code>
       */
      public Builder setPlatform(
          String value) {
        copyOnWrite();
        instance.setPlatform(value);
        return this;
      }
      /**
       * <code>string platform = 3;</code>
       */
      public Builder clearPlatform() {
        copyOnWrite();
        instance.clearPlatform();
        return this;
      }
      /**
       * <code>string platform = 3;</code>
       */
      public Builder setPlatformBytes(
          ByteString value) {
        copyOnWrite();
        instance.setPlatformBytes(value);
        return this;
      }

      /**
       * <code>string sdk_version = 4;</code>
       */
      public String getSdkVersion() {
        return instance.getSdkVersion();
      }
      /**
       * <code>string sdk_version = 4;</code>
       */
      public ByteString
          getSdkVersionBytes() {
        return instance.getSdkVersionBytes();
      }
      /**
       * <code>string sdk_version = 4;</code>
       */
      public Builder setSdkVersion(
          String value) {
        copyOnWrite();
        instance.setSdkVersion(value);
        return this;
      }
      /**
       * <code>string sdk_version = 4;</code>
       */
      public Builder clearSdkVersion() {
        copyOnWrite();
        instance.clearSdkVersion();
        return this;
      }
      /**
       * <code>string sdk_version = 4;</code>
       */
      public Builder setSdkVersionBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSdkVersionBytes(value);
        return this;
      }

      /**
       * <code>string app_version = 5;</code>
       */
      public String getAppVersion() {
        return instance.getAppVersion();
      }
      /**
       * <code>string app_version = 5;</code>
       */
      public ByteString
          getAppVersionBytes() {
        return instance.getAppVersionBytes();
      }
      /**
       * <code>string app_version = 5;</code>
       */
      public Builder setAppVersion(
          String value) {
        copyOnWrite();
        instance.setAppVersion(value);
        return this;
      }
      /**
       * <code>string app_version = 5;</code>
       */
      public Builder clearAppVersion() {
        copyOnWrite();
        instance.clearAppVersion();
        return this;
      }
      /**
       * <code>string app_version = 5;</code>
       */
      public Builder setAppVersionBytes(
          ByteString value) {
        copyOnWrite();
        instance.setAppVersionBytes(value);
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
          return new User();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
          // Field names and encoded schema for the lite runtime's reflection-free parser
          Object[] objects = new Object[] {
              "uid_",
              "did_",
              "platform_",
              "sdkVersion_",
              "appVersion_",
          };
          String info =
              "\0\u0005\0\0\u0001\u0005\u0005\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208";
          return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<User> parser = PARSER;
          if (parser == null) {
            synchronized (User.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<User>(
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


    private static final User DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new User();
      GeneratedMessageLite.registerDefaultInstance(
        User.class, DEFAULT_INSTANCE);
    }

    public static User getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<User> PARSER;

    public static Parser<User> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface AppOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>string work_flow_name = 1;</code>
     */
    String getWorkFlowName();
    /**
     * <code>string work_flow_name = 1;</code>
     */
    ByteString
        getWorkFlowNameBytes();
  }
  public  static final class App extends
      GeneratedMessageLite<
          App, App.Builder> implements
      AppOrBuilder {
    private App() {
      workFlowName_ = "";
    }
    public static final int WORK_FLOW_NAME_FIELD_NUMBER = 1;
    private String workFlowName_;
    /**
     * <code>string work_flow_name = 1;</code>
     */
    public String getWorkFlowName() {
      return workFlowName_;
    }
    /**
     * <code>string work_flow_name = 1;</code>
     */
    public ByteString
        getWorkFlowNameBytes() {
      return ByteString.copyFromUtf8(workFlowName_);
    }
    /**
     * <code>string work_flow_name = 1;</code>
     */
    private void setWorkFlowName(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      workFlowName_ = value;
    }
    /**
     * <code>string work_flow_name = 1;</code>
     */
    private void clearWorkFlowName() {

      workFlowName_ = getDefaultInstance().getWorkFlowName();
    }
    /**
     * <code>string work_flow_name = 1;</code>
     */
    private void setWorkFlowNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  AbstractMessageLite.checkByteStringIsUtf8(value);
      workFlowName_ = value.toStringUtf8();
    }

    public static App parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static App parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static App parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static App parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static App parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static App parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static App parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static App parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static App parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static App parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static App parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static App parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(App prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          App, Builder> implements
        AppOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string work_flow_name = 1;</code>
       */
      public String getWorkFlowName() {
        return instance.getWorkFlowName();
      }
      /**
       * <code>string work_flow_name = 1;</code>
       */
      public ByteString
          getWorkFlowNameBytes() {
        return instance.getWorkFlowNameBytes();
      }
      /**
       * <code>string work_flow_name = 1;</code>
       */
      public Builder setWorkFlowName(
          String value) {
        copyOnWrite();
        instance.setWorkFlowName(value);
        return this;
      }
      /**
       * <code>string work_flow_name = 1;</code>
       */
      public Builder clearWorkFlowName() {
        copyOnWrite();
        instance.clearWorkFlowName();
        return this;
      }
      /**
       * <code>string work_flow_name = 1;</code>
       */
      public Builder setWorkFlowNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setWorkFlowNameBytes(value);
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
          return new App();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
          // Field names and encoded schema for the lite runtime's reflection-free parser
          Object[] objects = new Object[] {
              "workFlowName_",
          };
          String info =
              "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\u0208";
          return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<App> parser = PARSER;
          if (parser == null) {
            synchronized (App.class) {
              parser = PARSER;
              if (parser == null) {
                parser = new DefaultInstanceBasedParser<App>(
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


    private static final App DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new App();
      GeneratedMessageLite.registerDefaultInstance(
        App.class, DEFAULT_INSTANCE);
    }

    public static App getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<App> PARSER;

    public static Parser<App> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

}
