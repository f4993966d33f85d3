/*
 * Stand-in of the app's native frame library "native-lib" (not part of the app's build; a
 * Robolectric shadow of CommandFactory that the start registers): its static block makes the
 * shared instance without loading a library, and its two native methods build and read the
 * frames of the X3's TCP link to the device cloud (DeviceCloud) on the host's side.
 * A query or order (JSON type 1: sn, isQuery, command, data) becomes the Java side's own frame
 * (nativeCreator2: AA 55, length, type 1, the 6-byte sn, 1 query or 2 order, the feature, the data,
 * the sum); the feature is the one the command's reply class stands for in nativeParse2 and
 * Constant.STATEID_*. The login and the heartbeat (types 0 and 2), which the Java side lays out
 * nowhere, go as BB 55, a 2-byte length and the JSON itself. Read back: a device's reply, as
 * nativeParse2 lays it out (AA 55, length, 1, sn, 3, the feature, its data, the sum), becomes the
 * JSON of the reply class that SocketResJsonFormatUtils picks by respType, in the values the
 * screens read; AA 55, length, then 2 (heartbeat), 0 (device online) or 3/4 (device offline) and
 * the device's sn become HeartBeat's JSON.
 */
package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvodex.networklib.businessobject.app.BaseReq;
import com.valvodex.networklib.utils.CommandFactory;
import com.valvodex.networklib.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(CommandFactory.class)
public class ShadowCommandFactory {
    /** The command names SocketManager sends -> the feature (state id) their replies carry. */
    static final Map<String, Integer> FEATURES = new HashMap<>();
    /** feature -> the fields of its reply's JSON, one value each, in the order of the frame's data. */
    static final Map<Integer, String[]> FIELDS = new HashMap<>();

    static {
        String[] names = {"JobModelResp", "DeviceErrorResp", "BatteryStateResp", "VoiceResp", "LightStateResp",
                "CleanSelfResp", "DeviceUsageResp", "WaterSprayResp", "ConsumesMaterialResp", "DeviceRestResp", "WaterVolumeResp"};
        int[] ids = {1, 2, 3, 4, 5, 9, 10, 11, 12, 13, 15};
        String[][] fields = {{"workModel"}, {"errorState", "code"}, {"batteryState", "batteryVolume"}, {"voiceVolume"},
                {"is_open"}, {"cleanSelf"}, {"times", "allWorkHour", "currentWorkHour"}, {"is_open"}, {"type", "castValue"},
                {"is_reset"}, {"waterVolume"}};
        for (int i = 0; i < ids.length; i++) {
            FEATURES.put(names[i], ids[i]);
            FIELDS.put(ids[i], fields[i]);
        }
    }

    @RealObject
    private CommandFactory real;

    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(CommandFactory.class, "_thiz", new CommandFactory());
    }

    @Implementation
    protected byte[] nativeCreator(String command) {
        JsonObject json = JsonParser.parseString(command).getAsJsonObject();
        if (json.get("type").getAsInt() != 1) {
            byte[] text = command.getBytes(StandardCharsets.UTF_8);
            return ByteBuffer.allocate(4 + text.length).put((byte) 0xBB).put((byte) 0x55).putShort((short) text.length).put(text).array();
        }
        JsonObject req = new JsonObject();
        req.add("sn", new Gson().toJsonTree(Utils.handleMac(json.get("sn").getAsString())));
        req.addProperty("commonID", json.get("isQuery").getAsInt());
        req.addProperty("stateID", FEATURES.get(json.get("command").getAsString()));
        if (json.has("data")) req.add("data", new Gson().toJsonTree(new byte[]{(byte) json.get("data").getAsInt()}));
        return real.nativeCreator2(req.toString(), BaseReq.class);
    }

    @Implementation
    protected String nativeParse(byte[] frame) {
        if (frame.length < 4 || frame[0] != (byte) 0xAA || frame[1] != 0x55) return "";
        JsonObject json = new JsonObject();
        if (frame[3] == 1) {
            if (frame.length < 12 || frame[10] != 3 || !FIELDS.containsKey((int) frame[11])) return "";
            String[] fields = FIELDS.get((int) frame[11]);
            byte[] data = Arrays.copyOfRange(frame, 12, 12 + (frame[2] & 0xFF) - 10);
            json.addProperty("respType", frame[11]);
            json.addProperty("sn", Utils.restoreMacAddr(Arrays.copyOfRange(frame, 4, 10)));
            int width = data.length / fields.length;
            for (int f = 0; f < fields.length; f++) {
                int value = 0;
                for (int b = 0; b < width; b++) value = value << 8 | data[f * width + b] & 0xFF;
                json.addProperty(fields[f], value);
            }
            return json.toString();
        }
        json.addProperty("heartbeatType", frame[3] == 2 ? "heartbeat" : frame[3] == 0 ? "register" : "unregister");
        if (frame.length >= 10) json.addProperty("devicesSn", Utils.restoreMacAddr(Arrays.copyOfRange(frame, 4, 10)));
        return json.toString();
    }
}
