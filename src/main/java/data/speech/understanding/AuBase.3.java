package data.speech.understanding;

public final class AuBase {
  public static final class ReqParams extends
      com.google.protobuf.GeneratedMessageLite<ReqParams,
        ReqParams.Builder> implements
      ReqParamsOrBuilder {
    // Presence bits of the optional fields, one bit per field.
    private int bitField0_;
    private String modelName_ = "";
    @java.lang.Override
    public String getModelName() {
      return modelName_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getModelNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(modelName_);
    }
    private String configName_ = "";
    @java.lang.Override
    public String getConfigName() {
      return configName_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getConfigNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(configName_);
    }

    private boolean enableVad_;
    @java.lang.Override
    public boolean hasEnableVad() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    @java.lang.Override
    public boolean getEnableVad() {
      return enableVad_;
    }

    private boolean enablePunc_;
    @java.lang.Override
    public boolean hasEnablePunc() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    @java.lang.Override
    public boolean getEnablePunc() {
      return enablePunc_;
    }

    private boolean enableItn_;
    @java.lang.Override
    public boolean hasEnableItn() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    @java.lang.Override
    public boolean getEnableItn() {
      return enableItn_;
    }

    private boolean enableDdc_;
    @java.lang.Override
    public boolean hasEnableDdc() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    @java.lang.Override
    public boolean getEnableDdc() {
      return enableDdc_;
    }

    private boolean enableResample_;
    @java.lang.Override
    public boolean hasEnableResample() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    @java.lang.Override
    public boolean getEnableResample() {
      return enableResample_;
    }

    private boolean vadSignal_;
    @java.lang.Override
    public boolean hasVadSignal() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    @java.lang.Override
    public boolean getVadSignal() {
      return vadSignal_;
    }

    private boolean enableTranslate_;
    @java.lang.Override
    public boolean hasEnableTranslate() {
      return ((bitField0_ & 0x00000040) != 0);
    }
    @java.lang.Override
    public boolean getEnableTranslate() {
      return enableTranslate_;
    }

    private boolean disableEndPunc_;
    @java.lang.Override
    public boolean hasDisableEndPunc() {
      return ((bitField0_ & 0x00000080) != 0);
    }
    @java.lang.Override
    public boolean getDisableEndPunc() {
      return disableEndPunc_;
    }

    private boolean enableSpeakerInfo_;
    @java.lang.Override
    public boolean hasEnableSpeakerInfo() {
      return ((bitField0_ & 0x00000100) != 0);
    }
    @java.lang.Override
    public boolean getEnableSpeakerInfo() {
      return enableSpeakerInfo_;
    }

    private boolean enableChannelSplit_;
    @java.lang.Override
    public boolean hasEnableChannelSplit() {
      return ((bitField0_ & 0x00000200) != 0);
    }
    @java.lang.Override
    public boolean getEnableChannelSplit() {
      return enableChannelSplit_;
    }

    private String appLang_ = "";
    @java.lang.Override
    public String getAppLang() {
      return appLang_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppLangBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(appLang_);
    }

    private String country_ = "";
    @java.lang.Override
    public String getCountry() {
      return country_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCountryBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(country_);
    }

    private String audioType_ = "";
    @java.lang.Override
    public String getAudioType() {
      return audioType_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAudioTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(audioType_);
    }

    private boolean enableLid_;
    @java.lang.Override
    public boolean hasEnableLid() {
      return ((bitField0_ & 0x00000400) != 0);
    }
    @java.lang.Override
    public boolean getEnableLid() {
      return enableLid_;
    }

    private int reco2ActNumSpk_;
    @java.lang.Override
    public int getReco2ActNumSpk() {
      return reco2ActNumSpk_;
    }

    private int reco2MaxNumSpk_;
    @java.lang.Override
    public int getReco2MaxNumSpk() {
      return reco2MaxNumSpk_;
    }

    private boolean enableInterrupt_;
    @java.lang.Override
    public boolean hasEnableInterrupt() {
      return ((bitField0_ & 0x00000800) != 0);
    }
    @java.lang.Override
    public boolean getEnableInterrupt() {
      return enableInterrupt_;
    }

    private boolean vadSegment_;
    @java.lang.Override
    public boolean hasVadSegment() {
      return ((bitField0_ & 0x00001000) != 0);
    }
    @java.lang.Override
    public boolean getVadSegment() {
      return vadSegment_;
    }

    private int startSilenceTime_;
    @java.lang.Override
    public int getStartSilenceTime() {
      return startSilenceTime_;
    }

    private int endSilenceTime_;
    @java.lang.Override
    public int getEndSilenceTime() {
      return endSilenceTime_;
    }

    private int vadSilenceTime_;
    @java.lang.Override
    public int getVadSilenceTime() {
      return vadSilenceTime_;
    }

    private int minSilenceTime_;
    @java.lang.Override
    public int getMinSilenceTime() {
      return minSilenceTime_;
    }

    private String vadMode_ = "";
    @java.lang.Override
    public String getVadMode() {
      return vadMode_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getVadModeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(vadMode_);
    }

    private int vadSegmentDuration_;
    @java.lang.Override
    public int getVadSegmentDuration() {
      return vadSegmentDuration_;
    }

    private int endWindowSize_;
    @java.lang.Override
    public int getEndWindowSize() {
      return endWindowSize_;
    }

    private int forceToSpeechTime_;
    @java.lang.Override
    public int getForceToSpeechTime() {
      return forceToSpeechTime_;
    }

    private Corpus corpus_;
    @java.lang.Override
    public boolean hasCorpus() {
      return ((bitField0_ & 0x00800000) != 0);
    }
    @java.lang.Override
    public Corpus getCorpus() {
      return corpus_ == null ? Corpus.getDefaultInstance() : corpus_;
    }

    private AsrNotification notification_;
    @java.lang.Override
    public boolean hasNotification() {
      return ((bitField0_ & 0x01000000) != 0);
    }
    @java.lang.Override
    public AsrNotification getNotification() {
      return notification_ == null ? AsrNotification.getDefaultInstance() : notification_;
    }

    private String sensitiveWordsFilter_ = "";
    @java.lang.Override
    public String getSensitiveWordsFilter() {
      return sensitiveWordsFilter_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSensitiveWordsFilterBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(sensitiveWordsFilter_);
    }

    private boolean showVolumeV_;
    @java.lang.Override
    public boolean hasShowVolumeV() {
      return ((bitField0_ & 0x00100000) != 0);
    }
    @java.lang.Override
    public boolean getShowVolumeV() {
      return showVolumeV_;
    }

    private boolean showUtterances_;
    @java.lang.Override
    public boolean hasShowUtterances() {
      return ((bitField0_ & 0x00008000) != 0);
    }
    @java.lang.Override
    public boolean getShowUtterances() {
      return showUtterances_;
    }

    private boolean showWords_;
    @java.lang.Override
    public boolean hasShowWords() {
      return ((bitField0_ & 0x00010000) != 0);
    }
    @java.lang.Override
    public boolean getShowWords() {
      return showWords_;
    }

    private boolean showDuration_;
    @java.lang.Override
    public boolean hasShowDuration() {
      return ((bitField0_ & 0x00020000) != 0);
    }
    @java.lang.Override
    public boolean getShowDuration() {
      return showDuration_;
    }

    private boolean showLanguage_;
    @java.lang.Override
    public boolean hasShowLanguage() {
      return ((bitField0_ & 0x00040000) != 0);
    }
    @java.lang.Override
    public boolean getShowLanguage() {
      return showLanguage_;
    }

    private boolean showVolume_;
    @java.lang.Override
    public boolean hasShowVolume() {
      return ((bitField0_ & 0x00080000) != 0);
    }
    @java.lang.Override
    public boolean getShowVolume() {
      return showVolume_;
    }

    private boolean showSpeechRate_;
    @java.lang.Override
    public boolean hasShowSpeechRate() {
      return ((bitField0_ & 0x00200000) != 0);
    }
    @java.lang.Override
    public boolean getShowSpeechRate() {
      return showSpeechRate_;
    }

    private boolean showPrefetch_;
    @java.lang.Override
    public boolean hasShowPrefetch() {
      return ((bitField0_ & 0x00400000) != 0);
    }
    @java.lang.Override
    public boolean getShowPrefetch() {
      return showPrefetch_;
    }

    private String resultType_ = "";
    @java.lang.Override
    public String getResultType() {
      return resultType_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getResultTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(resultType_);
    }

    private boolean enableNonstream_;
    @java.lang.Override
    public boolean hasEnableNonstream() {
      return ((bitField0_ & 0x00004000) != 0);
    }
    @java.lang.Override
    public boolean getEnableNonstream() {
      return enableNonstream_;
    }

    private boolean enableOriText_;
    @java.lang.Override
    public boolean hasEnableOriText() {
      return ((bitField0_ & 0x00002000) != 0);
    }
    @java.lang.Override
    public boolean getEnableOriText() {
      return enableOriText_;
    }

    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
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
              "modelName_",
              "configName_",
              "enableVad_",
              "enablePunc_",
              "enableItn_",
              "enableDdc_",
              "enableResample_",
              "vadSignal_",
              "enableTranslate_",
              "disableEndPunc_",
              "enableSpeakerInfo_",
              "enableChannelSplit_",
              "appLang_",
              "country_",
              "audioType_",
              "enableLid_",
              "reco2ActNumSpk_",
              "reco2MaxNumSpk_",
              "enableInterrupt_",
              "vadSegment_",
              "enableOriText_",
              "enableNonstream_",
              "showUtterances_",
              "showWords_",
              "showDuration_",
              "showLanguage_",
              "showVolume_",
              "showSpeechRate_",
              "showPrefetch_",
              "resultType_",
              "startSilenceTime_",
              "endSilenceTime_",
              "vadSilenceTime_",
              "minSilenceTime_",
              "vadMode_",
              "vadSegmentDuration_",
              "endWindowSize_",
              "forceToSpeechTime_",
              "corpus_",
              "notification_",
              "sensitiveWordsFilter_",
              "showVolumeV_",
            };
            // Encoded field layout of the message, read by the protobuf runtime.
            String info =
                "\u0000*\u0000\u0001\u0001\u016a*\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
                "\u1007\u0000\u0004\u1007\u0001\u0005\u1007\u0002\u0006\u1007\u0003\u0007\u1007" +
                "\u0004\b\u1007\u0005\t\u1007\u0006\n\u1007\u0007\u000b\u1007\b\f\u1007\t\r\u0208" +
                "\u000e\u0208\u000f\u0208\u0010\u1007\n\u0011\u0004\u0012\u0004\u0013\u1007\u000b" +
                "\u0014\u1007\f\u0015\u1007\r\u0016\u1007\u000e\u001f\u1007\u000f \u1007\u0010!" +
                "\u1007\u0011\"\u1007\u0012#\u1007\u0013%\u1007\u0015&\u1007\u0016'\u0208=\u0004" +
                ">\u0004?\u0004@\u0004A\u0208B\u0004C\u0004D\u0004d\u1009\u0017e\u1009\u0018f\u0208" +
                "\u016a\u1007\u0014";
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

    private static final ReqParams DEFAULT_INSTANCE = new ReqParams();

    private static volatile com.google.protobuf.Parser<ReqParams> PARSER;
  }

}
