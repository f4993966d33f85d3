/*
 * Handles each decoded inbound frame as a byte array. It first hands the raw bytes to the command
 * observer and a string parsed by CommandFactory to the data listener. Then, unless the character
 * is the app's, it answers as the device with a fixed reply chosen by the command byte at index
 * 11. Every reply is built in a ByteBuffer as header, length byte, instruction byte 1, MAC bytes,
 * the constant 0x03, a command code and a payload, then written back through the pipeline and
 * logged as unsigned values. The only state is what the constructor stores.
 */
package com.valvodex.networklib.nettyhandler;

import com.valvodex.networklib.TcpClient;
import com.valvodex.networklib.utils.CommandFactory;
import com.valvodex.networklib.utils.Constant;
import com.valvodex.networklib.utils.LogUtil;
import com.valvodex.networklib.utils.Utils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 业务逻辑数据处理中心
 */
public class BusinessHandler extends ChannelInboundHandlerAdapter {
    /**
     * Receives the string that CommandFactory.commandParse produces for each frame; when null,
     * that step is skipped.
     */
    private TcpClient.ConnectionDataListener mConnectionDataListener;
    // 需要连接到的设备映射值
    private int character;
    //每台设备的唯一标识
    private String sn= "";
    /**
     * Receives each raw frame before it is parsed; when null, the callback is skipped.
     */
    private TcpClient.CmdObserver mCmdObserver;

    /**
     * The callbacks are stored as given; iLogger is kept as the data listener that receives parsed
     * responses.
     */
    public BusinessHandler(int character, TcpClient.ConnectionDataListener iLogger, TcpClient.CmdObserver cmdObserver) {
        this.mConnectionDataListener = iLogger;
        this.character = character;
        this.mCmdObserver = cmdObserver;
    }

    /**
     * char转成unsigned char
     */
    private int[] covertChar2Unchar(byte[] cs) {
        // Used only to build log text. A null array yields {0} rather than an empty array, and
        // each signed byte is masked to 0–255, so byte -1 becomes 255 and 0x64 stays 100.
        if (cs == null) return new int[]{0};
        int[] res = new int[cs.length];
        for (int i = 0; i < cs.length; i++) {
            res[i] = cs[i] & 0xFF;
        }
        return res;
    }

