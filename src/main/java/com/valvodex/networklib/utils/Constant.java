/*
 * Holds the byte-level vocabulary of a device protocol: the two accepted packet headers, one-byte
 * field sizes, message type, state ID and direction bytes, and enums that pair each wire code with
 * a display description. Every enum keeps a byte code and a desc string and offers code2Enum,
 * which scans values() in declaration order and returns the first constant whose code equals the
 * int argument, or null when none does. Received bytes are decoded by passing them to code2Enum,
 * and outgoing bytes are taken from an enum's code field or the plain constants. There is no
 * mutable program state here, only static constants and nested enums (which are implicitly
 * static).
 */
package com.valvodex.networklib.utils;

/**
 * APP_REGISTER_CMD_JSON is a String.format template taking sn, devicesSn and authority in that
 * order, with its type field fixed at 0, the same value as PROTOCOL_TYPE_REGISTER.
 */
public class Constant {

    //用于注册的命令
    public static final String APP_REGISTER_CMD_JSON = "{\"type\":0,\"sn\":\"%s\",\"devicesSn\":\"%s\", \"authority\":\"%s\"}";

    /**
     * 协议包前两个字节数据
     * 0xAA, 0x55
     * 0xBB, 0x55
     */
    public static final byte[] PROTOCOL_PACK_HEADER = {(byte) 0xaa, (byte) 0x55};
    /**
     * The casts are needed because 0xAA and 0xBB exceed the signed byte range, so these arrays
     * actually hold -86, 85 and -69, 85; compare them against received bytes as bytes, for example
     * with Arrays.equals on the first two bytes, and not against the ints 170 or 187.
     */
    public static final byte[] PROTOCOL_PACK_HEADER1 = {(byte) 0xbb, (byte) 0x55};

    /**
     * A one-byte length holds at most 255 when read unsigned (b & 0xFF); read as a plain signed
     * byte, any length above 127 comes out negative.
     */
    public static final int COMMAND_PACK_PROTOCAL_LEN_SIZE = 1; // 包头部分数据占用消息长度

    //cmd字段长度
    public static final int COMMAND_TYPE_SIZE = 1;
    //序列号长度
    public static final int COMMAND_SN_LEN_SIZE = 1;
    //设备SN字段长度
    public static final int COMMAND_DEVICES_SN_LEN_SIZE = 1;

    /**
     * 命令部分长度
     * 开头id(1个字节)
     * 开头状态id(1个字节)
     * (设备状态可选)
     * 结尾校验crc(1个字节)
     */
    public static final int COMMAND_ID_SIZE = 1;
    /**
     * Together with COMMAND_ID_SIZE and COMMAND_CRC_SIZE this makes 3 fixed bytes in the command
     * part, as listed in the comment above; optional state bytes are added on top, so a single
     * state byte gives 4.
     */
    public static final int COMMAND_STATE_ID_SIZE = 1;
    public static final int COMMAND_COMMANDID_SIZE = 1;
    public static final int COMMAND_CRC_SIZE = 1;

    /**
     * Values in this block repeat: 0x01, 0x02 and 0x03 each name two constants, for example
     * HEARTBEAT and APP_ORDER are both 0x02. A switch over a type byte therefore cannot use both
     * as case labels, because duplicate case values do not compile, and which meaning applies
     * depends on the message being parsed.
     */
    public static final byte PROTOCOL_TYPE_APP_REQUEST = 0x01;//app请求
    public static final byte PROTOCOL_TYPE_HEARTBEAT = 0x02;//心跳
    public static final byte PROTOCOL_TYPE_DEVICE_OFFLINE = 0x03;//设备离线
    public static final byte PROTOCOL_TYPE_APP_ORDER = 0x02;//app指令
    public static final byte PROTOCOL_TYPE_DEVICE_RESP = 0x03;//设备响应
    /**
     * Register is 0x00, the same number as the type field in APP_REGISTER_CMD_JSON.
     */
    public static final byte PROTOCOL_TYPE_REGISTER = 0x00;//注册
    public static final byte PROTOCOL_TYPE_BODY = 0x01;//属性
    public static final byte PROTOCOL_TYPE_UNREGISTER = 0x04;//注销


