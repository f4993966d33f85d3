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

        /**
         * Every mutator calls copyOnWrite() first, so the message the builder started from,
         * possibly the shared default or one already built, is never changed. Reads skip the copy
         * and go straight to the instance.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Corpus, Corpus.Builder> implements CorpusOrBuilder {
            /**
             * The token is not used; this only makes the private constructor reachable, so both
             * constructors start from the same default instance.
             */
            public Builder(BuilderToken token) {
                this();
            }

            private Builder() {
                super(Corpus.getDefaultInstance());
            }

            @Override
            public List<String> getHotWordsListList() {
                // Wrapped read-only so callers cannot change the list behind copyOnWrite(); edits
                // must go through the add, set and clear methods.
                return Collections.unmodifiableList(((Corpus) this.instance).getHotWordsListList());
            }

            @Override
            public int getHotWordsListCount() {
                return ((Corpus) this.instance).getHotWordsListCount();
            }

            @Override
            public String getHotWordsList(int index) {
                return ((Corpus) this.instance).getHotWordsList(index);
            }

            @Override
            public ByteString getHotWordsListBytes(int index) {
                return ((Corpus) this.instance).getHotWordsListBytes(index);
            }

            public Builder setHotWordsList(int index, String value) {
                copyOnWrite();
                Corpus.setHotWordsList2(this.instance, index, value);
                return this;
            }

            public Builder addHotWordsList(String value) {
                copyOnWrite();
                Corpus.addHotWordsList2(this.instance, value);
                return this;
            }

            public Builder addAllHotWordsList(Iterable<String> values) {
                copyOnWrite();
                Corpus.addAllHotWordsList2(this.instance, values);
                return this;
            }

            public Builder clearHotWordsList() {
                copyOnWrite();
                Corpus.clearHotWordsList2(this.instance);
                return this;
            }

            public Builder addHotWordsListBytes(ByteString value) {
                copyOnWrite();
                Corpus.addHotWordsListBytes2(this.instance, value);
                return this;
            }

            @Override
            public int getGlossaryListCount() {
                // The count is the map size, so putting a key that is already present replaces its
                // value and leaves the count unchanged.
                return ((Corpus) this.instance).getGlossaryListMap().size();
            }

            @Override
            public boolean containsGlossaryList(String key) {
                // A null key is rejected with NullPointerException before the map is touched.
                if (key != null) {
                    return ((Corpus) this.instance).getGlossaryListMap().containsKey(key);
                }
                throw new NullPointerException();
            }

            public Builder clearGlossaryList() {
                copyOnWrite();
                Corpus.getMutableGlossaryListMap2(this.instance).clear();
                return this;
            }

            public Builder removeGlossaryList(String key) {
                // The null check comes before copyOnWrite(), so a rejected call leaves the
                // builder's instance uncopied and unchanged.
                if (key != null) {
                    copyOnWrite();
                    Corpus.getMutableGlossaryListMap2(this.instance).remove(key);
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            @Deprecated
            public Map<String, String> getGlossaryList() {
                return getGlossaryListMap();
            }

            @Override
            public Map<String, String> getGlossaryListMap() {
                // Read-only view, so edits must go through put, remove and clear, each of which
                // copies first.
                return Collections.unmodifiableMap(((Corpus) this.instance).getGlossaryListMap());
            }

            @Override
            public String getGlossaryListOrDefault(String key, String defaultValue) {
                if (key != null) {
                    Map<String, String> map = ((Corpus) this.instance).getGlossaryListMap();
                    // Tests containsKey rather than get() for null, so defaultValue is returned
                    // only for an absent key; defaultValue itself may be null.
                    return map.containsKey(key) ? (String) map.get(key) : defaultValue;
                } else {
                    throw new NullPointerException();
                }
            }

            @Override
            public String getGlossaryListOrThrow(String key) {
                if (key != null) {
                    Map<String, String> map = ((Corpus) this.instance).getGlossaryListMap();
                    if (map.containsKey(key)) {
                        return (String) map.get(key);
                    }
                    // A missing key throws IllegalArgumentException, kept apart from the
                    // NullPointerException thrown for a null key.
                    throw new IllegalArgumentException();
                }
                throw new NullPointerException();
            }

            public Builder putGlossaryList(String key, String value) {
                // Key and value must both be non-null; either null throws before copyOnWrite(), so
                // nothing is copied or stored. A put on an existing key replaces its value.
                if (key != null) {
                    if (value != null) {
                        copyOnWrite();
                        Corpus.getMutableGlossaryListMap2(this.instance).put(key, value);
                        return this;
                    }
                    throw new NullPointerException();
                }
                throw new NullPointerException();
            }

            public Builder putAllGlossaryList(Map<String, String> values) {
                // Unlike putGlossaryList, this has no null checks of its own, and copyOnWrite()
                // runs before putAll, so the instance is copied even if putAll then fails.
                copyOnWrite();
                Corpus.getMutableGlossaryListMap2(this.instance).putAll(values);
                return this;
            }

            @Override
            public String getContext() {
                return instance.getContext();
            }

            @Override
            public ByteString getContextBytes() {
                return instance.getContextBytes();
            }

            public Builder setContext(String value) {
                copyOnWrite();
                Corpus.setContext2(this.instance, value);
                return this;
            }

            public Builder clearContext() {
                copyOnWrite();
                Corpus.clearContext2(this.instance);
                return this;
            }

            public Builder setContextBytes(ByteString value) {
                copyOnWrite();
                Corpus.setContextBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getCorrectTableId() {
                return instance.getCorrectTableId();
            }

            @Override
            public ByteString getCorrectTableIdBytes() {
                return instance.getCorrectTableIdBytes();
            }

            public Builder setCorrectTableId(String value) {
                copyOnWrite();
                Corpus.setCorrectTableId2(this.instance, value);
                return this;
            }

            public Builder clearCorrectTableId() {
                copyOnWrite();
                Corpus.clearCorrectTableId2(this.instance);
                return this;
            }

            public Builder setCorrectTableIdBytes(ByteString value) {
                copyOnWrite();
                Corpus.setCorrectTableIdBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getCorrectTableName() {
                return instance.getCorrectTableName();
            }

            @Override
            public ByteString getCorrectTableNameBytes() {
                return instance.getCorrectTableNameBytes();
            }

            public Builder setCorrectTableName(String value) {
                copyOnWrite();
                Corpus.setCorrectTableName2(this.instance, value);
                return this;
            }

            public Builder clearCorrectTableName() {
                copyOnWrite();
                Corpus.clearCorrectTableName2(this.instance);
                return this;
            }

            public Builder setCorrectTableNameBytes(ByteString value) {
                copyOnWrite();
                Corpus.setCorrectTableNameBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getPuncHotWords() {
                return instance.getPuncHotWords();
            }

            @Override
            public ByteString getPuncHotWordsBytes() {
                return instance.getPuncHotWordsBytes();
            }

            public Builder setPuncHotWords(String value) {
                copyOnWrite();
                Corpus.setPuncHotWords2(this.instance, value);
                return this;
            }

            public Builder clearPuncHotWords() {
                copyOnWrite();
                Corpus.clearPuncHotWords2(this.instance);
                return this;
            }

            public Builder setPuncHotWordsBytes(ByteString value) {
                copyOnWrite();
                Corpus.setPuncHotWordsBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getBoostingTableId() {
                return instance.getBoostingTableId();
            }

            @Override
            public ByteString getBoostingTableIdBytes() {
                return instance.getBoostingTableIdBytes();
            }

            public Builder setBoostingTableId(String value) {
                copyOnWrite();
                Corpus.setBoostingTableId2(this.instance, value);
                return this;
            }

            public Builder clearBoostingTableId() {
                copyOnWrite();
                Corpus.clearBoostingTableId2(this.instance);
                return this;
            }

            public Builder setBoostingTableIdBytes(ByteString value) {
                copyOnWrite();
                Corpus.setBoostingTableIdBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getBoostingTableName() {
                return instance.getBoostingTableName();
            }

            @Override
            public ByteString getBoostingTableNameBytes() {
                return instance.getBoostingTableNameBytes();
            }

            public Builder setBoostingTableName(String value) {
                copyOnWrite();
                Corpus.setBoostingTableName2(this.instance, value);
                return this;
            }

            public Builder clearBoostingTableName() {
                copyOnWrite();
                Corpus.clearBoostingTableName2(this.instance);
                return this;
            }

            public Builder setBoostingTableNameBytes(ByteString value) {
                copyOnWrite();
                Corpus.setBoostingTableNameBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getBoostingId() {
                return instance.getBoostingId();
            }

            @Override
            public ByteString getBoostingIdBytes() {
                return instance.getBoostingIdBytes();
            }

            public Builder setBoostingId(String value) {
                copyOnWrite();
                Corpus.setBoostingId2(this.instance, value);
                return this;
            }

            public Builder clearBoostingId() {
                copyOnWrite();
                Corpus.clearBoostingId2(this.instance);
                return this;
            }

            public Builder setBoostingIdBytes(ByteString value) {
                copyOnWrite();
                Corpus.setBoostingIdBytes2(this.instance, value);
                return this;
            }

            @Override
            public String getNnlmId() {
                return instance.getNnlmId();
            }

            @Override
            public ByteString getNnlmIdBytes() {
                return instance.getNnlmIdBytes();
            }

            public Builder setNnlmId(String value) {
                copyOnWrite();
                Corpus.setNnlmId2(this.instance, value);
                return this;
            }

            public Builder clearNnlmId() {
                copyOnWrite();
                Corpus.clearNnlmId2(this.instance);
                return this;
            }

            public Builder setNnlmIdBytes(ByteString value) {
                copyOnWrite();
                Corpus.setNnlmIdBytes2(this.instance, value);
                return this;
            }

            /**
             * These boolean fields track presence, so an explicit false can be told apart from
             * never set; the matching clear method returns the field to unset.
             */
            @Override
            public boolean hasShowMatchHotWords() {
                return instance.hasShowMatchHotWords();
            }

            @Override
            public boolean getShowMatchHotWords() {
                return instance.getShowMatchHotWords();
            }

            public Builder setShowMatchHotWords(boolean value) {
                copyOnWrite();
                Corpus.setShowMatchHotWords2(this.instance, value);
                return this;
            }

            public Builder clearShowMatchHotWords() {
                copyOnWrite();
                Corpus.clearShowMatchHotWords2(this.instance);
                return this;
            }

            @Override
            public boolean hasShowEffectiveHotWords() {
                return instance.hasShowEffectiveHotWords();
            }

            @Override
            public boolean getShowEffectiveHotWords() {
                return instance.getShowEffectiveHotWords();
            }

            public Builder setShowEffectiveHotWords(boolean value) {
                copyOnWrite();
                Corpus.setShowEffectiveHotWords2(this.instance, value);
                return this;
            }

            public Builder clearShowEffectiveHotWords() {
                copyOnWrite();
                Corpus.clearShowEffectiveHotWords2(this.instance);
                return this;
            }

            @Override
            public boolean hasShowAllMatchHotWords() {
                return instance.hasShowAllMatchHotWords();
            }

            @Override
            public boolean getShowAllMatchHotWords() {
                return instance.getShowAllMatchHotWords();
            }

            public Builder setShowAllMatchHotWords(boolean value) {
                copyOnWrite();
                Corpus.setShowAllMatchHotWords2(this.instance, value);
                return this;
            }

            public Builder clearShowAllMatchHotWords() {
                copyOnWrite();
                Corpus.clearShowAllMatchHotWords2(this.instance);
                return this;
            }
        }

  }

    /**
     * Read methods shared by Corpus and its Builder, so code can read either one through this
     * type.
     */
    public interface CorpusOrBuilder extends MessageLiteOrBuilder {
        boolean containsGlossaryList(String key);

        String getBoostingId();

        ByteString getBoostingIdBytes();

        String getBoostingTableId();

        ByteString getBoostingTableIdBytes();

        String getBoostingTableName();

        ByteString getBoostingTableNameBytes();

        String getContext();

        ByteString getContextBytes();

        String getCorrectTableId();

        ByteString getCorrectTableIdBytes();

        String getCorrectTableName();

        ByteString getCorrectTableNameBytes();

        @Deprecated
        Map<String, String> getGlossaryList();

        int getGlossaryListCount();

        Map<String, String> getGlossaryListMap();

        String getGlossaryListOrDefault(String key, String defaultValue);

        String getGlossaryListOrThrow(String key);

        String getHotWordsList(int i);

        ByteString getHotWordsListBytes(int i);

        int getHotWordsListCount();

        List<String> getHotWordsListList();

        String getNnlmId();

        ByteString getNnlmIdBytes();

        String getPuncHotWords();

        ByteString getPuncHotWordsBytes();

        boolean getShowAllMatchHotWords();

        boolean getShowEffectiveHotWords();

        boolean getShowMatchHotWords();

        boolean hasShowAllMatchHotWords();

        boolean hasShowEffectiveHotWords();

        boolean hasShowMatchHotWords();
    }

    public static final class ReqParams extends GeneratedMessageLite<ReqParams, ReqParams.Builder>
            implements ReqParamsOrBuilder {
        /**
         * Field numbers are the wire identity of each field and must never be renumbered or
         * reused, or earlier encoded data decodes into the wrong fields. A tag is (number << 3) |
         * wireType: the boolean at 5 gives 5 << 3 | 0 = 40, one byte, while numbers from 16 upward
         * take two bytes.
         */
        public static final int APP_LANG_FIELD_NUMBER = 13;
        public static final int AUDIO_TYPE_FIELD_NUMBER = 15;
        public static final int CONFIG_NAME_FIELD_NUMBER = 2;
        /**
         * A nested message uses wire type 2, so this tag is 100 << 3 | 2 = 802, two bytes on the
         * wire.
         */
        public static final int CORPUS_FIELD_NUMBER = 100;
        public static final int COUNTRY_FIELD_NUMBER = 14;
        public static final int DISABLE_END_PUNC_FIELD_NUMBER = 10;
        public static final int ENABLE_CHANNEL_SPLIT_FIELD_NUMBER = 12;
        public static final int ENABLE_DDC_FIELD_NUMBER = 6;
        public static final int ENABLE_INTERRUPT_FIELD_NUMBER = 19;
        public static final int ENABLE_ITN_FIELD_NUMBER = 5;
        public static final int ENABLE_LID_FIELD_NUMBER = 16;
        public static final int ENABLE_NONSTREAM_FIELD_NUMBER = 22;
        public static final int ENABLE_ORI_TEXT_FIELD_NUMBER = 21;
        public static final int ENABLE_PUNC_FIELD_NUMBER = 4;
        public static final int ENABLE_RESAMPLE_FIELD_NUMBER = 7;
        public static final int ENABLE_SPEAKER_INFO_FIELD_NUMBER = 11;
        public static final int ENABLE_TRANSLATE_FIELD_NUMBER = 9;
        public static final int ENABLE_VAD_FIELD_NUMBER = 3;
        public static final int END_SILENCE_TIME_FIELD_NUMBER = 62;
        public static final int END_WINDOW_SIZE_FIELD_NUMBER = 67;
        public static final int FORCE_TO_SPEECH_TIME_FIELD_NUMBER = 68;
        public static final int MIN_SILENCE_TIME_FIELD_NUMBER = 64;
        public static final int MODEL_NAME_FIELD_NUMBER = 1;
        public static final int NOTIFICATION_FIELD_NUMBER = 101;
        /**
         * Volatile so a parser written by one thread is seen complete by every other thread
         * without locking.
         */
        private static volatile Parser<ReqParams> PARSER;
        public static final int RECO2ACT_NUM_SPK_FIELD_NUMBER = 17;
        public static final int RECO2MAX_NUM_SPK_FIELD_NUMBER = 18;
        public static final int RESULT_TYPE_FIELD_NUMBER = 39;
        public static final int SENSITIVE_WORDS_FILTER_FIELD_NUMBER = 102;
        public static final int SHOW_DURATION_FIELD_NUMBER = 33;
        public static final int SHOW_LANGUAGE_FIELD_NUMBER = 34;
        public static final int SHOW_PREFETCH_FIELD_NUMBER = 38;
        public static final int SHOW_SPEECH_RATE_FIELD_NUMBER = 37;
        public static final int SHOW_UTTERANCES_FIELD_NUMBER = 31;
        public static final int SHOW_VOLUME_FIELD_NUMBER = 35;
        /**
         * Far above the other numbers, but this only costs tag size: 362 << 3 = 2896 still fits a
         * two-byte varint, which holds up to 16383.
         */
        public static final int SHOW_VOLUME_V_FIELD_NUMBER = 362;
        public static final int SHOW_WORDS_FIELD_NUMBER = 32;
        public static final int START_SILENCE_TIME_FIELD_NUMBER = 61;
        public static final int VAD_MODE_FIELD_NUMBER = 65;
        public static final int VAD_SEGMENT_DURATION_FIELD_NUMBER = 66;
        public static final int VAD_SEGMENT_FIELD_NUMBER = 20;
        public static final int VAD_SIGNAL_FIELD_NUMBER = 8;
        public static final int VAD_SILENCE_TIME_FIELD_NUMBER = 63;
        /**
         * Declared above the static block on purpose: Java runs static initializers in textual
         * order, so moving this below the block would register null instead of the instance.
         */
        private static final ReqParams DEFAULT_INSTANCE = new ReqParams();
        private int bitField0_;
        /**
         * Message fields stay null until they are set or merged.
         */
        private Corpus corpus_;
        private boolean disableEndPunc_;
        private boolean enableChannelSplit_;
        private boolean enableDdc_;
        private boolean enableInterrupt_;
        private boolean enableItn_;
        private boolean enableLid_;
        private boolean enableNonstream_;
        private boolean enableOriText_;
        private boolean enablePunc_;
        private boolean enableResample_;
        private boolean enableSpeakerInfo_;
        private boolean enableTranslate_;
        private boolean enableVad_;
        private int endSilenceTime_;
        private int endWindowSize_;
        private int forceToSpeechTime_;
        private int minSilenceTime_;
        private AsrNotification notification_;
        private int reco2ActNumSpk_;
        private int reco2MaxNumSpk_;
        private boolean showDuration_;
        private boolean showLanguage_;
        private boolean showPrefetch_;
        private boolean showSpeechRate_;
        private boolean showUtterances_;
        private boolean showVolumeV_;
        private boolean showVolume_;
        private boolean showWords_;
        private int startSilenceTime_;
        private int vadSegmentDuration_;
        private boolean vadSegment_;
        private boolean vadSignal_;
        private int vadSilenceTime_;
        /**
         * Strings start empty, never null, so an unset string field reads as "".
         */
        private String modelName_ = "";
        private String configName_ = "";
        private String appLang_ = "";
        private String country_ = "";
        private String audioType_ = "";
        private String resultType_ = "";
        private String vadMode_ = "";
        private String sensitiveWordsFilter_ = "";

        static {
            // Registers the default instance with the library so parsing and builder creation can
            // find it by class; class initialization makes this run before any parse or newBuilder
            // call.
            GeneratedMessageLite.registerDefaultInstance(ReqParams.class, DEFAULT_INSTANCE);
        }

        /**
         * The builder starts from the empty default instance.
         */
        public static ReqParams.Builder newBuilder() {
            return (ReqParams.Builder) DEFAULT_INSTANCE.createBuilder();
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * follow one another in one stream; returns null when the stream is already at its end.
         */
        public static ReqParams parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        /**
         * Malformed input throws InvalidProtocolBufferException rather than returning a partly
         * filled message.
         */
        public static ReqParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        /**
         * The builder starts with the prototype's fields copied in; later edits on the builder
         * leave the prototype unchanged.
         */
        public static ReqParams.Builder newBuilder(ReqParams prototype) {
            return (ReqParams.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static ReqParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReqParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReqParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReqParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReqParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReqParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads to the end of the stream, so the stream must hold exactly one message; use
         * parseDelimitedFrom for several in a row.
         */
        public static ReqParams parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReqParams parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReqParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Private so instances come only from DEFAULT_INSTANCE, builders or parsing.
         */
        private ReqParams() {
        }

        // Static accessors through which the builder reaches the message's private mutators.
        public static void clearResultType2(ReqParams params) {
            params.clearResultType();
        }

        public static void setSensitiveWordsFilterBytes2(ReqParams params, ByteString value) {
            params.setSensitiveWordsFilterBytes(value);
        }

        public static void clearSensitiveWordsFilter2(ReqParams params) {
            params.clearSensitiveWordsFilter();
        }

        public static void setShowDuration2(ReqParams params, boolean value) {
            params.setShowDuration(value);
        }

        public static void clearShowDuration2(ReqParams params) {
            params.clearShowDuration();
        }

        public static void setShowLanguage2(ReqParams params, boolean value) {
            params.setShowLanguage(value);
        }

        public static void clearShowLanguage2(ReqParams params) {
            params.clearShowLanguage();
        }

        public static void setShowPrefetch2(ReqParams params, boolean value) {
            params.setShowPrefetch(value);
        }

        public static void clearShowPrefetch2(ReqParams params) {
            params.clearShowPrefetch();
        }

        public static void setShowSpeechRate2(ReqParams params, boolean value) {
            params.setShowSpeechRate(value);
        }

        public static void clearShowSpeechRate2(ReqParams params) {
            params.clearShowSpeechRate();
        }

        public static void setShowUtterances2(ReqParams params, boolean value) {
            params.setShowUtterances(value);
        }

        public static void clearShowUtterances2(ReqParams params) {
            params.clearShowUtterances();
        }

        public static void setShowVolume2(ReqParams params, boolean value) {
            params.setShowVolume(value);
        }

        public static void clearShowVolume2(ReqParams params) {
            params.clearShowVolume();
        }

        public static void setShowVolumeV2(ReqParams params, boolean value) {
            params.setShowVolumeV(value);
        }

        public static void clearShowVolumeV2(ReqParams params) {
            params.clearShowVolumeV();
        }

        public static void setShowWords2(ReqParams params, boolean value) {
            params.setShowWords(value);
        }

        public static void clearShowWords2(ReqParams params) {
            params.clearShowWords();
        }

        public static void setStartSilenceTime2(ReqParams params, int value) {
            params.setStartSilenceTime(value);
        }

        public static void clearStartSilenceTime2(ReqParams params) {
            params.clearStartSilenceTime();
        }

        public static void setVadMode2(ReqParams params, String value) {
            params.setVadMode(value);
        }

        public static void clearVadMode2(ReqParams params) {
            params.clearVadMode();
        }

        public static void setVadModeBytes2(ReqParams params, ByteString value) {
            params.setVadModeBytes(value);
        }

        public static void clearVadSegment2(ReqParams params) {
            params.clearVadSegment();
        }

        public static void setVadSegment2(ReqParams params, boolean value) {
            params.setVadSegment(value);
        }

        public static void clearVadSegmentDuration2(ReqParams params) {
            params.clearVadSegmentDuration();
        }

        public static void setVadSegmentDuration2(ReqParams params, int value) {
            params.setVadSegmentDuration(value);
        }

        public static void clearVadSignal2(ReqParams params) {
            params.clearVadSignal();
        }

        public static void setVadSignal2(ReqParams params, boolean value) {
            params.setVadSignal(value);
        }

        public static void clearVadSilenceTime2(ReqParams params) {
            params.clearVadSilenceTime();
        }

        public static void setVadSilenceTime2(ReqParams params, int value) {
            params.setVadSilenceTime(value);
        }

        public static void mergeCorpus2(ReqParams params, Corpus corpus) {
            params.mergeCorpus(corpus);
        }
    @java.lang.Override
    public String getModelName() {
      return modelName_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getModelNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(modelName_);
    }
    @java.lang.Override
    public String getConfigName() {
      return configName_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getConfigNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(configName_);
    }
    @java.lang.Override
    public boolean hasEnableVad() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    @java.lang.Override
    public boolean getEnableVad() {
      return enableVad_;
    }
    @java.lang.Override
    public boolean hasEnablePunc() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    @java.lang.Override
    public boolean getEnablePunc() {
      return enablePunc_;
    }
    @java.lang.Override
    public boolean hasEnableItn() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    @java.lang.Override
    public boolean getEnableItn() {
      return enableItn_;
    }
    @java.lang.Override
    public boolean hasEnableDdc() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    @java.lang.Override
    public boolean getEnableDdc() {
      return enableDdc_;
    }
    @java.lang.Override
    public boolean hasEnableResample() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    @java.lang.Override
    public boolean getEnableResample() {
      return enableResample_;
    }
    @java.lang.Override
    public boolean hasVadSignal() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    @java.lang.Override
    public boolean getVadSignal() {
      return vadSignal_;
    }
    @java.lang.Override
    public boolean hasEnableTranslate() {
      return ((bitField0_ & 0x00000040) != 0);
    }
    @java.lang.Override
    public boolean getEnableTranslate() {
      return enableTranslate_;
    }
    @java.lang.Override
    public boolean hasDisableEndPunc() {
      return ((bitField0_ & 0x00000080) != 0);
    }
    @java.lang.Override
    public boolean getDisableEndPunc() {
      return disableEndPunc_;
    }
    @java.lang.Override
    public boolean hasEnableSpeakerInfo() {
      return ((bitField0_ & 0x00000100) != 0);
    }
    @java.lang.Override
    public boolean getEnableSpeakerInfo() {
      return enableSpeakerInfo_;
    }
    @java.lang.Override
    public boolean hasEnableChannelSplit() {
      return ((bitField0_ & 0x00000200) != 0);
    }
    @java.lang.Override
    public boolean getEnableChannelSplit() {
      return enableChannelSplit_;
    }
    @java.lang.Override
    public String getAppLang() {
      return appLang_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppLangBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(appLang_);
    }
    @java.lang.Override
    public String getCountry() {
      return country_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCountryBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(country_);
    }
    @java.lang.Override
    public String getAudioType() {
      return audioType_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAudioTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(audioType_);
    }
    @java.lang.Override
    public boolean hasEnableLid() {
      return ((bitField0_ & 0x00000400) != 0);
    }
    @java.lang.Override
    public boolean getEnableLid() {
      return enableLid_;
    }
    @java.lang.Override
    public int getReco2ActNumSpk() {
      return reco2ActNumSpk_;
    }
    @java.lang.Override
    public int getReco2MaxNumSpk() {
      return reco2MaxNumSpk_;
    }
    @java.lang.Override
    public boolean hasEnableInterrupt() {
      return ((bitField0_ & 0x00000800) != 0);
    }
    @java.lang.Override
    public boolean getEnableInterrupt() {
      return enableInterrupt_;
    }
    @java.lang.Override
    public boolean hasVadSegment() {
      return ((bitField0_ & 0x00001000) != 0);
    }
    @java.lang.Override
    public boolean getVadSegment() {
      return vadSegment_;
    }
    @java.lang.Override
    public int getStartSilenceTime() {
      return startSilenceTime_;
    }
    @java.lang.Override
    public int getEndSilenceTime() {
      return endSilenceTime_;
    }
    @java.lang.Override
    public int getVadSilenceTime() {
      return vadSilenceTime_;
    }
    @java.lang.Override
    public int getMinSilenceTime() {
      return minSilenceTime_;
    }
    @java.lang.Override
    public String getVadMode() {
      return vadMode_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getVadModeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(vadMode_);
    }
    @java.lang.Override
    public int getVadSegmentDuration() {
      return vadSegmentDuration_;
    }
    @java.lang.Override
    public int getEndWindowSize() {
      return endWindowSize_;
    }
    @java.lang.Override
    public int getForceToSpeechTime() {
      return forceToSpeechTime_;
    }
    @java.lang.Override
    public boolean hasCorpus() {
      return ((bitField0_ & 0x00800000) != 0);
    }
    @java.lang.Override
    public Corpus getCorpus() {
      return corpus_ == null ? Corpus.getDefaultInstance() : corpus_;
    }
    @java.lang.Override
    public boolean hasNotification() {
      return ((bitField0_ & 0x01000000) != 0);
    }
    @java.lang.Override
    public AsrNotification getNotification() {
      return notification_ == null ? AsrNotification.getDefaultInstance() : notification_;
    }
    @java.lang.Override
    public String getSensitiveWordsFilter() {
      return sensitiveWordsFilter_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSensitiveWordsFilterBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(sensitiveWordsFilter_);
    }
    @java.lang.Override
    public boolean hasShowVolumeV() {
      return ((bitField0_ & 0x00100000) != 0);
    }
    @java.lang.Override
    public boolean getShowVolumeV() {
      return showVolumeV_;
    }
    @java.lang.Override
    public boolean hasShowUtterances() {
      return ((bitField0_ & 0x00008000) != 0);
    }
    @java.lang.Override
    public boolean getShowUtterances() {
      return showUtterances_;
    }
    @java.lang.Override
    public boolean hasShowWords() {
      return ((bitField0_ & 0x00010000) != 0);
    }
    @java.lang.Override
    public boolean getShowWords() {
      return showWords_;
    }
    @java.lang.Override
    public boolean hasShowDuration() {
      return ((bitField0_ & 0x00020000) != 0);
    }
    @java.lang.Override
    public boolean getShowDuration() {
      return showDuration_;
    }
    @java.lang.Override
    public boolean hasShowLanguage() {
      return ((bitField0_ & 0x00040000) != 0);
    }
    @java.lang.Override
    public boolean getShowLanguage() {
      return showLanguage_;
    }
    @java.lang.Override
    public boolean hasShowVolume() {
      return ((bitField0_ & 0x00080000) != 0);
    }
    @java.lang.Override
    public boolean getShowVolume() {
      return showVolume_;
    }
    @java.lang.Override
    public boolean hasShowSpeechRate() {
      return ((bitField0_ & 0x00200000) != 0);
    }
    @java.lang.Override
    public boolean getShowSpeechRate() {
      return showSpeechRate_;
    }
    @java.lang.Override
    public boolean hasShowPrefetch() {
      return ((bitField0_ & 0x00400000) != 0);
    }
    @java.lang.Override
    public boolean getShowPrefetch() {
      return showPrefetch_;
    }
    @java.lang.Override
    public String getResultType() {
      return resultType_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getResultTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(resultType_);
    }
    @java.lang.Override
    public boolean hasEnableNonstream() {
      return ((bitField0_ & 0x00004000) != 0);
    }
    @java.lang.Override
    public boolean getEnableNonstream() {
      return enableNonstream_;
    }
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
        super(DEFAULT_INSTANCE);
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

        @Override
        public String getData() {
            return data_;
        }

        @Override
        public com.google.protobuf.ByteString
        getDataBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(data_);
        }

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

        @Override
        public String getFormat() {
            return format_;
        }

        @Override
        public com.google.protobuf.ByteString
        getFormatBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(format_);
        }

        @Override
        public String getCodec() {
            return codec_;
        }

        @Override
        public com.google.protobuf.ByteString
        getCodecBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(codec_);
        }

        @Override
        public String getLanguage() {
            return language_;
        }

        @Override
        public com.google.protobuf.ByteString
        getLanguageBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(language_);
        }

        @Override
        public int getRate() {
            return rate_;
        }

        @Override
        public int getBits() {
            return bits_;
        }

        @Override
        public int getChannel() {
            return channel_;
        }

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

        @Override
        public String getAudioTosObject() {
            return audioTosObject_;
        }

        @Override
        public com.google.protobuf.ByteString
        getAudioTosObjectBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(audioTosObject_);
        }

        @Override
        public String getRoleTrn() {
            return roleTrn_;
        }

        @Override
        public com.google.protobuf.ByteString
        getRoleTrnBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(roleTrn_);
        }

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
                super(Audio.getDefaultInstance());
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
                Audio.accessClearData(instance);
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
                Audio.accessSetUrl(instance, value);
                return this;
            }

            public Builder setUrlBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.accessSetUrlBytes(instance, value);
                return this;
            }

            public Builder clearUrl() {
                copyOnWrite();
                Audio.accessClearUrl(instance);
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
                Audio.accessSetUrlType(instance, value);
                return this;
            }

            public Builder setUrlTypeBytes(
                    ByteString value) {
                copyOnWrite();
                Audio.accessSetUrlTypeBytes(instance, value);
                return this;
            }

            public Builder clearUrlType() {
                copyOnWrite();
                Audio.accessClearUrlType(instance);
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
                Audio.accessClearFormat(instance);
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
                Audio.accessClearCodec(instance);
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
                Audio.accessSetLanguageBytes(instance, value);
                return this;
            }

            public Builder clearLanguage() {
                copyOnWrite();
                Audio.accessClearLanguage(instance);
                return this;
            }

            @Override
            public int getRate() {
                return instance.getRate();
            }

            public Builder setRate(int value) {
                copyOnWrite();
                Audio.accessSetRate(instance, value);
                return this;
            }

            public Builder clearRate() {
                copyOnWrite();
                Audio.accessClearRate(instance);
                return this;
            }

            @Override
            public int getBits() {
                return instance.getBits();
            }

            public Builder setBits(int value) {
                copyOnWrite();
                Audio.accessSetBits(instance, value);
                return this;
            }

            public Builder clearBits() {
                copyOnWrite();
                Audio.accessClearBits(instance);
                return this;
            }

            @Override
            public int getChannel() {
                return instance.getChannel();
            }

            public Builder setChannel(int value) {
                copyOnWrite();
                Audio.accessSetChannel(instance, value);
                return this;
            }

            public Builder clearChannel() {
                copyOnWrite();
                Audio.accessClearChannel(instance);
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
                Audio.accessSetTosBucket(instance, value);
                return this;
            }

            public Builder setTosBucketBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.accessSetTosBucketBytes(instance, value);
                return this;
            }

            public Builder clearTosBucket() {
                copyOnWrite();
                Audio.accessClearTosBucket(instance);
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
                Audio.accessSetTosAccessKey(instance, value);
                return this;
            }

            public Builder setTosAccessKeyBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.accessSetTosAccessKeyBytes(instance, value);
                return this;
            }

            public Builder clearTosAccessKey() {
                copyOnWrite();
                Audio.accessClearTosAccessKey(instance);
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
                Audio.accessSetAudioTosObject(instance, value);
                return this;
            }

            public Builder setAudioTosObjectBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.accessSetAudioTosObjectBytes(instance, value);
                return this;
            }

            public Builder clearAudioTosObject() {
                copyOnWrite();
                Audio.accessClearAudioTosObject(instance);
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
                Audio.accessSetRoleTrn(instance, value);
                return this;
            }

            public Builder setRoleTrnBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.accessSetRoleTrnBytes(instance, value);
                return this;
            }

            public Builder clearRoleTrn() {
                copyOnWrite();
                Audio.accessClearRoleTrn(instance);
                return this;
            }

            @Override
            public com.google.protobuf.ByteString getBinaryData() {
                return instance.getBinaryData();
            }

            public Builder setBinaryData(com.google.protobuf.ByteString value) {
                copyOnWrite();
                Audio.accessSetBinaryData(instance, value);
                return this;
            }

            public Builder clearBinaryData() {
                copyOnWrite();
                Audio.accessClearBinaryData(instance);
                return this;
            }
        }
  }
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
        /**
         * @return The text.
         */
        @Override
        public String getText() {
            return text_;
        }
        /**
         * @return The bytes for text.
         */
        @Override
        public ByteString
        getTextBytes() {
            return ByteString.copyFromUtf8(text_);
        }
        /**
         * @return The confidence.
         */
        @Override
        public double getConfidence() {
            return confidence_;
        }
        @Override
        public java.util.List<Utterance> getUtterancesList() {
            return utterances_;
        }
        public java.util.List<? extends UtteranceOrBuilder>
        getUtterancesOrBuilderList() {
            return utterances_;
        }
        @Override
        public int getUtterancesCount() {
            return utterances_.size();
        }
        @Override
        public Utterance getUtterances(int index) {
            return utterances_.get(index);
        }
        public UtteranceOrBuilder getUtterancesOrBuilder(int index) {
            return utterances_.get(index);
        }
        /**
         * @return The language.
         */
        @Override
        public String getLanguage() {
            return language_;
        }
        /**
         * @return The bytes for language.
         */
        @Override
        public ByteString
        getLanguageBytes() {
            return ByteString.copyFromUtf8(language_);
        }
    
        @Deprecated
        @Override
        public Map<String, LanguageDetail> getLanguageDetails() {
            return getLanguageDetailsMap();
        }
        @Override
        public int getLanguageDetailsCount() {
            return internalGetLanguageDetails().size();
        }
        @Override
        public Map<String, LanguageDetail> getLanguageDetailsMap() {
            return java.util.Collections.unmodifiableMap(
                    internalGetLanguageDetails());
        }
        @Override
        public LanguageDetail getLanguageDetailsOrDefault(
                String key,
                LanguageDetail defaultValue) {
            key.getClass();
            Map<String, LanguageDetail> map =
                    internalGetLanguageDetails();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        @Override
        public LanguageDetail getLanguageDetailsOrThrow(
                String key) {
            key.getClass();
            Map<String, LanguageDetail> map =
                    internalGetLanguageDetails();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }
        /**
         * @return The resultType.
         */
        @Override
        public String getResultType() {
            return resultType_;
        }
        /**
         * @return The bytes for resultType.
         */
        @Override
        public ByteString
        getResultTypeBytes() {
            return ByteString.copyFromUtf8(resultType_);
        }
        /**
         * @return The speechRate.
         */
        @Override
        public double getSpeechRate() {
            return speechRate_;
        }
        /**
         * @return The volume.
         */
        @Override
        public double getVolume() {
            return volume_;
        }
        /**
         * @return The globalConfidence.
         */
        @Override
        public double getGlobalConfidence() {
            return globalConfidence_;
        }
        /**
         * <pre>
         * 原始文本
         * </pre>
         *
         * @return The oriText.
         */
        @Override
        public String getOriText() {
            return oriText_;
        }
        /**
         * <pre>
         * 原始文本
         * </pre>
         *
         * @return The bytes for oriText.
         */
        @Override
        public ByteString
        getOriTextBytes() {
            return ByteString.copyFromUtf8(oriText_);
        }
        /**
         * @return Whether the prefetch field is set.
         */
        @Override
        public boolean hasPrefetch() {
            return ((bitField0_ & 0x00000002) != 0);
        }
        /**
         * @return The prefetch.
         */
        @Override
        public boolean getPrefetch() {
            return prefetch_;
        }
        /**
         * @return Whether the termination field is set.
         */
        @Override
        public boolean hasTermination() {
            return ((bitField0_ & 0x00000001) != 0);
        }
        /**
         * @return The termination.
         */
        @Override
        public boolean getTermination() {
            return termination_;
        }
    
        @Override
        public String getAdditionsOrThrow(
                String key) {
            key.getClass();
            Map<String, String> map =
                    internalGetAdditions();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }
    
    
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Result, Builder> implements
                ResultOrBuilder {
            private Builder() {
                super(Result.defaultInstance());
            }
    
    
            /**
             * @return The text.
             */
            @Override
            public String getText() {
                return instance.getText();
            }
            /**
             * @return The bytes for text.
             */
            @Override
            public ByteString
            getTextBytes() {
                return instance.getTextBytes();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearText() { copyOnWrite();
                Result.clearTextOf(instance);
                return this;
            }
    
            /**
             * @param value The text to set.
             * @return This builder for chaining.
             */
            public Builder setText(
                    String value) {
                copyOnWrite();
                Result.setTextOf(instance, value);
                return this;
            }
    
    
            /**
             * @param value The bytes for text to set.
             * @return This builder for chaining.
             */
            public Builder setTextBytes(
                    ByteString value) {
                copyOnWrite();
                Result.setTextBytesOf(instance, value);
                return this;
            }
    
            /**
             * @return The confidence.
             */
            @Override
            public double getConfidence() {
                return instance.getConfidence();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearConfidence() { copyOnWrite();
                Result.clearConfidenceOf(instance);
                return this;
            }
    
            /**
             * @param value The confidence to set.
             * @return This builder for chaining.
             */
            public Builder setConfidence(double value) {
                copyOnWrite();
                Result.setConfidenceOf(instance, value);
                return this;
            }
    
            @Override
            public java.util.List<Utterance> getUtterancesList() {
                return java.util.Collections.unmodifiableList(
                        instance.getUtterancesList());
            }
            @Override
            public int getUtterancesCount() {
                return instance.getUtterancesCount();
            }
            @Override
            public Utterance getUtterances(int index) {
                return instance.getUtterances(index);
            }
            public Builder setUtterances(
                    int index, Utterance value) {
                copyOnWrite();
                Result.setUtterancesOf(instance, index, value);
                return this;
            }
            public Builder setUtterances(
                    int index, Utterance.Builder builderForValue) {
                copyOnWrite();
                Result.setUtterancesOf(instance, index, builderForValue.build());
                return this;
            }
            public Builder addUtterances(Utterance value) {
                copyOnWrite();
                Result.addUtterancesOf(instance,value);
                return this;
            }
            public Builder addUtterances(
                    int index, Utterance value) {
                copyOnWrite();
                Result.addUtterancesOf(instance,index, value);
                return this;
            }
            public Builder addUtterances(
                    Utterance.Builder builderForValue) {
                copyOnWrite();
                Result.addUtterancesOf(instance,builderForValue.build());
                return this;
            }
            public Builder addUtterances(
                    int index, Utterance.Builder builderForValue) {
                copyOnWrite();
                Result.addUtterancesOf(instance,index, builderForValue.build());
                return this;
            }
            public Builder addAllUtterances(
                    Iterable<? extends Utterance> values) {
                copyOnWrite();
                Result.addAllUtterancesOf(instance,values);
                return this;
            }
            public Builder clearUtterances() {
                copyOnWrite();
                Result.clearUtterancesOf(instance);
                return this;
            }
            public Builder removeUtterances(int index) {
                copyOnWrite();
                Result.removeUtterancesOf(instance,index);
                return this;
            }
    
            /**
             * @return The language.
             */
            @Override
            public String getLanguage() {
                return instance.getLanguage();
            }
            /**
             * @return The bytes for language.
             */
            @Override
            public ByteString
            getLanguageBytes() {
                return instance.getLanguageBytes();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearLanguage() { copyOnWrite();
                Result.clearLanguageOf(instance);
                return this;
            }
    
            /**
             * @param value The language to set.
             * @return This builder for chaining.
             */
            public Builder setLanguage(
                    String value) {
                copyOnWrite();
                Result.setLanguageOf(instance, value);
                return this;
            }
    
    
            /**
             * @param value The bytes for language to set.
             * @return This builder for chaining.
             */
            public Builder setLanguageBytes(
                    ByteString value) {
                copyOnWrite();
                Result.setLanguageBytesOf(instance, value);
                return this;
            }
    
    
            @Override
            public int getLanguageDetailsCount() {
                return instance.getLanguageDetailsMap().size();
            }
    
            @Override
            public boolean containsLanguageDetails(
                    String key) {
                key.getClass();
                return instance.getLanguageDetailsMap().containsKey(key);
            }
    
            @Deprecated
            @Override
            public Map<String, LanguageDetail> getLanguageDetails() {
                return getLanguageDetailsMap();
            }
            @Override
            public Map<String, LanguageDetail> getLanguageDetailsMap() {
                return java.util.Collections.unmodifiableMap(
                        instance.getLanguageDetailsMap());
            }
    
            @Override
            public LanguageDetail getLanguageDetailsOrDefault(
                    String key,
                    LanguageDetail defaultValue) {
                key.getClass();
                Map<String, LanguageDetail> map =
                        instance.getLanguageDetailsMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }
    
            @Override
            public LanguageDetail getLanguageDetailsOrThrow(
                    String key) {
                key.getClass();
                Map<String, LanguageDetail> map =
                        instance.getLanguageDetailsMap();
                if (!map.containsKey(key)) {
                    throw new IllegalArgumentException();
                }
                return map.get(key);
            }
    
            public Builder clearLanguageDetails() {
                copyOnWrite();
                Result.getMutableLanguageDetailsMapOf(instance).clear();
                return this;
            }
    
            public Builder removeLanguageDetails(
                    String key) {
                key.getClass();
                copyOnWrite();
                Result.getMutableLanguageDetailsMapOf(instance).remove(key);
                return this;
            }
            public Builder putLanguageDetails(
                    String key,
                    LanguageDetail value) {
                key.getClass();
                value.getClass();
                copyOnWrite();
                Result.getMutableLanguageDetailsMapOf(instance)
                        .put(key, value);
                return this;
            }
    
            public Builder putAllLanguageDetails(
                    Map<String, LanguageDetail> values) {
                copyOnWrite();
                Result.getMutableLanguageDetailsMapOf(instance)
                        .putAll(values);
                return this;
            }
    
            /**
             * @return The resultType.
             */
            @Override
            public String getResultType() {
                return instance.getResultType();
            }
            /**
             * @return The bytes for resultType.
             */
            @Override
            public ByteString
            getResultTypeBytes() {
                return instance.getResultTypeBytes();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearResultType() { copyOnWrite();
                Result.clearResultTypeOf(instance);
                return this;
            }
    
            /**
             * @param value The resultType to set.
             * @return This builder for chaining.
             */
            public Builder setResultType(
                    String value) {
                copyOnWrite();
                Result.setResultTypeOf(instance, value);
                return this;
            }
    
    
            /**
             * @param value The bytes for resultType to set.
             * @return This builder for chaining.
             */
            public Builder setResultTypeBytes(
                    ByteString value) {
                copyOnWrite();
                Result.setResultTypeBytesOf(instance, value);
                return this;
            }
    
            /**
             * @return The speechRate.
             */
            @Override
            public double getSpeechRate() {
                return instance.getSpeechRate();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearSpeechRate() { copyOnWrite();
                Result.clearSpeechRateOf(instance);
                return this;
            }
    
            /**
             * @param value The speechRate to set.
             * @return This builder for chaining.
             */
            public Builder setSpeechRate(double value) {
                copyOnWrite();
                Result.setSpeechRateOf(instance, value);
                return this;
            }
    
            /**
             * @return The volume.
             */
            @Override
            public double getVolume() {
                return instance.getVolume();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearVolume() { copyOnWrite();
                Result.clearVolumeOf(instance);
                return this;
            }
    
            /**
             * @param value The volume to set.
             * @return This builder for chaining.
             */
            public Builder setVolume(double value) {
                copyOnWrite();
                Result.setVolumeOf(instance, value);
                return this;
            }
    
            /**
             * @return The globalConfidence.
             */
            @Override
            public double getGlobalConfidence() {
                return instance.getGlobalConfidence();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearGlobalConfidence() { copyOnWrite();
                Result.clearGlobalConfidenceOf(instance);
                return this;
            }
    
            /**
             * @param value The globalConfidence to set.
             * @return This builder for chaining.
             */
            public Builder setGlobalConfidence(double value) {
                copyOnWrite();
                Result.setGlobalConfidenceOf(instance, value);
                return this;
            }
    
            /**
             * <pre>
             * 原始文本
             * </pre>
             *
             * @return The oriText.
             */
            @Override
            public String getOriText() {
                return instance.getOriText();
            }
            /**
             * <pre>
             * 原始文本
             * </pre>
             *
             * @return The bytes for oriText.
             */
            @Override
            public ByteString
            getOriTextBytes() {
                return instance.getOriTextBytes();
            }
            /**
             * <pre>
             * 原始文本
             * </pre>
             *
             * @return This builder for chaining.
             */
            public Builder clearOriText() { copyOnWrite();
                Result.clearOriTextOf(instance);
                return this;
            }
    
            /**
             * <pre>
             * 原始文本
             * </pre>
             *
             * @param value The oriText to set.
             * @return This builder for chaining.
             */
            public Builder setOriText(
                    String value) {
                copyOnWrite();
                Result.setOriTextOf(instance, value);
                return this;
            }
    
    
            /**
             * <pre>
             * 原始文本
             * </pre>
             *
             * @param value The bytes for oriText to set.
             * @return This builder for chaining.
             */
            public Builder setOriTextBytes(
                    ByteString value) {
                copyOnWrite();
                Result.setOriTextBytesOf(instance, value);
                return this;
            }
    
            /**
             * @return Whether the prefetch field is set.
             */
            @Override
            public boolean hasPrefetch() {
                return instance.hasPrefetch();
            }
            /**
             * @return The prefetch.
             */
            @Override
            public boolean getPrefetch() {
                return instance.getPrefetch();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearPrefetch() { copyOnWrite();
                Result.clearPrefetchOf(instance);
                return this;
            }
    
            /**
             * @param value The prefetch to set.
             * @return This builder for chaining.
             */
            public Builder setPrefetch(boolean value) {
                copyOnWrite();
                Result.setPrefetchOf(instance, value);
                return this;
            }
    
            /**
             * @return Whether the termination field is set.
             */
            @Override
            public boolean hasTermination() {
                return instance.hasTermination();
            }
            /**
             * @return The termination.
             */
            @Override
            public boolean getTermination() {
                return instance.getTermination();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearTermination() { copyOnWrite();
                Result.clearTerminationOf(instance);
                return this;
            }
    
            /**
             * @param value The termination to set.
             * @return This builder for chaining.
             */
            public Builder setTermination(boolean value) {
                copyOnWrite();
                Result.setTerminationOf(instance, value);
                return this;
            }
    
    
            @Override
            public int getAdditionsCount() {
                return instance.getAdditionsMap().size();
            }
    
            @Override
            public boolean containsAdditions(
                    String key) {
                key.getClass();
                return instance.getAdditionsMap().containsKey(key);
            }
    
            @Deprecated
            @Override
            public Map<String, String> getAdditions() {
                return getAdditionsMap();
            }
            @Override
            public Map<String, String> getAdditionsMap() {
                return java.util.Collections.unmodifiableMap(
                        instance.getAdditionsMap());
            }
    
            @Override
            public String getAdditionsOrDefault(
                    String key,
                    String defaultValue) {
                key.getClass();
                Map<String, String> map =
                        instance.getAdditionsMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }
    
            @Override
            public String getAdditionsOrThrow(
                    String key) {
                key.getClass();
                Map<String, String> map =
                        instance.getAdditionsMap();
                if (!map.containsKey(key)) {
                    throw new IllegalArgumentException();
                }
                return map.get(key);
            }
    
            public Builder clearAdditions() {
                copyOnWrite();
                Result.getMutableAdditionsMapOf(instance).clear();
                return this;
            }
    
            public Builder removeAdditions(
                    String key) {
                key.getClass();
                copyOnWrite();
                Result.getMutableAdditionsMapOf(instance).remove(key);
                return this;
            }
            public Builder putAdditions(
                    String key,
                    String value) {
                key.getClass();
                value.getClass();
                copyOnWrite();
                Result.getMutableAdditionsMapOf(instance)
                        .put(key, value);
                return this;
            }
    
            public Builder putAllAdditions(
                    Map<String, String> values) {
                copyOnWrite();
                Result.getMutableAdditionsMapOf(instance)
                        .putAll(values);
                return this;
            }
        }
    }

    public interface UtteranceOrBuilder extends
            MessageLiteOrBuilder {
    
        /**
         * @return The startTime.
         */
        int getStartTime();
    
        /**
         * @return The endTime.
         */
        int getEndTime();
    
        /**
         * @return The channelId.
         */
        int getChannelId();
    
        java.util.List<Word>
        getWordsList();
        Word getWords(int index);
        int getWordsCount();
    
        /**
         * @return The speaker.
         */
        int getSpeaker();
    
        /**
         * @return The text.
         */
        String getText();
        /**
         * @return The bytes for text.
         */
        ByteString
        getTextBytes();
    
        /**
         * @return Whether the definite field is set.
         */
        boolean hasDefinite();
        /**
         * @return The definite.
         */
        boolean getDefinite();
    
        /**
         * @return The confidence.
         */
        double getConfidence();
    
        /**
         * @return The language.
         */
        String getLanguage();
        /**
         * @return The bytes for language.
         */
        ByteString
        getLanguageBytes();
    
        int getAdditionsCount();
        boolean containsAdditions(
                String key);
        /**
         * Use {@link #getAdditionsMap()} instead.
         */
        @Deprecated
        Map<String, String>
        getAdditions();
        Map<String, String>
        getAdditionsMap();
    
        String getAdditionsOrDefault(
                String key,
                String defaultValue);
    
        String getAdditionsOrThrow(
                String key);
    }
    
    public interface ResultOrBuilder extends
            MessageLiteOrBuilder {
    
        /**
         * @return The text.
         */
        String getText();
        /**
         * @return The bytes for text.
         */
        ByteString
        getTextBytes();
    
        /**
         * @return The confidence.
         */
        double getConfidence();
    
        java.util.List<Utterance>
        getUtterancesList();
        Utterance getUtterances(int index);
        int getUtterancesCount();
    
        /**
         * @return The language.
         */
        String getLanguage();
        /**
         * @return The bytes for language.
         */
        ByteString
        getLanguageBytes();
    
        int getLanguageDetailsCount();
        boolean containsLanguageDetails(
                String key);
        /**
         * Use {@link #getLanguageDetailsMap()} instead.
         */
        @Deprecated
        Map<String, LanguageDetail>
        getLanguageDetails();
        Map<String, LanguageDetail>
        getLanguageDetailsMap();
    
        LanguageDetail getLanguageDetailsOrDefault(
                String key,
                LanguageDetail defaultValue);
    
        LanguageDetail getLanguageDetailsOrThrow(
                String key);
    
        /**
         * @return The resultType.
         */
        String getResultType();
        /**
         * @return The bytes for resultType.
         */
        ByteString
        getResultTypeBytes();
    
        /**
         * @return The speechRate.
         */
        double getSpeechRate();
    
        /**
         * @return The volume.
         */
        double getVolume();
    
        /**
         * @return The globalConfidence.
         */
        double getGlobalConfidence();
    
        /**
         * <pre>
         * 原始文本
         * </pre>
         *
         * @return The oriText.
         */
        String getOriText();
        /**
         * <pre>
         * 原始文本
         * </pre>
         *
         * @return The bytes for oriText.
         */
        ByteString
        getOriTextBytes();
    
        /**
         * @return Whether the prefetch field is set.
         */
        boolean hasPrefetch();
        /**
         * @return The prefetch.
         */
        boolean getPrefetch();
    
        /**
         * @return Whether the termination field is set.
         */
        boolean hasTermination();
        /**
         * @return The termination.
         */
        boolean getTermination();
    
        int getAdditionsCount();
        boolean containsAdditions(
                String key);
        /**
         * Use {@link #getAdditionsMap()} instead.
         */
        @Deprecated
        Map<String, String>
        getAdditions();
        Map<String, String>
        getAdditionsMap();
    
        String getAdditionsOrDefault(
                String key,
                String defaultValue);
    
        String getAdditionsOrThrow(
                String key);
    }

    public  static final class LanguageDetail extends
            GeneratedMessageLite<
                    LanguageDetail, LanguageDetail.Builder> implements
            LanguageDetailOrBuilder {
        private LanguageDetail() {
        }
        public static final int PROB_FIELD_NUMBER = 1;
        private double prob_;
        /**
         * @return The prob.
         */
        @Override
        public double getProb() {
            return prob_;
        }
        private void  clearProb() {
    
            prob_ = 0D;
        }
    
        // Static accessors used by the builder.
        public static void  clearProbOf(
                LanguageDetail instance) {
            instance.clearProb();
        }
    
        /**
         * @param value The prob to set.
         */
        public static void  setProbOf(
                LanguageDetail instance,
                double value) {
            instance.setProb(value);
        }
    
        /**
         * @param value The prob to set.
         */
        private void  setProb(double value) {
    
            prob_ = value;
    
        }
    
        public static LanguageDetail defaultInstance() {
            return DEFAULT_INSTANCE;
        }
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(LanguageDetail prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }
    
        public static LanguageDetail parseFrom(ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static LanguageDetail parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static LanguageDetail parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static LanguageDetail parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static LanguageDetail parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static LanguageDetail parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static LanguageDetail parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static LanguageDetail parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static LanguageDetail parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static LanguageDetail parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static LanguageDetail parseFrom(CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static LanguageDetail parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
    
    
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        LanguageDetail, Builder> implements
                LanguageDetailOrBuilder {
            // Construct using data.speech.understanding.AuBase.LanguageDetail.newBuilder()
            private Builder() {
                super(LanguageDetail.defaultInstance());
            }
    
    
            /**
             * @return The prob.
             */
            @Override
            public double getProb() {
                return instance.getProb();
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearProb() { copyOnWrite();
                LanguageDetail.clearProbOf(instance);
                return this;
            }
    
            /**
             * @param value The prob to set.
             * @return This builder for chaining.
             */
            public Builder setProb(double value) {
                copyOnWrite();
                LanguageDetail.setProbOf(instance, value);
                return this;
            }
        }
        @java.lang.Override
    
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {

                    return new LanguageDetail();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "prob_",
                    };
                    String info =
                            "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\0";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<LanguageDetail> parser = PARSER;
                    if (parser == null) {
                        synchronized (LanguageDetail.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER = parser =
                                        new DefaultInstanceBasedParser<LanguageDetail>(DEFAULT_INSTANCE);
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
    
    
        private static final LanguageDetail DEFAULT_INSTANCE;
        static {
            LanguageDetail defaultInstance = new LanguageDetail();
            // New instances are implicitly immutable so no need to make
            // immutable.
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    LanguageDetail.class, defaultInstance);
        }
    
        public static LanguageDetail getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    
        private static volatile Parser<LanguageDetail> PARSER;
    
        public static Parser<LanguageDetail> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
    
    public interface LanguageDetailOrBuilder extends
            MessageLiteOrBuilder {
    
        /**
         * @return The prob.
         */
        double getProb();
    }

    public interface WordOrBuilder extends MessageLiteOrBuilder {

        /**
         * <pre>
         * 空白时长,单位：毫秒(ms)
         * </pre>
         */
        int getBlankDuration();

        /**
         * <pre>
         * 词置信度
         * </pre>
         */
        double getConfidence();

        int getEndTime();

        /**
         * <pre>
         * 词拼音
         * </pre>
         */
        String getPronounce();

        ByteString
        getPronounceBytes();

        int getStartTime();

        /**
         * <pre>
         * 词文本
         * </pre>
         */
        String getText();

        ByteString
        getTextBytes();
    }

    public static final class Utterance extends
            GeneratedMessageLite<Utterance, Utterance.Builder> implements
            UtteranceOrBuilder {
        public static final int ADDITIONS_FIELD_NUMBER = 100;
        public static final int CHANNEL_ID_FIELD_NUMBER = 9;
        public static final int CONFIDENCE_FIELD_NUMBER = 7;
        public static final int DEFINITE_FIELD_NUMBER = 4;
        public static final int END_TIME_FIELD_NUMBER = 3;
        public static final int LANGUAGE_FIELD_NUMBER = 6;
        private static volatile Parser<Utterance> PARSER;
        public static final int SPEAKER_FIELD_NUMBER = 8;
        public static final int START_TIME_FIELD_NUMBER = 2;
        public static final int TEXT_FIELD_NUMBER = 1;
        public static final int WORDS_FIELD_NUMBER = 5;
        private static final Utterance DEFAULT_INSTANCE = new Utterance();
        private int bitField0_;
        private int channelId_;
        private double confidence_;
        private boolean definite_;
        private int endTime_;
        private int speaker_;
        private int startTime_;
        private MapFieldLite<
                String, String> additions_ = MapFieldLite.emptyMapField();
        private String text_ = "";
        private Internal.ProtobufList<Word> words_ = GeneratedMessageLite.emptyProtobufList();
        private String language_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(Utterance.class, DEFAULT_INSTANCE);
        }

        private void addWords(Word value) {
            value.getClass();
            ensureWordsIsMutable();
            words_.add(value);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Utterance parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Utterance parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder(Utterance prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Utterance parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Utterance parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Utterance parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        private void addWords(
                int index, Word value) {
            value.getClass();
            ensureWordsIsMutable();
            words_.add(index, value);
        }

        public static Utterance parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Utterance parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Utterance parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Utterance parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Utterance parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Utterance parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Utterance parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        private Utterance() {
        }

        // Static accessors through which the Builder mutates its instance.
        public static void callAddAllWords(Utterance utterance, Iterable<? extends Word> values) {
            utterance.addAllWords(values);
        }

        private void addAllWords(
                Iterable<? extends Word> values) {
            ensureWordsIsMutable();
            AbstractMessageLite.addAll(
                    values, words_);
        }

        public static void callAddWordsAt(Utterance utterance, int index, Word value) {
            utterance.addWords(index, value);
        }

        public static void callAddWords(Utterance utterance, Word value) {
            utterance.addWords(value);
        }

        private void clearChannelId() {

            channelId_ = 0;
        }

        private void clearConfidence() {

            confidence_ = 0D;
        }

        private void clearDefinite() {
            bitField0_ = (bitField0_ & ~0x00000001);
            definite_ = false;
        }

        private void clearEndTime() {

            endTime_ = 0;
        }

        private void clearLanguage() {
            language_ = getDefaultInstance().getLanguage();
        }

        private void clearSpeaker() {

            speaker_ = 0;
        }

        private void clearStartTime() {

            startTime_ = 0;
        }

        private void clearText() {
            text_ = getDefaultInstance().getText();
        }

        private void clearWords() {
            words_ = GeneratedMessageLite.emptyProtobufList();
        }

        public static void callClearChannelId(Utterance utterance) {
            utterance.clearChannelId();
        }

        public static void callClearConfidence(Utterance utterance) {
            utterance.clearConfidence();
        }

        private void ensureWordsIsMutable() {
            Internal.ProtobufList<Word> tmp = words_;
            if (!tmp.isModifiable()) {
                words_ =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        public static void callClearDefinite(Utterance utterance) {
            utterance.clearDefinite();
        }

        public static void callClearEndTime(Utterance utterance) {
            utterance.clearEndTime();
        }

        public static Utterance getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private Map<String, String>
        getMutableAdditionsMap() {
            return internalGetMutableAdditions();
        }

        public static void callClearLanguage(Utterance utterance) {
            utterance.clearLanguage();
        }

        public static void callClearSpeaker(Utterance utterance) {
            utterance.clearSpeaker();
        }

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

        public static void callClearStartTime(Utterance utterance) {
            utterance.clearStartTime();
        }

        public static void callClearText(Utterance utterance) {
            utterance.clearText();
        }

        public static void callClearWords(Utterance utterance) {
            utterance.clearWords();
        }

        public static Map<String, String> callGetMutableAdditionsMap(Utterance utterance) {
            return utterance.getMutableAdditionsMap();
        }

        public static void callRemoveWords(Utterance utterance, int index) {
            utterance.removeWords(index);
        }

        public static void callSetChannelId(Utterance utterance, int value) {
            utterance.setChannelId(value);
        }

        public static void callSetConfidence(Utterance utterance, double value) {
            utterance.setConfidence(value);
        }

        public static Parser<Utterance> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static void callSetDefinite(Utterance utterance, boolean value) {
            utterance.setDefinite(value);
        }

        public static void callSetEndTime(Utterance utterance, int value) {
            utterance.setEndTime(value);
        }

        private void removeWords(int index) {
            ensureWordsIsMutable();
            words_.remove(index);
        }

        public static void callSetLanguage(Utterance utterance, String value) {
            utterance.setLanguage(value);
        }

        private void setChannelId(int value) {

            channelId_ = value;
        }

        private void setConfidence(double value) {

            confidence_ = value;
        }

        private void setDefinite(boolean value) {
            bitField0_ |= 0x00000001;
            definite_ = value;
        }

        private void setEndTime(int value) {

            endTime_ = value;
        }

        private void setLanguage(
                String value) {
            value.getClass();

            language_ = value;
        }

        private void setLanguageBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            language_ = value.toStringUtf8();
        }

        private void setSpeaker(int value) {

            speaker_ = value;
        }

        private void setStartTime(int value) {

            startTime_ = value;
        }

        private void setText(
                String value) {
            value.getClass();

            text_ = value;
        }

        private void setTextBytes(
                ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            text_ = value.toStringUtf8();
        }

        private void setWords(
                int index, Word value) {
            value.getClass();
            ensureWordsIsMutable();
            words_.set(index, value);
        }

        public static void callSetLanguageBytes(Utterance utterance, ByteString value) {
            utterance.setLanguageBytes(value);
        }

        public static void callSetSpeaker(Utterance utterance, int value) {
            utterance.setSpeaker(value);
        }

        public static void callSetStartTime(Utterance utterance, int value) {
            utterance.setStartTime(value);
        }

        public static void callSetText(Utterance utterance, String value) {
            utterance.setText(value);
        }

        public static void callSetTextBytes(Utterance utterance, ByteString value) {
            utterance.setTextBytes(value);
        }

        public static void callSetWords(Utterance utterance, int index, Word value) {
            utterance.setWords(index, value);
        }

        public static Utterance defaultInstanceForBuilder() {
            return DEFAULT_INSTANCE;
        }

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        @Override
        public boolean containsAdditions(
                String key) {
            key.getClass();

            return internalGetAdditions().containsKey(key);
        }

        @Override
        public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new Utterance();
                }
                case NEW_BUILDER: {
                    return new Builder(null);
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "bitField0_",
                            "text_",
                            "startTime_",
                            "endTime_",
                            "definite_",
                            "words_",
                            Word.class,
                            "language_",
                            "confidence_",
                            "speaker_",
                            "channelId_",
                            "additions_",
                            AdditionsDefaultEntryHolder.defaultEntry,
                    };
                    String info =
                            "\0\n\0\u0001\u0001d\n\u0001\u0001\0\u0001\u0208\u0002\u0004\u0003\u0004\u0004\u1007\0\u0005\u001b\u0006\u0208\u0007\0\b\u0004\t\u0004d2";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<Utterance> parser = PARSER;
                    if (parser == null) {
                        synchronized (Utterance.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<Utterance>(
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
                default:
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Use {@link #getAdditionsMap()} instead.
         */
        @Override
        @Deprecated
        public Map<String, String> getAdditions() {
            return getAdditionsMap();
        }

        @Override
        public int getAdditionsCount() {
            return internalGetAdditions().size();
        }

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        @Override
        public Map<String, String> getAdditionsMap() {
            return Collections.unmodifiableMap(
                    internalGetAdditions());
        }

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        @Override
        public String getAdditionsOrDefault(
                String key,
                String defaultValue) {
            key.getClass();

            Map<String, String> map =
                    internalGetAdditions();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * <code>map&lt;string, string&gt; additions = 100;</code>
         */
        @Override
        public String getAdditionsOrThrow(
                String key) {
            key.getClass();

            Map<String, String> map =
                    internalGetAdditions();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        @Override
        public int getChannelId() {
            return channelId_;
        }

        @Override
        public double getConfidence() {
            return confidence_;
        }

        @Override
        public boolean getDefinite() {
            return definite_;
        }

        @Override
        public int getEndTime() {
            return endTime_;
        }

        @Override
        public String getLanguage() {
            return language_;
        }

        @Override
        public ByteString
        getLanguageBytes() {
            return ByteString.copyFromUtf8(language_);
        }

        @Override
        public int getSpeaker() {
            return speaker_;
        }

        @Override
        public int getStartTime() {
            return startTime_;
        }

        @Override
        public String getText() {
            return text_;
        }

        @Override
        public ByteString
        getTextBytes() {
            return ByteString.copyFromUtf8(text_);
        }

        @Override
        public Word getWords(int index) {
            return words_.get(index);
        }

        @Override
        public int getWordsCount() {
            return words_.size();
        }

        @Override
        public List<Word> getWordsList() {
            return words_;
        }

        public WordOrBuilder getWordsOrBuilder(
                int index) {
            return words_.get(index);
        }

        public List<? extends WordOrBuilder>
        getWordsOrBuilderList() {
            return words_;
        }

        @Override
        public boolean hasDefinite() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        Utterance, Builder> implements
                UtteranceOrBuilder {
            // Used by the message itself when it creates a new builder.
            public Builder(ConstructorMarker marker) {
                this();
            }

            public Builder addWords(Word value) {
                copyOnWrite();
                Utterance.callAddWords(instance, value);
                return this;
            }

            public Builder setWords(
                    int index, Word value) {
                copyOnWrite();
                Utterance.callSetWords(instance, index, value);
                return this;
            }

            private Builder() {
                super(Utterance.defaultInstanceForBuilder());
            }

            public Builder addWords(
                    int index, Word value) {
                copyOnWrite();
                Utterance.callAddWordsAt(instance, index, value);
                return this;
            }

            public Builder setWords(
                    int index, Word.Builder builderForValue) {
                copyOnWrite();
                Utterance.callSetWords(instance, index,
                        builderForValue.build());
                return this;
            }

            public Builder addWords(
                    Word.Builder builderForValue) {
                copyOnWrite();
                Utterance.callAddWords(instance, builderForValue.build());
                return this;
            }

            public Builder addWords(
                    int index, Word.Builder builderForValue) {
                copyOnWrite();
                Utterance.callAddWordsAt(instance, index,
                        builderForValue.build());
                return this;
            }

            public Builder addAllWords(
                    Iterable<? extends Word> values) {
                copyOnWrite();
                Utterance.callAddAllWords(instance, values);
                return this;
            }

            public Builder clearAdditions() {
                copyOnWrite();
                Utterance.callGetMutableAdditionsMap(instance).clear();
                return this;
            }

            public Builder clearChannelId() {
                copyOnWrite();
                Utterance.callClearChannelId(instance);
                return this;
            }

            public Builder clearConfidence() {
                copyOnWrite();
                Utterance.callClearConfidence(instance);
                return this;
            }

            public Builder clearDefinite() {
                copyOnWrite();
                Utterance.callClearDefinite(instance);
                return this;
            }

            public Builder clearEndTime() {
                copyOnWrite();
                Utterance.callClearEndTime(instance);
                return this;
            }

            public Builder clearLanguage() {
                copyOnWrite();
                Utterance.callClearLanguage(instance);
                return this;
            }

            public Builder clearSpeaker() {
                copyOnWrite();
                Utterance.callClearSpeaker(instance);
                return this;
            }

            public Builder clearStartTime() {
                copyOnWrite();
                Utterance.callClearStartTime(instance);
                return this;
            }

            public Builder clearText() {
                copyOnWrite();
                Utterance.callClearText(instance);
                return this;
            }

            public Builder clearWords() {
                copyOnWrite();
                Utterance.callClearWords(instance);
                return this;
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            @Override
            public boolean containsAdditions(
                    String key) {
                key.getClass();
                return instance.getAdditionsMap().containsKey(key);
            }

            @Override
            @Deprecated
            public Map<String, String> getAdditions() {
                return getAdditionsMap();
            }

            @Override
            public int getAdditionsCount() {
                return instance.getAdditionsMap().size();
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            @Override
            public Map<String, String> getAdditionsMap() {
                return Collections.unmodifiableMap(
                        instance.getAdditionsMap());
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            @Override
            public String getAdditionsOrDefault(
                    String key,
                    String defaultValue) {
                key.getClass();
                Map<String, String> map =
                        instance.getAdditionsMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            @Override
            public String getAdditionsOrThrow(
                    String key) {
                key.getClass();
                Map<String, String> map =
                        instance.getAdditionsMap();
                if (!map.containsKey(key)) {
                    throw new IllegalArgumentException();
                }
                return map.get(key);
            }

            @Override
            public int getChannelId() {
                return instance.getChannelId();
            }

            @Override
            public double getConfidence() {
                return instance.getConfidence();
            }

            @Override
            public boolean getDefinite() {
                return instance.getDefinite();
            }

            @Override
            public int getEndTime() {
                return instance.getEndTime();
            }

            @Override
            public String getLanguage() {
                return instance.getLanguage();
            }

            @Override
            public ByteString
            getLanguageBytes() {
                return instance.getLanguageBytes();
            }

            @Override
            public int getSpeaker() {
                return instance.getSpeaker();
            }

            @Override
            public int getStartTime() {
                return instance.getStartTime();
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

            @Override
            public Word getWords(int index) {
                return instance.getWords(index);
            }

            @Override
            public int getWordsCount() {
                return instance.getWordsCount();
            }

            @Override
            public List<Word> getWordsList() {
                return Collections.unmodifiableList(
                        instance.getWordsList());
            }

            @Override
            public boolean hasDefinite() {
                return instance.hasDefinite();
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            public Builder putAdditions(
                    String key,
                    String value) {
                key.getClass();
                value.getClass();
                copyOnWrite();
                Utterance.callGetMutableAdditionsMap(instance)
                        .put(key, value);
                return this;
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            public Builder putAllAdditions(
                    Map<String, String> values) {
                copyOnWrite();
                Utterance.callGetMutableAdditionsMap(instance)
                        .putAll(values);
                return this;
            }

            /**
             * <code>map&lt;string, string&gt; additions = 100;</code>
             */
            public Builder removeAdditions(
                    String key) {
                key.getClass();
                copyOnWrite();
                Utterance.callGetMutableAdditionsMap(instance).remove(key);
                return this;
            }

            public Builder removeWords(int index) {
                copyOnWrite();
                Utterance.callRemoveWords(instance, index);
                return this;
            }

            public Builder setChannelId(int value) {
                copyOnWrite();
                Utterance.callSetChannelId(instance, value);
                return this;
            }

            public Builder setConfidence(double value) {
                copyOnWrite();
                Utterance.callSetConfidence(instance, value);
                return this;
            }

            public Builder setDefinite(boolean value) {
                copyOnWrite();
                Utterance.callSetDefinite(instance, value);
                return this;
            }

            public Builder setEndTime(int value) {
                copyOnWrite();
                Utterance.callSetEndTime(instance, value);
                return this;
            }

            public Builder setLanguage(
                    String value) {
                copyOnWrite();
                Utterance.callSetLanguage(instance, value);
                return this;
            }

            public Builder setLanguageBytes(
                    ByteString value) {
                copyOnWrite();
                Utterance.callSetLanguageBytes(instance, value);
                return this;
            }

            public Builder setSpeaker(int value) {
                copyOnWrite();
                Utterance.callSetSpeaker(instance, value);
                return this;
            }

            public Builder setStartTime(int value) {
                copyOnWrite();
                Utterance.callSetStartTime(instance, value);
                return this;
            }

            public Builder setText(
                    String value) {
                copyOnWrite();
                Utterance.callSetText(instance, value);
                return this;
            }

            public Builder setTextBytes(
                    ByteString value) {
                copyOnWrite();
                Utterance.callSetTextBytes(instance, value);
                return this;
            }
        }

        public static final class AdditionsDefaultEntryHolder {
            static final MapEntryLite<
                    String, String> defaultEntry;

            static {
                WireFormat.FieldType type = WireFormat.FieldType.STRING;
                defaultEntry = MapEntryLite.newDefaultInstance(type, "", type, "");
            }

            private AdditionsDefaultEntryHolder() {
            }
        }
    }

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

  /**
   * Wire numbers are not in declaration order; only the numbers matter, so each is kept identical
   * in the constant, the _VALUE field and the forNumber case.
   */
  public enum Code
      implements Internal.EnumLite {
    /**
     * Zero is what an unset field reads as, so an absent code means ERROR_UNSPECIFIED, never
     * SUCCESS.
     */
    ERROR_UNSPECIFIED(0),
    SUCCESS(21000),
    INVALID_REQUEST(11100),
    PERMISSION_DENIED(11200),
    LIMIT_QPS(11301),
    LIMIT_COUNT(11302),
    SERVER_BUSY(11303),
    INTERRUPTED(21300),
    ERROR_PARAMS(11500),
    LONG_AUDIO(11101),
    LARGE_PACKET(11102),
    INVALID_FORMAT(11103),
    SILENT_AUDIO(11104),
    EMPTY_AUDIO(11105),
    AUDIO_DOWNLOAD_FAIL(21701),
    TIMEOUT_WAITING(21200),
    TIMEOUT_PROCESSING(21201),
    ERROR_PROCESSING(21100),
    ERROR_UNKNOWN(29900),
    /**
     * Stands for any received number not listed here; it has no number of its own.
     */
    UNRECOGNIZED(-1),
    ;

    public static final int ERROR_UNSPECIFIED_VALUE = 0;
    public static final int SUCCESS_VALUE = 21000;
    public static final int INVALID_REQUEST_VALUE = 11100;
    public static final int PERMISSION_DENIED_VALUE = 11200;
    public static final int LIMIT_QPS_VALUE = 11301;
    public static final int LIMIT_COUNT_VALUE = 11302;
    public static final int SERVER_BUSY_VALUE = 11303;
    public static final int INTERRUPTED_VALUE = 21300;
    public static final int ERROR_PARAMS_VALUE = 11500;
    public static final int LONG_AUDIO_VALUE = 11101;
    public static final int LARGE_PACKET_VALUE = 11102;
    public static final int INVALID_FORMAT_VALUE = 11103;
    public static final int SILENT_AUDIO_VALUE = 11104;
    public static final int EMPTY_AUDIO_VALUE = 11105;
    public static final int AUDIO_DOWNLOAD_FAIL_VALUE = 21701;
    public static final int TIMEOUT_WAITING_VALUE = 21200;
    public static final int TIMEOUT_PROCESSING_VALUE = 21201;
    public static final int ERROR_PROCESSING_VALUE = 21100;
    public static final int ERROR_UNKNOWN_VALUE = 29900;


    @Override
    public final int getNumber() {
      // Throws rather than return -1, so the raw number of an unlisted code cannot be recovered
      // through this method.
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * Same lookup as forNumber, including the null result.
     */
    @Deprecated
    public static Code valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for every number not listed, including -1, so callers must handle null. A
     * constant added without a case here stays unreachable from the wire.
     */
    public static Code forNumber(int value) {
      switch (value) {
        case 0: return ERROR_UNSPECIFIED;
        case 21000: return SUCCESS;
        case 11100: return INVALID_REQUEST;
        case 11200: return PERMISSION_DENIED;
        case 11301: return LIMIT_QPS;
        case 11302: return LIMIT_COUNT;
        case 11303: return SERVER_BUSY;
        case 21300: return INTERRUPTED;
        case 11500: return ERROR_PARAMS;
        case 11101: return LONG_AUDIO;
        case 11102: return LARGE_PACKET;
        case 11103: return INVALID_FORMAT;
        case 11104: return SILENT_AUDIO;
        case 11105: return EMPTY_AUDIO;
        case 21701: return AUDIO_DOWNLOAD_FAIL;
        case 21200: return TIMEOUT_WAITING;
        case 21201: return TIMEOUT_PROCESSING;
        case 21100: return ERROR_PROCESSING;
        case 29900: return ERROR_UNKNOWN;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<Code>
    internalGetValueMap() {
      return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
        Code> internalValueMap =
          new Internal.EnumLiteMap<Code>() {
            @Override
            public Code findValueByNumber(int number) {
              return Code.forNumber(number);
            }
          };

    /**
     * Used when parsing to decide whether a number maps to a known constant.
     */
    public static Internal.EnumVerifier
        internalGetVerifier() {
      return CodeVerifier.INSTANCE;
    }

    public static final class CodeVerifier implements
         Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new CodeVerifier();

            private CodeVerifier() {
            }

            @Override
            public boolean isInRange(int number) {
              // Accepts exactly the numbers forNumber knows; -1 and any gap, such as 11106, are
              // rejected.
              return Code.forNumber(number) != null;
            }
          };

    private final int value;

    private Code(int value) {
      this.value = value;
    }
  }

  public enum AsrNotificationCode
      implements Internal.EnumLite {
    /**
     * Zero again reads as NOTIFICATION_UNSPECIFIED when the field is unset.
     */
    NOTIFICATION_UNSPECIFIED(0),
    DISCONNECT(1000),
    UNRECOGNIZED(-1);

    public static final int NOTIFICATION_UNSPECIFIED_VALUE = 0;
    public static final int DISCONNECT_VALUE = 1000;

    @Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    @Deprecated
    public static AsrNotificationCode valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Only 0 and 1000 map; anything else gives null.
     */
    public static AsrNotificationCode forNumber(int value) {
      switch (value) {
        case 0: return NOTIFICATION_UNSPECIFIED;
        case 1000: return DISCONNECT;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<AsrNotificationCode>
    internalGetValueMap() {
      return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
        AsrNotificationCode> internalValueMap =
          new Internal.EnumLiteMap<AsrNotificationCode>() {
            @Override
            public AsrNotificationCode findValueByNumber(int number) {
              return AsrNotificationCode.forNumber(number);
            }
          };

    public static Internal.EnumVerifier
        internalGetVerifier() {
      return AsrNotificationCodeVerifier.INSTANCE;
    }

    public static final class AsrNotificationCodeVerifier implements
         Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new AsrNotificationCodeVerifier();

            private AsrNotificationCodeVerifier() {
            }

            @Override
            public boolean isInRange(int number) {
              return AsrNotificationCode.forNumber(number) != null;
            }
          };

    private final int value;

    private AsrNotificationCode(int value) {
      this.value = value;
    }
  }

}
