package io.mimi.proto.v1

import com.google.protobuf.kotlin.ProtoDslMarker

public object DenoiserMetadataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: MimiProto.DenoiserMetadata.Builder
  ) {
    public companion object {
      @kotlin.PublishedApi
      internal fun _create(builder: MimiProto.DenoiserMetadata.Builder): Dsl = Dsl(builder)
    }

    /**
     * Each build yields an immutable message; later setter calls on the builder do not change it.
     */
    @kotlin.PublishedApi
    internal fun _build(): MimiProto.DenoiserMetadata = _builder.build()

    /**
     * <pre>
     * AI model version
     * </pre>
     *
     * Use the `clearAiModelVersion` method to clear the field.
     */
    public var aiModelVersion: kotlin.String
      /**
       * There is no hasAiModelVersion, so an unset version cannot be told apart from one
       * explicitly set to the default.
       */
      @JvmName("getAiModelVersion")
      get() = _builder.aiModelVersion
      @JvmName("setAiModelVersion")
      set(value) {
        _builder.setAiModelVersion(value)
      }
    /**
     * <pre>
     * AI model version
     * </pre>
     *
     * Use the `clearAiModelVersion` method to clear the field.
     */
    public fun clearAiModelVersion() {
      _builder.clearAiModelVersion()
    }
  }
}