    //ID2
    public static final byte STATEID_MODEL = 0x01;   //工作模式
    public static final byte STATEID_ERROR = 0x02;  //错误码
    public static final byte STATEID_BATTERY = 0x03;  //电池状态
    public static final byte STATEID_VOICE = 0x04;  //音量
    public static final byte STATEID_LIGHT = 0x05;  //头灯
    public static final byte STATEID_FIRMWARE_VER = 0x06;  //固件版本
    public static final byte STATEID_FIRMWARE_UPDATE = 0x07; //固件升级
    public static final byte STATEID_PRODUCT_INFO = 0x08; //产品信息
    public static final byte STATEID_CLEAN_SELF_MODEL = 0x09;  //自清洁模式
    public static final byte STATEID_USAGE = 0x0A;  //使用情况
    public static final byte STATEID_WATER_SPRAY = 0x0B;  //手动喷水开关
    public static final byte STATEID_CONSUMES_MATERIAL = 0x0C;  //耗材
    public static final byte STATEID_DEVICE_RESET = 0x0D;  //设备重置
    public static final byte STATEID_WRITE_NO_LOCK = 0x0E;
    public static final byte STATEID_WATER_VOLUME = 0x0F;  //电解水量
    public static final byte STATEID_ELECTROLYTIC_WATER = 0x10;  //电解水
    /**
     * No state ID uses 0x11; the ID after ELECTROLYTIC_WATER (0x10) is 0x12.
     */
    public static final byte STATEID_AIR_DRYING = 0x12;  //高效风干
    public static final byte STATEID_EFFICIENCY_MODEL_AIRBLOWER = 0x13;  //风机效率模式
    /**
     * Declared before AUTO_LAUNCH_AIR_DRYING but numerically after it (0x15 against 0x14), so look
     * IDs up by value, not by their position in the list.
     */
    public static final byte STATEID_LANGUAGE_BROADCAST = 0x15;  //语言播报开关
    public static final byte STATEID_AUTO_LAUNCH_AIR_DRYING = 0x14;  //自动启动风干
    public static final byte STATEID_DRYING_TIME = 0x16;  //风干时长
    public static final byte STATEID_DIRTY_SITUATION = 0x17;  //脏污情况
    public static final byte STATEID_DEVICE_WORKING_STATE = 0x18;//设备工作反馈状态
    public static final byte STATEID_OTA = 0x19;//OTA
    public static final byte STATEID_OTA_REPORT = 0x1A;//OTA进度上报

    /**
     * These direction bytes have the same numbers as APP_REQUEST, APP_ORDER and DEVICE_RESP above,
     * so the field being read, not the value alone, decides which constant set applies.
     */
    public static final byte COMMAND_DIRECT_APP_QUERY = 0x01;//app查询
    public static final byte COMMAND_DIRECT_APP_ORDER = 0x02;//app指令
    public static final byte COMMAND_DIRECT_DEVICE_RESP = 0x03;//设备应答


    /**
     * 工作模式
     */
    public enum DeviceModel {
        /**
         * Standby carries an empty desc, so display code cannot count on desc being non-empty.
         */
        MODEL_STANDBY((byte) 0x0, ""),
        MODEL_STANDARD((byte) 0x01, "标准模式"),
        MODEL_POWERFUL((byte) 0x02, "强劲模式"),
        MODEL_WATER_SPRAY((byte) 0x03, "喷水模式"),
        MODEL_SELF_CLEANING((byte) 0x04, "入座自清洁模式");

        /**
         * code is the byte sent or received on the wire, and desc is only a human-readable label;
         * the same two fields recur in every enum below.
         */
        public byte code;
        public String desc;

