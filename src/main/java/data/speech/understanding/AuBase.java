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
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AuBase {
  private AuBase() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static final class Corpus extends
      GeneratedMessageLite<
          Corpus, Corpus.Builder> implements
      CorpusOrBuilder {
    private Corpus() {
      context_ = "";
      boostingTableId_ = "";
      boostingTableName_ = "";
      boostingId_ = "";
      nnlmId_ = "";
      correctTableId_ = "";
      correctTableName_ = "";
      puncHotWords_ = "";
      hotWordsList_ = emptyProtobufList();
    }
    public static final int CONTEXT_FIELD_NUMBER = 1;
    private String context_;
    /**
     * <code>string context = 1;</code>
     */
    
    public String getContext() {
      return context_;
    }
    /**
     * <code>string context = 1;</code>
     */
    
    public ByteString
        getContextBytes() {
      return ByteString.copyFromUtf8(context_);
    }
    /**
     * <code>string context = 1;</code>
     */
    private void setContext(
        String value) {
      value.getClass();
  
  context_ = value;
    }
    /**
     * <code>string context = 1;</code>
     */
    private void clearContext() {
      
      context_ = getDefaultInstance().getContext();
    }
    /**
     * <code>string context = 1;</code>
     */
    private void setContextBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      context_ = value.toStringUtf8();
    }

    public static final int BOOSTING_TABLE_ID_FIELD_NUMBER = 2;
    private String boostingTableId_;
    /**
     * <code>string boosting_table_id = 2;</code>
     */
    
    public String getBoostingTableId() {
      return boostingTableId_;
    }
    /**
     * <code>string boosting_table_id = 2;</code>
     */
    
    public ByteString
        getBoostingTableIdBytes() {
      return ByteString.copyFromUtf8(boostingTableId_);
    }
    /**
     * <code>string boosting_table_id = 2;</code>
     */
    private void setBoostingTableId(
        String value) {
      value.getClass();
  
  boostingTableId_ = value;
    }
    /**
     * <code>string boosting_table_id = 2;</code>
     */
    private void clearBoostingTableId() {
      
      boostingTableId_ = getDefaultInstance().getBoostingTableId();
    }
    /**
     * <code>string boosting_table_id = 2;</code>
     */
    private void setBoostingTableIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      boostingTableId_ = value.toStringUtf8();
    }

    public static final int BOOSTING_TABLE_NAME_FIELD_NUMBER = 3;
    private String boostingTableName_;
    /**
     * <code>string boosting_table_name = 3;</code>
     */
    
    public String getBoostingTableName() {
      return boostingTableName_;
    }
    /**
     * <code>string boosting_table_name = 3;</code>
     */
    
    public ByteString
        getBoostingTableNameBytes() {
      return ByteString.copyFromUtf8(boostingTableName_);
    }
    /**
     * <code>string boosting_table_name = 3;</code>
     */
    private void setBoostingTableName(
        String value) {
      value.getClass();
  
  boostingTableName_ = value;
    }
    /**
     * <code>string boosting_table_name = 3;</code>
     */
    private void clearBoostingTableName() {
      
      boostingTableName_ = getDefaultInstance().getBoostingTableName();
    }
    /**
     * <code>string boosting_table_name = 3;</code>
     */
    private void setBoostingTableNameBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      boostingTableName_ = value.toStringUtf8();
    }

    public static final int BOOSTING_ID_FIELD_NUMBER = 4;
    private String boostingId_;
    /**
     * <code>string boosting_id = 4;</code>
     */
    
    public String getBoostingId() {
      return boostingId_;
    }
    /**
     * <code>string boosting_id = 4;</code>
     */
    
    public ByteString
        getBoostingIdBytes() {
      return ByteString.copyFromUtf8(boostingId_);
    }
    /**
     * <code>string boosting_id = 4;</code>
     */
    private void setBoostingId(
        String value) {
      value.getClass();
  
  boostingId_ = value;
    }
    /**
     * <code>string boosting_id = 4;</code>
     */
    private void clearBoostingId() {
      
      boostingId_ = getDefaultInstance().getBoostingId();
    }
    /**
     * <code>string boosting_id = 4;</code>
     */
    private void setBoostingIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      boostingId_ = value.toStringUtf8();
    }

    public static final int NNLM_ID_FIELD_NUMBER = 5;
    private String nnlmId_;
    /**
     * <code>string nnlm_id = 5;</code>
     */
    
    public String getNnlmId() {
      return nnlmId_;
    }
    /**
     * <code>string nnlm_id = 5;</code>
     */
    
    public ByteString
        getNnlmIdBytes() {
      return ByteString.copyFromUtf8(nnlmId_);
    }
    /**
     * <code>string nnlm_id = 5;</code>
     */
    private void setNnlmId(
        String value) {
      value.getClass();
  
  nnlmId_ = value;
    }
    /**
     * <code>string nnlm_id = 5;</code>
     */
    private void clearNnlmId() {
      
      nnlmId_ = getDefaultInstance().getNnlmId();
    }
    /**
     * <code>string nnlm_id = 5;</code>
     */
    private void setNnlmIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      nnlmId_ = value.toStringUtf8();
    }

    public static final int CORRECT_TABLE_ID_FIELD_NUMBER = 6;
    private String correctTableId_;
    /**
     * <code>string correct_table_id = 6;</code>
     */
    
    public String getCorrectTableId() {
      return correctTableId_;
    }
    /**
     * <code>string correct_table_id = 6;</code>
     */
    
    public ByteString
        getCorrectTableIdBytes() {
      return ByteString.copyFromUtf8(correctTableId_);
    }
    /**
     * <code>string correct_table_id = 6;</code>
     */
    private void setCorrectTableId(
        String value) {
      value.getClass();
  
  correctTableId_ = value;
    }
    /**
     * <code>string correct_table_id = 6;</code>
     */
    private void clearCorrectTableId() {
      
      correctTableId_ = getDefaultInstance().getCorrectTableId();
    }
    /**
     * <code>string correct_table_id = 6;</code>
     */
    private void setCorrectTableIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      correctTableId_ = value.toStringUtf8();
    }

    public static final int CORRECT_TABLE_NAME_FIELD_NUMBER = 7;
    private String correctTableName_;
    /**
     * <code>string correct_table_name = 7;</code>
     */
    
    public String getCorrectTableName() {
      return correctTableName_;
    }
    /**
     * <code>string correct_table_name = 7;</code>
     */
    
    public ByteString
        getCorrectTableNameBytes() {
      return ByteString.copyFromUtf8(correctTableName_);
    }
    /**
     * <code>string correct_table_name = 7;</code>
     */
    private void setCorrectTableName(
        String value) {
      value.getClass();
  
  correctTableName_ = value;
    }
    /**
     * <code>string correct_table_name = 7;</code>
     */
    private void clearCorrectTableName() {
      
      correctTableName_ = getDefaultInstance().getCorrectTableName();
    }
    /**
     * <code>string correct_table_name = 7;</code>
     */
    private void setCorrectTableNameBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      correctTableName_ = value.toStringUtf8();
    }

    public static final int PUNC_HOT_WORDS_FIELD_NUMBER = 8;
    private String puncHotWords_;
    /**
     * <code>string punc_hot_words = 8;</code>
     */
    
    public String getPuncHotWords() {
      return puncHotWords_;
    }
    /**
     * <code>string punc_hot_words = 8;</code>
     */
    
    public ByteString
        getPuncHotWordsBytes() {
      return ByteString.copyFromUtf8(puncHotWords_);
    }
    /**
     * <code>string punc_hot_words = 8;</code>
     */
    private void setPuncHotWords(
        String value) {
      value.getClass();
  
  puncHotWords_ = value;
    }
    /**
     * <code>string punc_hot_words = 8;</code>
     */
    private void clearPuncHotWords() {
      
      puncHotWords_ = getDefaultInstance().getPuncHotWords();
    }
    /**
     * <code>string punc_hot_words = 8;</code>
     */
    private void setPuncHotWordsBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      puncHotWords_ = value.toStringUtf8();
    }

    public static final int HOT_WORDS_LIST_FIELD_NUMBER = 9;
    private Internal.ProtobufList<String> hotWordsList_;
    /**
     * <code>repeated string hot_words_list = 9;</code>
     */
    
    public List<String>
        getHotWordsListList() {
      return hotWordsList_;
    }
    /**
     * <code>repeated string hot_words_list = 9;</code>
     */
    public int getHotWordsListCount() {
      return hotWordsList_.size();
    }
    /**
     * <code>repeated string hot_words_list = 9;</code>
     */
    public String getHotWordsList(int index) {
      return hotWordsList_.get(index);
    }
    /**
     * <code>repeated string hot_words_list = 9;</code>
     */
    public ByteString
        getHotWordsListBytes(int index) {
      return ByteString.copyFromUtf8(hotWordsList_.get(index));
    }
    private void ensureHotWordsListIsMutable() {
      Internal.ProtobufList<String> tmp = hotWordsList_;
      if (!tmp.isModifiable()) {
        hotWordsList_ =
            GeneratedMessageLite.mutableCopy(tmp);
         }
    }
    /**
     * <code>repeated string hot_words_list = 9;</code>
     */
    private void setHotWordsList(
        int index, String value) {
      value.getClass();
  ensureHotWordsListIsMutable();
      hotWordsList_.set(index, value);
    }
    /**
     * <code>repeated string hot_words_list = 9;</code>
     */
    private void addHotWordsList(
        String value) {
      value.getClass();
  ensureHotWordsListIsMutable();
      hotWordsList_.add(value);
    }
    /**
     * <code>repeated string hot_words_list = 9;</code>
     */
    private void addAllHotWordsList(
        Iterable<String> values) {
      ensureHotWordsListIsMutable();
      AbstractMessageLite.addAll(
          values, hotWordsList_);
    }
    /**
     * <code>repeated string hot_words_list = 9;</code>
     */
    private void clearHotWordsList() {
      hotWordsList_ = emptyProtobufList();
    }
    /**
     * <code>repeated string hot_words_list = 9;</code>
     */
    private void addHotWordsListBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      ensureHotWordsListIsMutable();
      hotWordsList_.add(value.toStringUtf8());
    }

    public static final int GLOSSARY_LIST_FIELD_NUMBER = 10;
    public static final class GlossaryListDefaultEntryHolder {
      static final MapEntryLite<
          String, String> defaultEntry =
              MapEntryLite
              .<String, String>newDefaultInstance(
                  WireFormat.FieldType.STRING,
                  "",
                  WireFormat.FieldType.STRING,
                  "");

      private GlossaryListDefaultEntryHolder() {}
    }
    private MapFieldLite<
        String, String> glossaryList_ = MapFieldLite.emptyMapField();;
    private MapFieldLite<String, String>
    internalGetGlossaryList() {
      return glossaryList_;
    }
    private MapFieldLite<String, String>
    internalGetMutableGlossaryList() {
      if (!glossaryList_.isMutable()) {
        glossaryList_ = glossaryList_.mutableCopy();
       }
      return glossaryList_;
    }
    public int getGlossaryListCount() {
      return internalGetGlossaryList().size();
    }
    /**
     * <code>map&lt;string, string&gt; glossary_list = 10;</code>
     */
    
    @Override
    public boolean containsGlossaryList(
        String key) {
      if (key == null) {
        throw new NullPointerException();
      }
      return internalGetGlossaryList().containsKey(key);
    }
    /**
     * Use {@link #getGlossaryListMap()} instead.
     */
    @Deprecated
    
    @Override
    public Map<String, String> getGlossaryList() {
      return getGlossaryListMap();
    }
    /**
     * <code>map&lt;string, string&gt; glossary_list = 10;</code>
     */
    
    @Override
    public Map<String, String> getGlossaryListMap() {
      return Collections.unmodifiableMap(
          internalGetGlossaryList());
    }
    /**
     * <code>map&lt;string, string&gt; glossary_list = 10;</code>
     */
    
    @Override
    public String getGlossaryListOrDefault(
        String key,
        String defaultValue) {
      if (key == null) {
        throw new NullPointerException();
      }
      MapFieldLite<String, String> map =
          internalGetGlossaryList();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, string&gt; glossary_list = 10;</code>
     */
    
    @Override
    public String getGlossaryListOrThrow(
        String key) {
      if (key == null) {
        throw new NullPointerException();
      }
      MapFieldLite<String, String> map =
          internalGetGlossaryList();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }
    private Map<String, String> getMutableGlossaryListMap() {
      return internalGetMutableGlossaryList();
    }

    public static final int SHOW_MATCH_HOT_WORDS_FIELD_NUMBER = 61;
    private boolean showMatchHotWords_;
    /**
     * <code>bool show_match_hot_words = 61;</code>
     */
    @Override
    public boolean hasShowMatchHotWords() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>bool show_match_hot_words = 61;</code>
     */
    
    @Override
    public boolean getShowMatchHotWords() {
      return showMatchHotWords_;
    }
    /**
     * <code>bool show_match_hot_words = 61;</code>
     */
    private void setShowMatchHotWords(boolean value) {
      bitField0_ |= 0x00000001;
      showMatchHotWords_ = value;
    }
    /**
     * <code>bool show_match_hot_words = 61;</code>
     */
    private void clearShowMatchHotWords() {
      bitField0_ = (bitField0_ & ~0x00000001);
      showMatchHotWords_ = false;
    }

    public static final int SHOW_ALL_MATCH_HOT_WORDS_FIELD_NUMBER = 62;
    private boolean showAllMatchHotWords_;
    /**
     * <code>bool show_all_match_hot_words = 62;</code>
     */
    @Override
    public boolean hasShowAllMatchHotWords() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>bool show_all_match_hot_words = 62;</code>
     */
    
    @Override
    public boolean getShowAllMatchHotWords() {
      return showAllMatchHotWords_;
    }
    /**
     * <code>bool show_all_match_hot_words = 62;</code>
     */
    private void setShowAllMatchHotWords(boolean value) {
      bitField0_ |= 0x00000002;
      showAllMatchHotWords_ = value;
    }
    /**
     * <code>bool show_all_match_hot_words = 62;</code>
     */
    private void clearShowAllMatchHotWords() {
      bitField0_ = (bitField0_ & ~0x00000002);
      showAllMatchHotWords_ = false;
    }

    public static final int SHOW_EFFECTIVE_HOT_WORDS_FIELD_NUMBER = 63;
    private boolean showEffectiveHotWords_;
    /**
     * <code>bool show_effective_hot_words = 63;</code>
     */
    @Override
    public boolean hasShowEffectiveHotWords() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>bool show_effective_hot_words = 63;</code>
     */
    
    @Override
    public boolean getShowEffectiveHotWords() {
      return showEffectiveHotWords_;
    }
    /**
     * <code>bool show_effective_hot_words = 63;</code>
     */
    private void setShowEffectiveHotWords(boolean value) {
      bitField0_ |= 0x00000004;
      showEffectiveHotWords_ = value;
    }
    /**
     * <code>bool show_effective_hot_words = 63;</code>
     */
    private void clearShowEffectiveHotWords() {
      bitField0_ = (bitField0_ & ~0x00000004);
      showEffectiveHotWords_ = false;
    }

    private int bitField0_;

    public static Corpus parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Corpus parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Corpus parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Corpus parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Corpus parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static Corpus parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Corpus parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Corpus parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Corpus parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Corpus parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Corpus parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static Corpus parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Corpus prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Corpus();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "context_",
              "boostingTableId_",
              "boostingTableName_",
              "boostingId_",
              "nnlmId_",
              "correctTableId_",
              "correctTableName_",
              "puncHotWords_",
              "hotWordsList_",
              "glossaryList_",
              GlossaryListDefaultEntryHolder.defaultEntry,
              "showMatchHotWords_",
              "showAllMatchHotWords_",
              "showEffectiveHotWords_",
            };
            String info =
                "\u0000\r\u0000\u0001\u0001?\r\u0001\u0001\u0000\u0001\u0208"
                + "\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b"
                + "\u0208\t\u021a\n2=\u1007\u0000>\u1007\u0001?\u1007\u0002";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<Corpus> parser = PARSER;
          if (parser == null) {
            synchronized (Corpus.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<Corpus>(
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


    private static final Corpus DEFAULT_INSTANCE;
    static {
      Corpus defaultInstance = new Corpus();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        Corpus.class, defaultInstance);
    }

    public static Corpus getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Corpus> PARSER;

    public static Parser<Corpus> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static void setShowMatchHotWords2(Corpus m, boolean value) {
      m.setShowMatchHotWords(value);
    }

    public static void setShowAllMatchHotWords2(Corpus m, boolean value) {
      m.setShowAllMatchHotWords(value);
    }

    public static void setShowEffectiveHotWords2(Corpus m, boolean value) {
      m.setShowEffectiveHotWords(value);
    }

    public static Corpus defaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static void setContext2(Corpus m, String value) {
      m.setContext(value);
    }

    public static void setContextBytes2(Corpus m, ByteString value) {
      m.setContextBytes(value);
    }

    public static void setBoostingTableId2(Corpus m, String value) {
      m.setBoostingTableId(value);
    }

    public static void setBoostingTableIdBytes2(Corpus m, ByteString value) {
      m.setBoostingTableIdBytes(value);
    }

    public static void setBoostingTableName2(Corpus m, String value) {
      m.setBoostingTableName(value);
    }

    public static void setBoostingTableNameBytes2(Corpus m, ByteString value) {
      m.setBoostingTableNameBytes(value);
    }

    public static void setBoostingId2(Corpus m, String value) {
      m.setBoostingId(value);
    }

    public static void setBoostingIdBytes2(Corpus m, ByteString value) {
      m.setBoostingIdBytes(value);
    }

    public static void setNnlmId2(Corpus m, String value) {
      m.setNnlmId(value);
    }

    public static void setNnlmIdBytes2(Corpus m, ByteString value) {
      m.setNnlmIdBytes(value);
    }

    public static void setCorrectTableId2(Corpus m, String value) {
      m.setCorrectTableId(value);
    }

    public static void setCorrectTableIdBytes2(Corpus m, ByteString value) {
      m.setCorrectTableIdBytes(value);
    }

    public static void setCorrectTableName2(Corpus m, String value) {
      m.setCorrectTableName(value);
    }

    public static void setCorrectTableNameBytes2(Corpus m, ByteString value) {
      m.setCorrectTableNameBytes(value);
    }

    public static void setPuncHotWords2(Corpus m, String value) {
      m.setPuncHotWords(value);
    }

    public static void setPuncHotWordsBytes2(Corpus m, ByteString value) {
      m.setPuncHotWordsBytes(value);
    }

    public static void setHotWordsList2(Corpus m, int index, String value) {
      m.setHotWordsList(index, value);
    }

    public static void addHotWordsList2(Corpus m, String value) {
      m.addHotWordsList(value);
    }

    public static void addHotWordsListBytes2(Corpus m, ByteString value) {
      m.addHotWordsListBytes(value);
    }

    public static void addAllHotWordsList2(Corpus m, Iterable value) {
      m.addAllHotWordsList(value);
    }

    public static void clearContext2(Corpus m) {
      m.clearContext();
    }

    public static void clearBoostingTableId2(Corpus m) {
      m.clearBoostingTableId();
    }

    public static void clearBoostingTableName2(Corpus m) {
      m.clearBoostingTableName();
    }

    public static void clearBoostingId2(Corpus m) {
      m.clearBoostingId();
    }

    public static void clearNnlmId2(Corpus m) {
      m.clearNnlmId();
    }

    public static void clearCorrectTableId2(Corpus m) {
      m.clearCorrectTableId();
    }

    public static void clearCorrectTableName2(Corpus m) {
      m.clearCorrectTableName();
    }

    public static void clearPuncHotWords2(Corpus m) {
      m.clearPuncHotWords();
    }

    public static void clearHotWordsList2(Corpus m) {
      m.clearHotWordsList();
    }

    public static void clearShowMatchHotWords2(Corpus m) {
      m.clearShowMatchHotWords();
    }

    public static void clearShowAllMatchHotWords2(Corpus m) {
      m.clearShowAllMatchHotWords();
    }

    public static void clearShowEffectiveHotWords2(Corpus m) {
      m.clearShowEffectiveHotWords();
    }

    public static Map getMutableGlossaryListMap2(Corpus m) {
      return m.getMutableGlossaryListMap();
    }

  }

}
