package data.speech.understanding;
import com.google.protobuf.Internal;

public final class AuBase {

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