        private DeviceModel(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        /**
         * Comparing the stored byte with an int sign-extends the byte first, so codes 0x00 to 0x7F
         * match the same int, while codes of 0x80 and above match only their negative value. Every
         * enum below uses the same lookup.
         */
        public static DeviceModel code2Enum(int code) {
            for (DeviceModel deviceModel : DeviceModel.values()) {
                if (deviceModel.code == code) {
                    return deviceModel;
                }
            }
            // An unknown code, for example a mode byte of 0x05, yields null rather than an
            // exception, so every caller must null-check the result.
            return null;
        }
    }

    //使用情况
    public enum DeviceUsage {

        /**
         * With a single constant, code2Enum returns DEVICE_USAGE for 0 and null for every other
         * value.
         */
        DEVICE_USAGE((byte) 0x0, "");

        public byte code;
        public String desc;

        private DeviceUsage(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static DeviceUsage code2Enum(int code) {
            for (DeviceUsage deviceUsage : DeviceUsage.values()) {
                if (deviceUsage.code == code) {
                    return deviceUsage;
                }
            }
            return null;
        }
    }

    //自清洁开关
    public enum SelfCleanSwitch {
        START_NORMAL_SELFCLEAN((byte) 0x01, "开始标准档自清洁"),
        /**
         * The high level is 0x11, decimal 17, so code2Enum(17) finds it while code2Enum(11)
         * returns null.
         */
        START_HIGH_SELFCLEAN((byte) 0x11, "开始高洁档自清洁"),
        CLOSE_SELFCLEAN((byte) 0x00, "关闭自清洁");

        public byte code;
        public String desc;

        private SelfCleanSwitch(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static SelfCleanSwitch code2Enum(int code) {
            for (SelfCleanSwitch speedVoice : SelfCleanSwitch.values()) {
                if (speedVoice.code == code) {
                    return speedVoice;
                }
            }
            return null;
        }
    }

    //耗材
    public enum ConsumesMaterial {
        /**
         * No constant has code 0x00, so code2Enum(0) returns null for this enum.
         */
        CONSUMES_MATERIAL_HEPA((byte) 0x01, "过滤网"),
        CONSUMES_MATERIAL_BRUSH((byte) 0x02, "滚刷");

        public byte code;
        public String desc;

        private ConsumesMaterial(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static ConsumesMaterial code2Enum(int code) {
            for (ConsumesMaterial consumesMaterial : ConsumesMaterial.values()) {
                if (consumesMaterial.code == code) {
                    return consumesMaterial;
                }
            }
            return null;
        }
    }

    //配件重置状态
    public enum DeviceReset {
        /**
         * Unlike Exists and WorkSwitch, the negative state here is 0x00.
         */
        ACCESSORIES_non_reset((byte) 0x0, "未重置"),
        ACCESSORIES_reset((byte) 0x01, "已重置");

        public byte code;
        public String desc;

        private DeviceReset(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static DeviceReset code2Enum(int code) {
            for (DeviceReset deviceReset : DeviceReset.values()) {
                if (deviceReset.code == code) {
                    return deviceReset;
                }
            }
            return null;
        }
    }

