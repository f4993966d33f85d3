/*
 * Turns JSON commands into binary frames and binary frames back into JSON. Frame creation and
 * app-role parsing go through methods of the "native-lib" library loaded in the static block,
 * reached via one shared instance. Device-role parsing and a Java encoder are written here.
 * nativeParse2 reads a fixed layout (AA 55, length, type 1, 6-byte sn, stateId, commandId, data).
 * For a reported state with the expected data size it returns the matching response object as
 * JSON, and every other case yields an empty string.
 */
package com.valvodex.networklib.utils;

import android.annotation.SuppressLint;

import com.valvodex.networklib.businessobject.app.BaseReq;
import com.valvodex.networklib.businessobject.app.x3.BatteryStateResp;
import com.valvodex.networklib.businessobject.app.x3.CleanSelfResp;
import com.valvodex.networklib.businessobject.app.x3.DeviceErrorResp;
import com.valvodex.networklib.businessobject.app.x3.DeviceUsageResp;
import com.valvodex.networklib.businessobject.app.x3.JobModelResp;
import com.valvodex.networklib.businessobject.app.x3.LightStateResp;
import com.valvodex.networklib.businessobject.app.x3.VoiceResp;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class CommandFactory {


    /**
     * Shared instance through which the static entry points reach the native methods.
     */
    static private CommandFactory _thiz = null;


    static {
        if(_thiz == null)
            _thiz = new CommandFactory();

        // Loading in the static block means the class cannot be initialised, and so cannot be
        // used, if the library fails to load.
        System.loadLibrary("native-lib");
    }

    private native byte[] nativeCreator(String command);

    private native String nativeParse(byte[] receiver);

    static public byte[] commandCreator(String command) {
        return _thiz.nativeCreator(command);
    }

    static public String commandParse(byte[] receiver, int character) {

        // The device role is parsed in Java by nativeParse2; every other role value uses the
        // native parser.
        if(character == Constant.Character.CHARACTER_DEVICE.code){
            return _thiz.nativeParse2(receiver,character);
        }

        return _thiz.nativeParse(receiver);
    }



    /**
     * Returns null for a null command or when the JSON does not map to a BaseReq.
     */
    public byte[] nativeCreator2(String command,Class clazz) {
        if(command == null)
            return null;

        Object o = Utils.json2Bean(command,clazz);
        if(o instanceof BaseReq){
            BaseReq req = (BaseReq) o;

            //计算数据有效长度
            ByteCalcUtil.calcLength(req);
            //计算整个数据包的长度
            int _totalLen = ByteCalcUtil.calcTotalLen(req);

            // Sized from the same fields written below; a null sn or data counts as zero and is
            // skipped when writing.
            ByteBuffer buffer = ByteBuffer.allocate(_totalLen);

            ByteCalcUtil.calcCRC(req);

            buffer.put(req.getHead());
            buffer.put(req.getLength());
            buffer.put(req.getType());
            if(req.getSn() != null)
                buffer.put(req.getSn());
            buffer.put(req.getCommonID());
            buffer.put(req.getStateID());
            if(req.getData() != null)
                buffer.put(req.getData());
            buffer.put(req.getCrc());

            // The backing array is exactly the frame, since the buffer was allocated to its total
            // size.
            return buffer.array();
        }

        return null;

    }

    @SuppressLint("NewApi")
    public String nativeParse2(byte[] receiver, int character) {

        // Frames under 9 bytes or without AA 55 are rejected first. Fewer than 12 bytes is
        // rejected next, because stateId and commandId sit at indexes 10 and 11.
        if(receiver == null || receiver.length < 9 )
            return "";

        if(receiver[0] != (byte)0xAA || receiver[1] != (byte)0x55)
            return "";

        if(receiver.length < 12)
            return "";

        byte length = receiver[2];
        byte type = receiver[3];

        byte[] sn = new byte[6];
        // Bytes 4 to 9 hold the sn, which is later passed through Utils.restoreMacAddr into the
        // response.
        System.arraycopy(receiver, 4, sn, 0, 6);

        // Ten bytes of the length are not data, so a length of 11 leaves 1 data byte.
        if(length < (6 + 4)){
            return "";
        }

        if(type != (byte)0x01)
            return "";

        byte stateId = receiver[10];
        byte commandId = receiver[11];

        byte[] data = null;
        int _lenData = (length - 6 - 4);
        if(_lenData > 0){
            // Rejects frames whose declared data runs past the bytes actually received.
            if(_lenData > receiver.length - 12)
                return "";
            data = new byte[_lenData];
            System.arraycopy(receiver, 12, data, 0, _lenData);

        }


        // Job mode replies always carry WORK_SWITCH_ON; no switch state is read from the frame.
        Constant.WorkSwitch ws = Constant.WorkSwitch.WORK_SWITCH_ON;
        // Example: a 13-byte frame with length 0x0B, stateId 3, commandId 4 and one data byte
        // becomes a VoiceResp built from that byte.
        switch (commandId) {
            // work mode
            case 1:{

                // Only stateId 3 is decoded. Type is already 1 here, so any other stateId just
                // logs the query and ends with an empty string.
                if(stateId == (byte)0x03){
                    //数据
                    if(data != null && data.length == 1){
                        Constant.DeviceModel dvModel = Constant.DeviceModel.code2Enum(data[0]);
                        JobModelResp jobModelResp = new JobModelResp(1,Utils.restoreMacAddr(sn), dvModel,ws);
                        return Utils.Json2Str(jobModelResp);
                    }
                }else if(type == (byte)0x01){
                    LogUtil.d("收到app  发出工作模式的询问");
                }
            }
            break;

            // device error
            case 2:{
                if(stateId == (byte)0x03){

                    // Data byte 0 is the exception code and byte 1 goes through Exists.code2Enum.
                    if(data != null && data.length == 2){
                        Constant.DeviceException dvExcption = Constant.DeviceException.code2Enum(data[0]);
                        Constant.Exists exists = Constant.Exists.code2Enum(data[1]);
                        DeviceErrorResp deviceErrorResp = new DeviceErrorResp(2, Utils.restoreMacAddr(sn), dvExcption, exists);
                        return Utils.Json2Str(deviceErrorResp);
                    }

                }else if(type == (byte)0x01){
                    LogUtil.d("收到app  异常信息的询问");
                }
            }
            break;

            // battery state
            case 3:{
                if(stateId == (byte)0x03){

                    if(data != null && data.length == 2){
                        Constant.BatteryState s = Constant.BatteryState.code2Enum(data[0]);
                        // Byte 1 is passed through unchanged as the battery value.
                        byte val = data[1];
                        BatteryStateResp deviceBatteryStateResp = new BatteryStateResp(3, Utils.restoreMacAddr(sn), s, val);
                        return Utils.Json2Str(deviceBatteryStateResp);
                    }
                }else if(type == (byte)0x01){
                    LogUtil.d("收到app  电池信息的询问");
                }
            }
            break;

            // voice
            case 4:{

                if(stateId == (byte)0x03){

                    if(data != null && data.length == 1){
                        Constant.VoiceState  vs = Constant.VoiceState.code2Enum(data[0]);
                        VoiceResp voiceResp = new VoiceResp(4,Utils.restoreMacAddr(sn), vs);
                        return Utils.Json2Str(voiceResp);
                    }

                }else if(type == (byte)0x01){
                    LogUtil.d("收到app  发出声音的询问");
                }
            }
            break;
            // light
            case 5:{

                if(stateId == (byte)0x03){

                    if(data != null && data.length == 1){
                        Constant.LightState  ls = Constant.LightState.code2Enum(data[0]);
                        LightStateResp lightStateResp = new LightStateResp(5,Utils.restoreMacAddr(sn), ls);
                        return Utils.Json2Str(lightStateResp);
                    }

                }else if(type == (byte)0x01){
                    LogUtil.d("收到app  灯板信息的询问");
                }
            }
            break;

            // self-cleaning
            case 9:{
                if(stateId == (byte)0x03){

                    if(data != null && data.length == 1){
                        Constant.DeviceCleanSelf clearState  = Constant.DeviceCleanSelf.code2Enum(data[0]);
                        CleanSelfResp cleanSelfResp = new CleanSelfResp(9,Utils.restoreMacAddr(sn), clearState);
                        return Utils.Json2Str(cleanSelfResp);
                    }

                }else if(type == (byte)0x01){
                    LogUtil.d("收到app  自清洁情况的询问");
                }
            }
            break;

            // usage
            case 10:{

                if(stateId == (byte)0x03){
                    if(data != null && data.length == 6){
                        DeviceUsageResp usageResp = new DeviceUsageResp(Utils.restoreMacAddr(sn));
                        usageResp.setRespType(10);
                        // The six data bytes split into three 2-byte fields: times in bytes 0-1,
                        // total work hours in 2-3 and current work hours in 4-5.
                        usageResp.setTimes(Arrays.copyOf(data, 2));
                        usageResp.setAllWorkHour(Arrays.copyOfRange(data, 2, 4));
                        usageResp.setCurrentWorkHour(Arrays.copyOfRange(data, 4, 6));
                        return Utils.Json2Str(usageResp);
                    }

                }else if(type == (byte)0x01){
                    LogUtil.d("收到app  发出使用情况的询问");
                }
            }
            break;

            default:
                break;
        }


        // Unknown command ids, other state ids and unexpected data sizes all end here.
        return "";
    }


}
