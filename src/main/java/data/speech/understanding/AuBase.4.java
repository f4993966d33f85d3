package data.speech.understanding;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Holder for the nested message types. ReqParams is the one shown here.
 */
final public class AuBase{
  /**
   * Immutable request message. Every change goes through Builder, and each build() yields a
   * separate snapshot.
   */
  public static final class ReqParams extends
      GeneratedMessageLite<ReqParams, ReqParams.Builder> implements
      ReqParamsOrBuilder {
    /**
     * Mutable builder for ReqParams. Like other protobuf builders it has no locking, so one
     * builder must not be shared across threads while it is being changed. Every mutator returns
     * this, so calls can be chained.
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          ReqParams, ReqParams.Builder> implements
          ReqParamsOrBuilder {
      // Lets code outside the builder reach the private constructor.
      public Builder(AccessMarker marker) {
        // Delegates to the private constructor, so a builder made this way also starts from the
        // default instance with every field unset.
        this();
      }

      /**
       * Replaces the whole corpus message. Use mergeCorpus to keep fields already set on the
       * current one.
       */
      public Builder setCorpus(Corpus value) {
        // copyOnWrite must run before each write. It detaches the instance from any message that
        // build() has already returned, so earlier results stay unchanged. Every mutator below
        // relies on this same first step.
        copyOnWrite();
        ReqParams.setCorpus(instance, value);
        return this;
      }

      /**
       * Replaces the whole notification message. Use mergeNotification to combine it with the
       * current one.
       */
      public Builder setNotification(AsrNotification value) {
        copyOnWrite();
        ReqParams.setNotification(instance, value);
        return this;
      }

      /**
       * The starting state is the default instance, so every getter returns its empty, false or 0
       * value and every has method returns false until a setter runs.
       */
      private Builder() {
        super(ReqParams.defaultInstance());
      }

      /**
       * The sub-builder is built at this call, so its state is copied now. Later changes to
       * builderForValue do not reach this builder or its messages.
       */
      public Builder setCorpus(
          Corpus.Builder builderForValue) {
        copyOnWrite();
        ReqParams.setCorpus(instance, builderForValue.build());
        return this;
      }

      /**
       * As with setCorpus(Corpus.Builder), the value is taken at this call. Later edits to
       * builderForValue are not seen here.
       */
      public Builder setNotification(
          AsrNotification.Builder builderForValue) {
        copyOnWrite();
        ReqParams.setNotification(instance, builderForValue.build());
        return this;
      }

      /**
       * Clearing a string field returns it to its default, and getAppLang then reads as empty. No
       * has method exists for this field, so a cleared value cannot be told apart from one set
       * explicitly to the default. The same holds for the other string fields.
       */
      public Builder clearAppLang() {
        copyOnWrite();
        ReqParams.clearAppLang(instance);
        return this;
      }

      public Builder clearAudioType() {
        copyOnWrite();
        ReqParams.clearAudioType(instance);
        return this;
      }

      public Builder clearConfigName() {
        copyOnWrite();
        ReqParams.clearConfigName(instance);
        return this;
      }

      /**
       * Removes the corpus entirely, so hasCorpus becomes false. This differs from setting an
       * empty Corpus, which still counts as present.
       */
      public Builder clearCorpus() {
        copyOnWrite();
        ReqParams.clearCorpus(instance);
        return this;
      }

      public Builder clearCountry() {
        copyOnWrite();
        ReqParams.clearCountry(instance);
        return this;
      }

      /**
       * The boolean fields have has methods, so clearing one is not the same as setting it to
       * false. After clear, hasDisableEndPunc returns false. After setDisableEndPunc(false) it
       * returns true. Every other clear on a boolean field behaves the same way.
       */
      public Builder clearDisableEndPunc() {
        copyOnWrite();
        ReqParams.clearDisableEndPunc(instance);
        return this;
      }

      public Builder clearEnableChannelSplit() {
        copyOnWrite();
        ReqParams.clearEnableChannelSplit(instance);
        return this;
      }

      public Builder clearEnableDdc() {
        copyOnWrite();
        ReqParams.clearEnableDdc(instance);
        return this;
      }

      public Builder clearEnableInterrupt() {
        copyOnWrite();
        ReqParams.clearEnableInterrupt(instance);
        return this;
      }

      public Builder clearEnableItn() {
        copyOnWrite();
        ReqParams.clearEnableItn(instance);
        return this;
      }

      public Builder clearEnableLid() {
        copyOnWrite();
        ReqParams.clearEnableLid(instance);
        return this;
      }

      public Builder clearEnableNonstream() {
        copyOnWrite();
        ReqParams.clearEnableNonstream(instance);
        return this;
      }

      public Builder clearEnableOriText() {
        copyOnWrite();
        ReqParams.clearEnableOriText(instance);
        return this;
      }

      public Builder clearEnablePunc() {
        copyOnWrite();
        ReqParams.clearEnablePunc(instance);
        return this;
      }

      public Builder clearEnableResample() {
        copyOnWrite();
        ReqParams.clearEnableResample(instance);
        return this;
      }

      public Builder clearEnableSpeakerInfo() {
        copyOnWrite();
        ReqParams.clearEnableSpeakerInfo(instance);
        return this;
      }

      public Builder clearEnableTranslate() {
        copyOnWrite();
        ReqParams.clearEnableTranslate(instance);
        return this;
      }

      public Builder clearEnableVad() {
        copyOnWrite();
        ReqParams.clearEnableVad(instance);
        return this;
      }

      /**
       * Int fields have no has method. After clear the getter returns 0, the same as an explicit
       * setEndSilenceTime(0), so 0 cannot mean "unset" to readers of this builder. This applies to
       * every int field.
       */
      public Builder clearEndSilenceTime() {
        copyOnWrite();
        ReqParams.clearEndSilenceTime(instance);
        return this;
      }

      public Builder clearEndWindowSize() {
        copyOnWrite();
        ReqParams.clearEndWindowSize(instance);
        return this;
      }

      public Builder clearForceToSpeechTime() {
        copyOnWrite();
        ReqParams.clearForceToSpeechTime(instance);
        return this;
      }

      public Builder clearMinSilenceTime() {
        copyOnWrite();
        ReqParams.clearMinSilenceTime(instance);
        return this;
      }

      public Builder clearModelName() {
        copyOnWrite();
        ReqParams.clearModelName(instance);
        return this;
      }

      /**
       * Removes the notification, so hasNotification becomes false.
       */
      public Builder clearNotification() {
        copyOnWrite();
        ReqParams.clearNotification(instance);
        return this;
      }

      public Builder clearReco2ActNumSpk() {
        copyOnWrite();
        ReqParams.clearReco2ActNumSpk(instance);
        return this;
      }

      public Builder clearReco2MaxNumSpk() {
        copyOnWrite();
        ReqParams.clearReco2MaxNumSpk(instance);
        return this;
      }

      public Builder clearResultType() {
        copyOnWrite();
        ReqParams.clearResultType(instance);
        return this;
      }

      public Builder clearSensitiveWordsFilter() {
        copyOnWrite();
        ReqParams.clearSensitiveWordsFilter(instance);
        return this;
      }

      public Builder clearShowDuration() {
        copyOnWrite();
        ReqParams.clearShowDuration(instance);
        return this;
      }

      public Builder clearShowLanguage() {
        copyOnWrite();
        ReqParams.clearShowLanguage(instance);
        return this;
      }

      public Builder clearShowPrefetch() {
        copyOnWrite();
        ReqParams.clearShowPrefetch(instance);
        return this;
      }

      public Builder clearShowSpeechRate() {
        copyOnWrite();
        ReqParams.clearShowSpeechRate(instance);
        return this;
      }

      public Builder clearShowUtterances() {
        copyOnWrite();
        ReqParams.clearShowUtterances(instance);
        return this;
      }

      public Builder clearShowVolume() {
        copyOnWrite();
        ReqParams.clearShowVolume(instance);
        return this;
      }

      public Builder clearShowVolumeV() {
        copyOnWrite();
        ReqParams.clearShowVolumeV(instance);
        return this;
      }

      public Builder clearShowWords() {
        copyOnWrite();
        ReqParams.clearShowWords(instance);
        return this;
      }

      public Builder clearStartSilenceTime() {
        copyOnWrite();
        ReqParams.clearStartSilenceTime(instance);
        return this;
      }

      public Builder clearVadMode() {
        copyOnWrite();
        ReqParams.clearVadMode(instance);
        return this;
      }

      public Builder clearVadSegment() {
        copyOnWrite();
        ReqParams.clearVadSegment(instance);
        return this;
      }

      public Builder clearVadSegmentDuration() {
        copyOnWrite();
        ReqParams.clearVadSegmentDuration(instance);
        return this;
      }

      public Builder clearVadSignal() {
        copyOnWrite();
        ReqParams.clearVadSignal(instance);
        return this;
      }

      public Builder clearVadSilenceTime() {
        copyOnWrite();
        ReqParams.clearVadSilenceTime(instance);
        return this;
      }

      /**
       * Getters read the builder's current instance. They reflect every change made so far,
       * including changes not yet passed to build().
       */
      @Override
      public String getAppLang() {
        return instance.getAppLang();
      }

      /**
       * Byte form of the same field that getAppLang reads. Both forms view one value, so
       * setAppLang and setAppLangBytes overwrite each other. The other string fields pair their
       * String and ByteString accessors the same way.
       */
      @Override
      public ByteString
          getAppLangBytes() {
        return instance.getAppLangBytes();
      }

      @Override
      public String getAudioType() {
        return instance.getAudioType();
      }

      @Override
      public ByteString
          getAudioTypeBytes() {
        return instance.getAudioTypeBytes();
      }

      @Override
      public String getConfigName() {
        return instance.getConfigName();
      }

      @Override
      public ByteString
          getConfigNameBytes() {
        return instance.getConfigNameBytes();
      }

      /**
       * When no corpus is set, this returns the default Corpus, never null. Check hasCorpus to
       * tell the two cases apart.
       */
      @Override
      public Corpus getCorpus() {
        return instance.getCorpus();
      }

      @Override
      public String getCountry() {
        return instance.getCountry();
      }

      @Override
      public ByteString
          getCountryBytes() {
        return instance.getCountryBytes();
      }

      @Override
      public boolean getDisableEndPunc() {
        return instance.getDisableEndPunc();
      }

      @Override
      public boolean getEnableChannelSplit() {
        return instance.getEnableChannelSplit();
      }

      @Override
      public boolean getEnableDdc() {
        return instance.getEnableDdc();
      }

      @Override
      public boolean getEnableInterrupt() {
        return instance.getEnableInterrupt();
      }

      @Override
      public boolean getEnableItn() {
        return instance.getEnableItn();
      }

      @Override
      public boolean getEnableLid() {
        return instance.getEnableLid();
      }

      @Override
      public boolean getEnableNonstream() {
        return instance.getEnableNonstream();
      }

      @Override
      public boolean getEnableOriText() {
        return instance.getEnableOriText();
      }

      @Override
      public boolean getEnablePunc() {
        return instance.getEnablePunc();
      }

      @Override
      public boolean getEnableResample() {
        return instance.getEnableResample();
      }

      @Override
      public boolean getEnableSpeakerInfo() {
        return instance.getEnableSpeakerInfo();
      }

      @Override
      public boolean getEnableTranslate() {
        return instance.getEnableTranslate();
      }

      @Override
      public boolean getEnableVad() {
        return instance.getEnableVad();
      }

      @Override
      public int getEndSilenceTime() {
        return instance.getEndSilenceTime();
      }

      @Override
      public int getEndWindowSize() {
        return instance.getEndWindowSize();
      }

      @Override
      public int getForceToSpeechTime() {
        return instance.getForceToSpeechTime();
      }

      @Override
      public int getMinSilenceTime() {
        return instance.getMinSilenceTime();
      }

      @Override
      public String getModelName() {
        return instance.getModelName();
      }

      @Override
      public ByteString
          getModelNameBytes() {
        return instance.getModelNameBytes();
      }

      /**
       * When no notification is set, this returns the default AsrNotification, never null. Check
       * hasNotification first when absence matters.
       */
      @Override
      public AsrNotification getNotification() {
        return instance.getNotification();
      }

      @Override
      public int getReco2ActNumSpk() {
        return instance.getReco2ActNumSpk();
      }

      @Override
      public int getReco2MaxNumSpk() {
        return instance.getReco2MaxNumSpk();
      }

      @Override
      public String getResultType() {
        return instance.getResultType();
      }

      @Override
      public ByteString
          getResultTypeBytes() {
        return instance.getResultTypeBytes();
      }

      @Override
      public String getSensitiveWordsFilter() {
        return instance.getSensitiveWordsFilter();
      }

      @Override
      public ByteString
          getSensitiveWordsFilterBytes() {
        return instance.getSensitiveWordsFilterBytes();
      }

      @Override
      public boolean getShowDuration() {
        return instance.getShowDuration();
      }

      @Override
      public boolean getShowLanguage() {
        return instance.getShowLanguage();
      }

      @Override
      public boolean getShowPrefetch() {
        return instance.getShowPrefetch();
      }

      @Override
      public boolean getShowSpeechRate() {
        return instance.getShowSpeechRate();
      }

      @Override
      public boolean getShowUtterances() {
        return instance.getShowUtterances();
      }

      @Override
      public boolean getShowVolume() {
        return instance.getShowVolume();
      }

      @Override
      public boolean getShowVolumeV() {
        return instance.getShowVolumeV();
      }

      @Override
      public boolean getShowWords() {
        return instance.getShowWords();
      }

      @Override
      public int getStartSilenceTime() {
        return instance.getStartSilenceTime();
      }

      @Override
      public String getVadMode() {
        return instance.getVadMode();
      }

      @Override
      public ByteString
          getVadModeBytes() {
        return instance.getVadModeBytes();
      }

      @Override
      public boolean getVadSegment() {
        return instance.getVadSegment();
      }

      @Override
      public int getVadSegmentDuration() {
        return instance.getVadSegmentDuration();
      }

      @Override
      public boolean getVadSignal() {
        return instance.getVadSignal();
      }

      @Override
      public int getVadSilenceTime() {
        return instance.getVadSilenceTime();
      }

      /**
       * Presence checks exist only for the two message fields and the boolean fields. String and
       * int fields offer no way to detect whether they were set.
       */
      @Override
      public boolean hasCorpus() {
        return instance.hasCorpus();
      }

      @Override
      public boolean hasDisableEndPunc() {
        return instance.hasDisableEndPunc();
      }

      @Override
      public boolean hasEnableChannelSplit() {
        return instance.hasEnableChannelSplit();
      }

      @Override
      public boolean hasEnableDdc() {
        return instance.hasEnableDdc();
      }

      @Override
      public boolean hasEnableInterrupt() {
        return instance.hasEnableInterrupt();
      }

      @Override
      public boolean hasEnableItn() {
        return instance.hasEnableItn();
      }

      @Override
      public boolean hasEnableLid() {
        return instance.hasEnableLid();
      }

      @Override
      public boolean hasEnableNonstream() {
        return instance.hasEnableNonstream();
      }

      @Override
      public boolean hasEnableOriText() {
        return instance.hasEnableOriText();
      }

      @Override
      public boolean hasEnablePunc() {
        return instance.hasEnablePunc();
      }

      @Override
      public boolean hasEnableResample() {
        return instance.hasEnableResample();
      }

      @Override
      public boolean hasEnableSpeakerInfo() {
        return instance.hasEnableSpeakerInfo();
      }

      @Override
      public boolean hasEnableTranslate() {
        return instance.hasEnableTranslate();
      }

      @Override
      public boolean hasEnableVad() {
        return instance.hasEnableVad();
      }

      @Override
      public boolean hasNotification() {
        return instance.hasNotification();
      }

      @Override
      public boolean hasShowDuration() {
        return instance.hasShowDuration();
      }

      @Override
      public boolean hasShowLanguage() {
        return instance.hasShowLanguage();
      }

      @Override
      public boolean hasShowPrefetch() {
        return instance.hasShowPrefetch();
      }

      @Override
      public boolean hasShowSpeechRate() {
        return instance.hasShowSpeechRate();
      }

      @Override
      public boolean hasShowUtterances() {
        return instance.hasShowUtterances();
      }

      @Override
      public boolean hasShowVolume() {
        return instance.hasShowVolume();
      }

      @Override
      public boolean hasShowVolumeV() {
        return instance.hasShowVolumeV();
      }

      @Override
      public boolean hasShowWords() {
        return instance.hasShowWords();
      }

      @Override
      public boolean hasVadSegment() {
        return instance.hasVadSegment();
      }

      @Override
      public boolean hasVadSignal() {
        return instance.hasVadSignal();
      }

      /**
       * Merges into the current corpus instead of replacing it. Under protobuf merge rules, fields
       * set in value win, and fields unset in value keep what was there. If no corpus was set, the
       * result equals value.
       */
      public Builder mergeCorpus(Corpus value) {
        copyOnWrite();
        ReqParams.mergeCorpus(instance, value);
        return this;
      }

      /**
       * Same merge rules as mergeCorpus, applied to the notification field.
       */
      public Builder mergeNotification(AsrNotification value) {
        copyOnWrite();
        ReqParams.mergeNotification(instance, value);
        return this;
      }

      /**
       * The last write wins between this method and setAppLangBytes, because both store into the
       * same field.
       */
      public Builder setAppLang(
          String value) {
        copyOnWrite();
        ReqParams.setAppLang(instance, value);
        return this;
      }

      public Builder setAppLangBytes(
          ByteString value) {
        copyOnWrite();
        ReqParams.setAppLangBytes(instance, value);
        return this;
      }

      public Builder setAudioType(
          String value) {
        copyOnWrite();
        ReqParams.setAudioType(instance, value);
        return this;
      }

      public Builder setAudioTypeBytes(
          ByteString value) {
        copyOnWrite();
        ReqParams.setAudioTypeBytes(instance, value);
        return this;
      }

      public Builder setConfigName(
          String value) {
        copyOnWrite();
        ReqParams.setConfigName(instance, value);
        return this;
      }

      public Builder setConfigNameBytes(
          ByteString value) {
        copyOnWrite();
        ReqParams.setConfigNameBytes(instance, value);
        return this;
      }

      public Builder setCountry(
          String value) {
        copyOnWrite();
        ReqParams.setCountry(instance, value);
        return this;
      }

      public Builder setCountryBytes(
          ByteString value) {
        copyOnWrite();
        ReqParams.setCountryBytes(instance, value);
        return this;
      }

      /**
       * Any explicit value, including false, marks the field as present for hasDisableEndPunc.
       * Every boolean setter below works the same way.
       */
      public Builder setDisableEndPunc(boolean value) {
        copyOnWrite();
        ReqParams.setDisableEndPunc(instance, value);
        return this;
      }

      public Builder setEnableChannelSplit(boolean value) {
        copyOnWrite();
        ReqParams.setEnableChannelSplit(instance, value);
        return this;
      }

      public Builder setEnableDdc(boolean value) {
        copyOnWrite();
        ReqParams.setEnableDdc(instance, value);
        return this;
      }

      public Builder setEnableInterrupt(boolean value) {
        copyOnWrite();
        ReqParams.setEnableInterrupt(instance, value);
        return this;
      }

      public Builder setEnableItn(boolean value) {
        copyOnWrite();
        ReqParams.setEnableItn(instance, value);
        return this;
      }

      public Builder setEnableLid(boolean value) {
        copyOnWrite();
        ReqParams.setEnableLid(instance, value);
        return this;
      }

      public Builder setEnableNonstream(boolean value) {
        copyOnWrite();
        ReqParams.setEnableNonstream(instance, value);
        return this;
      }

      public Builder setEnableOriText(boolean value) {
        copyOnWrite();
        ReqParams.setEnableOriText(instance, value);
        return this;
      }

      public Builder setEnablePunc(boolean value) {
        copyOnWrite();
        ReqParams.setEnablePunc(instance, value);
        return this;
      }

      public Builder setEnableResample(boolean value) {
        copyOnWrite();
        ReqParams.setEnableResample(instance, value);
        return this;
      }

      public Builder setEnableSpeakerInfo(boolean value) {
        copyOnWrite();
        ReqParams.setEnableSpeakerInfo(instance, value);
        return this;
      }

      public Builder setEnableTranslate(boolean value) {
        copyOnWrite();
        ReqParams.setEnableTranslate(instance, value);
        return this;
      }

      public Builder setEnableVad(boolean value) {
        copyOnWrite();
        ReqParams.setEnableVad(instance, value);
        return this;
      }

      /**
       * The builder does no range check, so negative or very large values are passed to the
       * message as given. Any limits are up to whatever reads the request. The other int setters
       * behave the same.
       */
      public Builder setEndSilenceTime(int value) {
        copyOnWrite();
        ReqParams.setEndSilenceTime(instance, value);
        return this;
      }

      public Builder setEndWindowSize(int value) {
        copyOnWrite();
        ReqParams.setEndWindowSize(instance, value);
        return this;
      }

      public Builder setForceToSpeechTime(int value) {
        copyOnWrite();
        ReqParams.setForceToSpeechTime(instance, value);
        return this;
      }

      public Builder setMinSilenceTime(int value) {
        copyOnWrite();
        ReqParams.setMinSilenceTime(instance, value);
        return this;
      }

      public Builder setModelName(
          String value) {
        copyOnWrite();
        ReqParams.setModelName(instance, value);
        return this;
      }

      public Builder setModelNameBytes(
          ByteString value) {
        copyOnWrite();
        ReqParams.setModelNameBytes(instance, value);
        return this;
      }

      /**
       * Nothing here relates this value to setReco2MaxNumSpk. The builder accepts any pair of
       * values, including an actual count larger than the maximum.
       */
      public Builder setReco2ActNumSpk(int value) {
        copyOnWrite();
        ReqParams.setReco2ActNumSpk(instance, value);
        return this;
      }

      public Builder setReco2MaxNumSpk(int value) {
        copyOnWrite();
        ReqParams.setReco2MaxNumSpk(instance, value);
        return this;
      }

      public Builder setResultType(
          String value) {
        copyOnWrite();
        ReqParams.setResultType(instance, value);
        return this;
      }

      public Builder setResultTypeBytes(
          ByteString value) {
        copyOnWrite();
        ReqParams.setResultTypeBytes(instance, value);
        return this;
      }

      public Builder setSensitiveWordsFilter(
          String value) {
        copyOnWrite();
        ReqParams.setSensitiveWordsFilter(instance, value);
        return this;
      }

      public Builder setSensitiveWordsFilterBytes(
          ByteString value) {
        copyOnWrite();
        ReqParams.setSensitiveWordsFilterBytes(instance, value);
        return this;
      }

      public Builder setShowDuration(boolean value) {
        copyOnWrite();
        ReqParams.setShowDuration(instance, value);
        return this;
      }

      public Builder setShowLanguage(boolean value) {
        copyOnWrite();
        ReqParams.setShowLanguage(instance, value);
        return this;
      }

      public Builder setShowPrefetch(boolean value) {
        copyOnWrite();
        ReqParams.setShowPrefetch(instance, value);
        return this;
      }

      public Builder setShowSpeechRate(boolean value) {
        copyOnWrite();
        ReqParams.setShowSpeechRate(instance, value);
        return this;
      }

      public Builder setShowUtterances(boolean value) {
        copyOnWrite();
        ReqParams.setShowUtterances(instance, value);
        return this;
      }

      public Builder setShowVolume(boolean value) {
        copyOnWrite();
        ReqParams.setShowVolume(instance, value);
        return this;
      }

      public Builder setShowVolumeV(boolean value) {
        copyOnWrite();
        ReqParams.setShowVolumeV(instance, value);
        return this;
      }

      public Builder setShowWords(boolean value) {
        copyOnWrite();
        ReqParams.setShowWords(instance, value);
        return this;
      }

      public Builder setStartSilenceTime(int value) {
        copyOnWrite();
        ReqParams.setStartSilenceTime(instance, value);
        return this;
      }

      public Builder setVadMode(
          String value) {
        copyOnWrite();
        ReqParams.setVadMode(instance, value);
        return this;
      }

      public Builder setVadModeBytes(
          ByteString value) {
        copyOnWrite();
        ReqParams.setVadModeBytes(instance, value);
        return this;
      }

      public Builder setVadSegment(boolean value) {
        copyOnWrite();
        ReqParams.setVadSegment(instance, value);
        return this;
      }

      public Builder setVadSegmentDuration(int value) {
        copyOnWrite();
        ReqParams.setVadSegmentDuration(instance, value);
        return this;
      }

      public Builder setVadSignal(boolean value) {
        copyOnWrite();
        ReqParams.setVadSignal(instance, value);
        return this;
      }

      public Builder setVadSilenceTime(int value) {
        copyOnWrite();
        ReqParams.setVadSilenceTime(instance, value);
        return this;
      }
    }
  }
}