    //设备异常
    public enum DeviceException {
        /**
         * Error codes run from 0x01 to 0x12 without gaps; the no-error entry sits apart at 0xFF.
         */
        DEVICE_EXCEPTION_BATTERY_OFFLINE((byte) 0x01, "电池断线"),
        DEVICE_EXCEPTION_BATTERY_TOO_LOW_ON_CHARGEING((byte) 0x02, "充电电池电压过低"),
        DEVICE_EXCEPTION_BATTERY_TOO_HIGH_ON_CHARGEING((byte) 0x03, "充电电池压差太大"),
        DEVICE_EXCEPTION_BATTERY_TEMPERATURE((byte) 0x04, "电池组温控异常"),
        DEVICE_EXCEPTION_BATTERY_TEMPERATURE_TOO_HIGH_ON_DISCHARGE((byte) 0x05, "放电高温"),
        DEVICE_EXCEPTION_BATTERY_TEMPERATURE_TOO_HIGH_ON_CHARGE((byte) 0x06, "充电高温"),
        DEVICE_EXCEPTION_BATTERY_TEMPERATURE_TOO_LOW_ON_CHARGE1((byte) 0x07, "充电低温"),
        DEVICE_EXCEPTION_BATTERY_OVERRIDE_ON_CHARGE((byte) 0x08, "充电过流"),
        DEVICE_EXCEPTION_SHORT_CIRCUIT_PROTECT((byte) 0x09, "短路保护"),
        DEVICE_EXCEPTION_BATTERY_OVERRIDE_ON_DISCHARGE((byte) 0x0A, "放电过流"),
        DEVICE_EXCEPTION_BRUSH_OVERRIDE_ON_DISCHARGE((byte) 0x0B, "地刷放电过流"),
        DEVICE_EXCEPTION_NO_DIRTY_WATER_BOX((byte) 0x0C, "未安装污水箱"),
        DEVICE_EXCEPTION_NO_BRUSH((byte) 0x0D, "漏装滚刷"),
        DEVICE_EXCEPTION_NO_CLEAN_WATER_BOX((byte) 0x0E, "未安装清水箱"),
        DEVICE_EXCEPTION_BRUSH_IS_JAMMED((byte) 0x0F, "滚刷被卡住"),
        DEVICE_EXCEPTION_DIRTY_WATER_BOX_FULL((byte) 0x10, "污水箱满"),
        DEVICE_EXCEPTION_CLEAN_WATER_BOX_EMPTY((byte) 0x11, "清水箱缺水"),
        DEVICE_EXCEPTION_POWER_NO_ENOUGH_CODE((byte) 0x12, "电量不足无法完成自清洁功能"),
        /**
         * (byte) 0xff is stored as -1, so code2Enum(-1) or code2Enum(rawByte) finds this constant,
         * while code2Enum(255), for example from b & 0xFF, returns null.
         */
        DEVICE_NO_EXCEPTION_CODE((byte) 0xff, "设备无异常");


        public byte code;
        public String desc;

        private DeviceException(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static DeviceException code2Enum(int code) {
            for (DeviceException deviceException : DeviceException.values()) {
                if (deviceException.code == code) {
                    return deviceException;
                }
            }
            return null;
        }
    }

    //自清洁阶段
    public enum DeviceCleanSelf {
        /**
         * Stages are numbered in the order they run, from 0x00 to 0x04; 0x00 means the start
         * stage, not that no stage is set.
         */
        DEVICE_CLEAN_SELF_BEGIN((byte) 0x00, "开始自清洁"),
        DEVICE_CLEAN_SELF_BRUSH((byte) 0x01, "滚刷自清洁"),
        DEVICE_CLEAN_SELF_TUBE((byte) 0x02, "管道自清洁"),
        DEVICE_CLEAN_SELF_DEEP_CLEAN((byte) 0x03, "深度自清洁"),
        DEVICE_CLEAN_SELF_COMPLETE((byte) 0x04, "自清洁完成");

        public byte code;
        public String desc;

        private DeviceCleanSelf(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static DeviceCleanSelf code2Enum(int code) {
            for (DeviceCleanSelf cleanSelf : DeviceCleanSelf.values()) {
                if (cleanSelf.code == code) {
                    return cleanSelf;
                }
            }
            return null;
        }
    }

    //存在状态
    public enum Exists {
        /**
         * Neither constant uses 0x00, so code2Enum(0) returns null; the cleared state is 0x02.
         */
        EXISTS_TRUE((byte) 0x01, "存在"),
        EXISTS_FALSE((byte) 0x02, "已消除");


        public byte code;
        public String desc;

        private Exists(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static Exists code2Enum(int code) {
            for (Exists exists : Exists.values()) {
                if (exists.code == code) {
                    return exists;
                }
            }
            return null;
        }
    }