    /**
     * Called when the current channel reads data
     */
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Forwards msg to the next inbound handler first. Since this handler is added last in the
        // pipeline, that is Netty's tail, and the processing below still runs on the same msg.
        super.channelRead(ctx, msg);
        if (msg == null) return;
        // Assumes the decoder ahead in the pipeline delivers byte[]. Any other message type throws
        // ClassCastException here, outside the try block.
        byte[] data = (byte[]) msg;
        // The observer gets the raw bytes before the listener gets the parsed string. An exception
        // from either callback, or from parsing, is printed and swallowed, so the reply below is
        // still sent.
        try {
            if (mCmdObserver != null) {
                mCmdObserver.onCmdEmerge(data);
            }
            // Parsing uses the same character value that decides below whether a reply is sent.
            String commandParse = CommandFactory.commandParse(data, character);
            if (mConnectionDataListener != null) {
                mConnectionDataListener.onDeviceResponse(commandParse);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replies are sent only when this client is not in the app role; in that role the frame is
        // only reported to the callbacks.
        if (character != Constant.Character.CHARACTER_APP.code) {
            // The header comes from Constant and the MAC is converted from a fixed text address,
            // so every reply carries the same header and MAC no matter which peer sent the frame.
            byte[] header = Constant.PROTOCOL_PACK_HEADER;
            String mac = "a1:b2:c3:d4:e5:f6";
            byte[] macAddress = Utils.handleMac(mac);


            // Index 11 holds the command code. A frame shorter than 12 bytes throws
            // ArrayIndexOutOfBoundsException here, outside the try, and Netty routes it to
            // exceptionCaught. Codes without a case, such as 7, 8, 14 or 17, send nothing. In
            // every case the length byte is 3 less than the buffer size (14/11, 15/12, 16/13,
            // 17/14, 19/16). Because array() sends the whole backing array, the allocation must
            // match the bytes put: too few leaves zero padding, and too many throws
            // BufferOverflowException.
            switch (data[11]) { //针对不同指令集返回对应指令的反馈值
                case 1:
                    //设备工作模式回复[标准模式     开启]
                    ByteBuffer buffer = ByteBuffer.allocate(14);
                    buffer.put(header);
                    buffer.put((byte) 11);//长度
                    buffer.put((byte) 1);//指令
                    buffer.put(macAddress);
                    buffer.put((byte) 0x03);
                    buffer.put((byte) 0x01);//清洁模式状态
                    buffer.put((byte) 0x03);//标准模式
                    buffer.put((byte) 0x00);//开启
                    // Writing through ctx starts outbound at this handler, so the byte[] passes
                    // the ByteArrayEncoder placed earlier in the pipeline and becomes a ByteBuf
                    // before reaching the socket.
                    ctx.writeAndFlush(buffer.array());
                    LogUtil.d(String.format("设备工作模式回复[%s]:%s", "标准模式，开启", Arrays.toString(covertChar2Unchar(buffer.array()))));
                    break;
                case 2:
                    //设备异常信息回复
                    byte switch_states = data[12];
                    ByteBuffer buffer2 = ByteBuffer.allocate(15);
                    buffer2.put(header);
                    buffer2.put((byte) 12);//长度
                    buffer2.put((byte) 1);//指令
                    buffer2.put(macAddress);
                    buffer2.put((byte) 0x03);
                    buffer2.put((byte) 0x02);//异常状态
                    buffer2.put(switch_states);
                    buffer2.put((byte) 0x01);
                    ctx.writeAndFlush(buffer2.array());
                    LogUtil.d(String.format("设备异常信息回复[%s，存在]:%s", Constant.DeviceException.code2Enum(data[12]).desc, Arrays.toString(covertChar2Unchar(buffer2.array()))));
                    break;
                case 3:
                    //设备电量回复[电池状态为 非充电， 电量值0x64 即十进制100]
                    ByteBuffer buffer3 = ByteBuffer.allocate(15);
                    buffer3.put(header);
                    buffer3.put((byte) 12);//长度
                    buffer3.put((byte) 1);//指令
                    buffer3.put(macAddress);
                    buffer3.put((byte) 0x03);
                    buffer3.put((byte) 0x03);//电量状态
                    buffer3.put((byte) 0x00);//电池状态为非充电
                    buffer3.put((byte) 0x64);//电量值0x64  即十进制100
                    buffer3.put((byte) 0x00);
                    ctx.writeAndFlush(buffer3.array());
                    LogUtil.d(String.format("设备电量回复[电池状态为 非充电， 电量值0x64 即十进制100]:%s", Arrays.toString(covertChar2Unchar(buffer3.array()))));
                    break;
                case 4:
                    //设备音量回复[音量状态 为0，即静音]
                    ByteBuffer buffer4 = ByteBuffer.allocate(14);
                    buffer4.put(header);
                    buffer4.put((byte) 11);//长度
                    buffer4.put((byte) 1);//指令
                    buffer4.put(macAddress);
                    buffer4.put((byte) 0x03);
                    buffer4.put((byte) 0x04);//音量情况
                    buffer4.put((byte) 0x01);
                    buffer4.put((byte) 0x00);
                    ctx.writeAndFlush(buffer4.array());
                    LogUtil.d(String.format("设备音量回复[音量状态 为0，即静音]:%s", Arrays.toString(covertChar2Unchar(buffer4.array()))));
                    break;
                case 5:
                    //设备灯板情况回复[灯板状态 为0，即关闭]
                    ByteBuffer buffer5 = ByteBuffer.allocate(14);
                    buffer5.put(header);
                    buffer5.put((byte) 11);//长度
                    buffer5.put((byte) 1);//指令
                    buffer5.put(macAddress);
                    buffer5.put((byte) 0x03);
                    buffer5.put((byte) 0x05);//灯板情况
                    buffer5.put((byte) 0x00);//灯板状态  为0 即关闭
                    buffer5.put((byte) 0x00);
                    ctx.writeAndFlush(buffer5.array());
                    LogUtil.d(String.format("设备灯板情况回复[灯板状态 为0，及关闭]:%s", Arrays.toString(covertChar2Unchar(buffer5.array()))));
                    break;
                case 6:
                    //设备查询软件版本回复[软件版本]
                    ByteBuffer buffer6 = ByteBuffer.allocate(17);
                    buffer6.put(header);
                    buffer6.put((byte) 14);//长度
                    buffer6.put((byte) 1);//指令
                    buffer6.put(macAddress);
                    buffer6.put((byte) 0x03);
                    buffer6.put((byte) 0x06);//软件版本
                    // Four fixed payload bytes and a trailing 0x00 follow code 6; the code-26
                    // reply in case 25 sends the same bytes.
                    buffer6.put((byte) 0x31);
                    buffer6.put((byte) 0x30);
                    buffer6.put((byte) 0x30);
                    buffer6.put((byte) 0x31);
                    buffer6.put((byte) 0x00);
                    ctx.writeAndFlush(buffer6.array());
                    LogUtil.d(String.format("设备查询软件版本回复[软件版本]:%s", Arrays.toString(covertChar2Unchar(buffer6.array()))));
                    break;
                case 9:
                    //设备自清洁情况回复[自清洁  为开始自清洁]
                    ByteBuffer buffer7 = ByteBuffer.allocate(14);
                    buffer7.put(header);
                    buffer7.put((byte) 11);//长度
                    buffer7.put((byte) 1);//指令
                    buffer7.put(macAddress);
                    buffer7.put((byte) 0x03);
                    buffer7.put((byte) 9);//自清洁情况
                    buffer7.put((byte) 0x00);//自清洁  为0 即开始自清洁
                    buffer7.put((byte) 0x00);
                    ctx.writeAndFlush(buffer7.array());
                    LogUtil.d(String.format("设备自清洁情况回复[%s]:%s", "为开始自清洁", Arrays.toString(covertChar2Unchar(buffer7.array()))));
                    break;
                case 10:
                    //设备自清洁情况回复[自清洁  为开始自清洁]
                    ByteBuffer buffer8 = ByteBuffer.allocate(19);
                    buffer8.put(header);
                    buffer8.put((byte) 16);//长度
                    buffer8.put((byte) 1);//指令
                    buffer8.put(macAddress);
                    buffer8.put((byte) 0x03);
                    // Code 10 is followed by seven fixed payload bytes, which makes this one of
                    // the two 19-byte replies, the other being case 23.
                    buffer8.put((byte) 10);
                    buffer8.put((byte) 0x00);
                    buffer8.put((byte) 0x01);
                    buffer8.put((byte) 0x00);
                    buffer8.put((byte) 0x03);
                    buffer8.put((byte) 0x00);
                    buffer8.put((byte) 0x02);
                    buffer8.put((byte) 0x00);
                    ctx.writeAndFlush(buffer8.array());
                    LogUtil.d(String.format("设备自清洁情况回复[%s]:%s", "为开始自清洁", Arrays.toString(covertChar2Unchar(buffer8.array()))));
                    break;
                case 11:
                    //设备手动喷水情况回复[手动喷水  为开始手动喷水]
                    ByteBuffer buffer9 = ByteBuffer.allocate(14);
                    buffer9.put(header);
                    buffer9.put((byte) 11);//长度
                    buffer9.put((byte) 1);//指令
                    buffer9.put(macAddress);
                    buffer9.put((byte) 0x03);
                    buffer9.put((byte) 11);//设备手动喷水情况
                    buffer9.put((byte) 0x01);//手动喷水 为1  即开始手动喷水
                    buffer9.put((byte) 0x00);
                    ctx.writeAndFlush(buffer9.array());
                    LogUtil.d(String.format("设备手动喷水情况回复[手动喷水]:%s", Arrays.toString(covertChar2Unchar(buffer9.array()))));
                    break;
                case 12:
                    //设备耗材情况回复
                    ByteBuffer buffer10 = ByteBuffer.allocate(16);
                    buffer10.put(header);
                    buffer10.put((byte) 13);//长度
                    buffer10.put((byte) 1);//指令
                    buffer10.put(macAddress);
                    buffer10.put((byte) 0x03);
                    buffer10.put((byte) 12);//设备耗材情况
                    buffer10.put((byte) 0x01);
                    buffer10.put((byte) 0x00);
                    buffer10.put((byte) 0x05);
                    buffer10.put((byte) 0x00);
                    ctx.writeAndFlush(buffer10.array());
                    LogUtil.d(String.format("设备耗材情况回复[耗材情况]:%s", Arrays.toString(covertChar2Unchar(buffer10.array()))));
                    break;
                case 13:
                    //设备设备重置情况回复[重置]
                    ByteBuffer buffer11 = ByteBuffer.allocate(14);
                    buffer11.put(header);
                    buffer11.put((byte) 11);//长度
                    buffer11.put((byte) 1);//指令
                    buffer11.put(macAddress);
                    buffer11.put((byte) 0x03);
                    buffer11.put((byte) 13);//设备设备重置情况
                    buffer11.put((byte) 0x01);//重置 为1即重置
                    buffer11.put((byte) 0x00);
                    ctx.writeAndFlush(buffer11.array());
                    LogUtil.d(String.format("设备设备重置情况回复[设备重置]:%s", Arrays.toString(covertChar2Unchar(buffer11.array()))));
                    break;
                case 15:
                    // The signed byte is widened to int, so raw values above 127 become negative
                    // and fall to the default level.
                    int type = data[10];
                    //水量等级
                    byte level = 0x05;
                    // Type 1 and any unknown type keep 0x05, while type 2 echoes data[12]. For
                    // example, data[10]=2 with data[12]=3 sends level byte 3, and data[10]=7 sends
                    // 5.
                    if (type == 1) level = 0x05;
                    else if (type == 2) level = data[12];
                    //设备水量回复
                    ByteBuffer buffer12 = ByteBuffer.allocate(14);
                    buffer12.put(header);
                    buffer12.put((byte) 11);//长度
                    buffer12.put((byte) 1);//指令
                    buffer12.put(macAddress);
                    buffer12.put((byte) 0x03);
                    buffer12.put((byte) 15);
                    buffer12.put(level);
                    buffer12.put((byte) 0x00);
                    ctx.writeAndFlush(buffer12.array());
                    LogUtil.d(String.format("设备水量回复:%s", Arrays.toString(covertChar2Unchar(buffer12.array()))));
                    break;
                case 16:
                    //设备电解状态回复
                    ByteBuffer buffer13 = ByteBuffer.allocate(14);
                    buffer13.put(header);
                    buffer13.put((byte) 11);//长度
                    buffer13.put((byte) 1);//指令
                    buffer13.put(macAddress);
                    buffer13.put((byte) 0x03);
                    buffer13.put((byte) 16);
                    buffer13.put((byte) 0x01);
                    buffer13.put((byte) 0x00);
                    ctx.writeAndFlush(buffer13.array());
                    LogUtil.d(String.format("设备电解状态回复:%s", Arrays.toString(covertChar2Unchar(buffer13.array()))));
                    break;
                case 18:
                    //设备风干开关回复
                    ByteBuffer buffer14 = ByteBuffer.allocate(14);
                    buffer14.put(header);
                    buffer14.put((byte) 11);//长度
                    buffer14.put((byte) 1);//指令
                    buffer14.put(macAddress);
                    buffer14.put((byte) 0x03);
                    buffer14.put((byte) 18);
                    buffer14.put((byte) 0x01);
                    buffer14.put((byte) 0x00);
                    ctx.writeAndFlush(buffer14.array());
                    LogUtil.d(String.format("设备风干开关回复:%s", Arrays.toString(covertChar2Unchar(buffer14.array()))));
                    break;
                case 19:
                    //设备高效模式风机档位回复
                    ByteBuffer buffer15 = ByteBuffer.allocate(14);
                    buffer15.put(header);
                    buffer15.put((byte) 11);//长度
                    buffer15.put((byte) 1);//指令
                    buffer15.put(macAddress);
                    buffer15.put((byte) 0x03);
                    buffer15.put((byte) 19);
                    buffer15.put((byte) 0x01);
                    buffer15.put((byte) 0x00);
                    ctx.writeAndFlush(buffer15.array());
                    LogUtil.d(String.format("设备高效模式风机档位回复:%s", Arrays.toString(covertChar2Unchar(buffer15.array()))));
                    break;
                case 20:
                    //设备风干配置回复
                    ByteBuffer buffer16 = ByteBuffer.allocate(14);
                    buffer16.put(header);
                    buffer16.put((byte) 11);//长度
                    buffer16.put((byte) 1);//指令
                    buffer16.put(macAddress);
                    buffer16.put((byte) 0x03);
                    buffer16.put((byte) 20);
                    buffer16.put((byte) 0x01);
                    buffer16.put((byte) 0x00);
                    ctx.writeAndFlush(buffer16.array());
                    LogUtil.d(String.format("设备自动开启风干配置回复:%s", Arrays.toString(covertChar2Unchar(buffer16.array()))));
                    break;
                case 21:
                    //设备语种回复
                    ByteBuffer buffer17 = ByteBuffer.allocate(14);
                    buffer17.put(header);
                    buffer17.put((byte) 11);//长度
                    buffer17.put((byte) 1);//指令
                    buffer17.put(macAddress);
                    buffer17.put((byte) 0x03);
                    buffer17.put((byte) 21);
                    buffer17.put((byte) 0x02);
                    buffer17.put((byte) 0x00);
                    ctx.writeAndFlush(buffer17.array());
                    LogUtil.d(String.format("设备语种回复:%s", Arrays.toString(covertChar2Unchar(buffer17.array()))));
                    break;
                case 22:
                    //设备风干时间回复
                    ByteBuffer buffer18 = ByteBuffer.allocate(14);
                    buffer18.put(header);
                    buffer18.put((byte) 11);//长度
                    buffer18.put((byte) 1);//指令
                    buffer18.put(macAddress);
                    buffer18.put((byte) 0x03);
                    buffer18.put((byte) 22);
                    // 0xFF is stored as the byte -1, and covertChar2Unchar shows it as 255 in the
                    // log.
                    buffer18.put((byte) 0xFF);
                    buffer18.put((byte) 0x00);
                    ctx.writeAndFlush(buffer18.array());
                    LogUtil.d(String.format("设备风干时间回复:%s", Arrays.toString(covertChar2Unchar(buffer18.array()))));
                    break;
                case 23:
                    //设备脏污程度回复
                    ByteBuffer buffer19 = ByteBuffer.allocate(19);
                    buffer19.put(header);
                    buffer19.put((byte) 16);//长度
                    buffer19.put((byte) 1);//指令
                    buffer19.put(macAddress);
                    buffer19.put((byte) 0x03);
                    buffer19.put((byte) 23);
                    buffer19.put((byte) 0xFF);
                    buffer19.put((byte) 0x02);
                    buffer19.put((byte) 0x55);
                    buffer19.put((byte) 0x00);
                    buffer19.put((byte) 0x00);
                    buffer19.put((byte) 0x01);
                    buffer19.put((byte) 0x00);
                    ctx.writeAndFlush(buffer19.array());
                    LogUtil.d(String.format("设备脏污程度回复:%s", Arrays.toString(covertChar2Unchar(buffer19.array()))));
                    break;
                case 24:
                    //设备设备工作状态回复
                    ByteBuffer buffer20 = ByteBuffer.allocate(14);
                    buffer20.put(header);
                    buffer20.put((byte) 11);//长度
                    buffer20.put((byte) 1);//指令
                    buffer20.put(macAddress);
                    buffer20.put((byte) 0x03);
                    buffer20.put((byte) 24);
                    buffer20.put((byte) 0x03);
                    buffer20.put((byte) 0x00);
                    ctx.writeAndFlush(buffer20.array());
                    LogUtil.d(String.format("设备设备工作状态回复:%s", Arrays.toString(covertChar2Unchar(buffer20.array()))));
                    break;
                case 25:
                    // Delays the reply by 1.5 seconds on the thread running this handler. Until it
                    // returns, that thread handles no other events, and an interrupt throws
                    // InterruptedException out of channelRead.
                    Thread.sleep(1500);
                    //设备设备升级回复
                    ByteBuffer buffer21 = ByteBuffer.allocate(17);
                    buffer21.put(header);
                    buffer21.put((byte) 14);//长度
                    buffer21.put((byte) 1);//指令
                    buffer21.put(macAddress);
                    buffer21.put((byte) 0x03);
                    // The reply carries code 26 rather than the request's 25, followed by the same
                    // four payload bytes as the code-6 reply.
                    buffer21.put((byte) 26);
                    buffer21.put((byte) 0x31);
                    buffer21.put((byte) 0x30);
                    buffer21.put((byte) 0x30);
                    buffer21.put((byte) 0x31);
                    buffer21.put((byte) 0x00);
                    ctx.writeAndFlush(buffer21.array());
                    LogUtil.d(String.format("设备升级完毕后回复[升级完毕后]:%s", Arrays.toString(covertChar2Unchar(buffer21.array()))));
                    break;
            }
        }
    }

    //处理异常信息
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Passes the exception to the next handler. As the last handler, that is Netty's tail,
        // which logs the exception; the channel is not closed here.
        super.exceptionCaught(ctx, cause);
    }
}