    //工作开关
    public enum WorkSwitch {
        /**
         * Here on is 0x01 and off is 0x02, while LightState, WaterSpray and BatteryState use 0x00
         * for their off state, so decoding the same byte with the wrong enum misreads 0x00 or
         * 0x02.
         */
        WORK_SWITCH_ON((byte) 0x01, "开启"),
        WORK_SWITCH_OFF((byte) 0x02, "关闭");

        public byte code;
        public String desc;

        private WorkSwitch(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static WorkSwitch code2Enum(int code) {
            for (WorkSwitch workSwitch : WorkSwitch.values()) {
                if (workSwitch.code == code) {
                    return workSwitch;
                }
            }
            return null;
        }
    }

    //电池状态
    public enum BatteryState {
        /**
         * Charging is 0x01 and not charging is 0x00, the reverse of the declaration order.
         */
        BATTERY_CHARGE((byte) 0x01, "充电状态"),
        BATTERY_NON_CHARGE((byte) 0x00, "非充电状态");


        public byte code;
        public String desc;

        private BatteryState(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static BatteryState code2Enum(int code) {
            for (BatteryState batteryState : BatteryState.values()) {
                if (batteryState.code == code) {
                    return batteryState;
                }
            }
            return null;
        }
    }

    //语音播放状态
    public enum VoiceState {
        VOICE_STATE_00((byte) 0x00, "静音"),
        /**
         * The code times 10 gives the percentage in desc, for example 0x06 gives "60"; odd codes
         * such as 0x05 have no constant and code2Enum returns null for them.
         */
        VOICE_STATE_02((byte) 0x02, "20"),
        VOICE_STATE_04((byte) 0x04, "40"),
        VOICE_STATE_06((byte) 0x06, "60"),
        VOICE_STATE_08((byte) 0x08, "80"),
        /**
         * 0x0A is decimal 10, and 10 times 10 gives the "100" shown.
         */
        VOICE_STATE_0A((byte) 0x0A, "100");

        public byte code;
        public String desc;

        private VoiceState(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static VoiceState code2Enum(int code) {
            for (VoiceState speedVoice : VoiceState.values()) {
                if (speedVoice.code == code) {
                    return speedVoice;
                }
            }
            return null;
        }
    }

    //灯光状态
    public enum LightState {
        LIGHT_STATE_ON((byte) 0x01, "灯板开启"),
        LIGHT_STATE_OFF((byte) 0x00, "灯板关闭");

        public byte code;
        public String desc;

        private LightState(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static LightState code2Enum(int code) {
            for (LightState lightState : LightState.values()) {
                if (lightState.code == code) {
                    return lightState;
                }
            }
            return null;
        }
    }

    //手动喷水状态
    public enum WaterSpray {
        WATER_SPRAY_ON((byte) 0x01, "手动喷水开启"),
        WATER_SPRAY_OFF((byte) 0x00, "手动喷水关闭");

        public byte code;
        public String desc;

        private WaterSpray(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static WaterSpray code2Enum(int code) {
            for (WaterSpray waterSpray : WaterSpray.values()) {
                if (waterSpray.code == code) {
                    return waterSpray;
                }
            }
            return null;
        }
    }

    //标签状态
    public enum MapLabel {
        /**
         * Labels 1 to 9 have codes equal to the number in their name, and the descriptions reuse
         * texts from the mode, error, battery, volume, self-clean and material enums above, though
         * under different codes.
         */
        MAP_LABEL_1((byte) 0x01, "待机模式"),
        MAP_LABEL_2((byte) 0x02, "标准模式"),
        MAP_LABEL_3((byte) 0x03, "强劲模式"),
        MAP_LABEL_4((byte) 0x04, "喷水模式"),
        MAP_LABEL_5((byte) 0x05, "入座自清洁模式"),
        MAP_LABEL_6((byte) 0x06, "电池断线"),
        MAP_LABEL_7((byte) 0x07, "充电电池电压过低"),
        MAP_LABEL_8((byte) 0x08, "充电电池压差太大"),
        MAP_LABEL_9((byte) 0x09, "电池组温控异常"),
        /**
         * From here on the code is written in hex with the name's digits, so MAP_LABEL_10 is 0x10
         * (16): code2Enum(16) returns it, while code2Enum(10) returns null.
         */
        MAP_LABEL_10((byte) 0x10, "放电高温"),
        MAP_LABEL_11((byte) 0x11, "充电高温"),
        MAP_LABEL_12((byte) 0x12, "充电低温"),
        MAP_LABEL_13((byte) 0x13, "充电过流"),
        MAP_LABEL_14((byte) 0x14, "短路保护"),
        MAP_LABEL_15((byte) 0x15, "放电过流"),
        MAP_LABEL_16((byte) 0x16, "地刷放电过流"),
        MAP_LABEL_17((byte) 0x17, "未安装污水箱"),
        MAP_LABEL_18((byte) 0x18, "漏装滚刷"),
        MAP_LABEL_19((byte) 0x19, "未安装清水箱"),
        MAP_LABEL_20((byte) 0x20, "滚刷被卡住"),
        MAP_LABEL_21((byte) 0x21, "污水箱满"),
        MAP_LABEL_22((byte) 0x22, "清水箱缺水"),
        MAP_LABEL_23((byte) 0x23, "非充电状态"),
        MAP_LABEL_24((byte) 0x24, "充电状态"),
        MAP_LABEL_25((byte) 0x25, "静音"),
        MAP_LABEL_26((byte) 0x26, "20%"),
        MAP_LABEL_27((byte) 0x27, "40%"),
        MAP_LABEL_28((byte) 0x28, "60%"),
        MAP_LABEL_29((byte) 0x29, "80%"),
        /**
         * MAP_LABEL_30 is 0x30 (48); codes 0x0A to 0x0F, 0x1A to 0x1F and 0x2A to 0x2F have no
         * label, so code2Enum returns null for them.
         */
        MAP_LABEL_30((byte) 0x30, "100%"),
        MAP_LABEL_31((byte) 0x31, "开始自清洁"),
        MAP_LABEL_32((byte) 0x32, "滚刷自清洁"),
        MAP_LABEL_33((byte) 0x33, "管道自清洁"),
        MAP_LABEL_34((byte) 0x34, "深度自清洁"),
        MAP_LABEL_35((byte) 0x35, "自清洁完成"),
        MAP_LABEL_36((byte) 0x36, "电量不足无法完成自清洁功能"),
        MAP_LABEL_37((byte) 0x37, "开始高洁档自清洁"),
        MAP_LABEL_38((byte) 0x38, "滚刷高洁档自清洁"),
        MAP_LABEL_39((byte) 0x39, "管道高洁档自清洁"),
        MAP_LABEL_40((byte) 0x40, "深度高洁档自清洁"),
        MAP_LABEL_41((byte) 0x41, "设备无异常"),
        MAP_LABEL_42((byte) 0x42, "过滤网"),
        /**
         * The highest code is 0x43 (67), so every code in this enum stays below 0x80 and sign
         * extension in code2Enum never changes a match.
         */
        MAP_LABEL_43((byte) 0x43, "滚刷");

        public byte code;
        public String desc;

        private MapLabel(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static MapLabel code2Enum(int code) {
            for (MapLabel mapLabel : MapLabel.values()) {
                if (mapLabel.code == code) {
                    return mapLabel;
                }
            }
            return null;
        }
    }

    public enum Character {
        /**
         * The app role is 0x01 and the device role is 0x02; code2Enum(0) returns null.
         */
        CHARACTER_APP((byte) 0x01, "APP"),
        CHARACTER_DEVICE((byte) 0x02, "device");

        public byte code;
        public String desc;

        private Character(byte code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public static Character code2Enum(int code) {
            for (Character character : Character.values()) {
                if (character.code == code) {
                    return character;
                }
            }
            return null;
        }
    }
}
