/*
 * Keeps a TCP link alive and routes incoming frames for either the app or the device role. The
 * constructor builds one heartbeat payload for the chosen role and starts a single-thread
 * scheduler that resends it at a fixed delay. The scheduler only writes once channelActive has
 * stored the context, and channelActive also sends the first heartbeat at once. Incoming
 * byte-array frames are sorted by their header bytes into write-lock replies, frames passed down
 * the pipeline, heartbeat acks, and device register or unregister events, which go to the two
 * listeners. Both channelInactive and handlerRemoved shut the scheduler down.
 */
package com.valvodex.networklib.nettyhandler;

import com.valvodex.networklib.TcpClient;
import com.valvodex.networklib.businessobject.HeartBeatBaseBean;
import com.valvodex.networklib.businessobject.app.HeartBeat;
import com.valvodex.networklib.businessobject.app.HeartBeatBinaryBean;
import com.valvodex.networklib.businessobject.app.WriteLock;
import com.valvodex.networklib.utils.CommandFactory;
import com.valvodex.networklib.utils.Constant;
import com.valvodex.networklib.utils.LogUtil;
import com.valvodex.networklib.utils.Utils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HeartBeatNettyReqHandler extends ChannelInboundHandlerAdapter {


    /**
     * Created per handler instance, so each connection owns its own heartbeat thread.
     */
    private ScheduledExecutorService scheduledExecutorService = null;
    /**
     * Set by channelActive and null until then, which keeps the timer from writing before the
     * connection is up.
     */
    private ChannelHandlerContext channelHandlerContext = null;
    private TcpClient.ConnectStateChange mConnectStateChange;
    private TcpClient.ConnectionDataListener mConnectionDataListener;

    /**
     * Heartbeat bytes are built once in the constructor and reused for every send.
     */
    private byte[] sendData;
    private HeartBeatBaseBean bean;
    // APP or Device
    private int character;
    private String sn;
    private String devicesSn;

    public HeartBeatNettyReqHandler(long heartBeatRate, int character, String sn, TcpClient.ConnectStateChange mConnectStateChange, TcpClient.ConnectionDataListener mConnectionDataListener) {
        this.scheduledExecutorService = Executors.newScheduledThreadPool(1);
        this.mConnectStateChange = mConnectStateChange;
        this.mConnectionDataListener = mConnectionDataListener;
        this.character = character;
        this.sn = sn;
        this.devicesSn = devicesSn;
        // App role: the payload is JSON such as {"type":2,"sn":"..."} turned into bytes by the
        // native command creator. The bean's sn is set, but the bean is not what gets sent.
        if(character == Constant.Character.CHARACTER_APP.code){
            this.bean = new HeartBeatBinaryBean();
            ((HeartBeatBinaryBean)bean).setSn(sn.getBytes());
            sendData =
                    CommandFactory.commandCreator(String.format("{\"type\":2,\"sn\":\"%s\"}",sn));
        }else if(character == Constant.Character.CHARACTER_DEVICE.code){
            this.bean = new com.valvodex.networklib.businessobject.device.HeartBeatBinaryBean();
            ((com.valvodex.networklib.businessobject.device.HeartBeatBinaryBean)bean).setSn(Utils.handleMac(sn));
            this.bean.setHead(Constant.PROTOCOL_PACK_HEADER);
            this.bean.setType((byte) 2);
            // Length counts the sn bytes plus two, e.g. a 6-byte sn gives a length byte of 8.
            this.bean.setLength((byte)(bean.getSn().length + 2));
            this.sendData = this.bean.toBytes();
        }
        // The first timed run comes one full period after construction. With a rate of 30, a
        // heartbeat goes out at 30 s and then 30 s after each send finishes; the immediate one
        // comes from channelActive.
        scheduledExecutorService.scheduleWithFixedDelay(
                ()->{
                    if (channelHandlerContext != null) {
                        LogUtil.d("client send heartbeat scheduledExecutorService.scheduleWithFixedDelay -----> ");
                        channelHandlerContext.writeAndFlush(sendData);
                        LogUtil.d("^_^"+ Arrays.toString(sendData));
                    }

                },
                heartBeatRate, heartBeatRate, TimeUnit.SECONDS
        );

    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {

        channelHandlerContext = ctx;
        LogUtil.d("client send heartbeat channelActive -----> ");

        channelHandlerContext.writeAndFlush(sendData);
        LogUtil.d(Arrays.toString(sendData));

        // Asks the channel for the next inbound read, which matters when auto-read is turned off.
        ctx.read();
    }


    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        if (scheduledExecutorService != null) {
            // Stops the periodic task so the timer no longer writes heartbeats for this
            // connection.
            scheduledExecutorService.shutdown();
        }
        // Passes the event on so later handlers also see the disconnect.
        ctx.fireChannelInactive();
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        // Also runs when the channel closes without ever becoming active.
        if (scheduledExecutorService != null) {
            // A second shutdown after channelInactive has no further effect.
            scheduledExecutorService.shutdown();
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Expects the previous handler to deliver byte arrays; any other message type throws
        // ClassCastException here.
        byte[] data = (byte[]) msg;

        // Frames shorter than four bytes or without the AA 55 header, including BB 55 frames, end
        // here and are not forwarded.
        if (data != null
                && data.length >= 4
                && data[0] == (byte) 0xAA
                && data[1] == 0x55) {
            // Two 0xFF bytes after the header mark a write-lock reply. The raw JSON string reaches
            // the data listener only if it also parses as a WriteLock.
            if (data[2] == (byte) 0xff && data[3] == (byte) 0xff) {

                String s = CommandFactory.commandParse((byte[]) msg,character);

                WriteLock writeLock = Utils.json2Bean(s, WriteLock.class);
                if (mConnectionDataListener != null && writeLock != null) {
                    mConnectionDataListener.onDeviceResponse(s);
                }

            } else {
                //设备端协议
                if(data[3] == (byte)1){
                    // Type 1 frames are left to the next handler, and returning keeps them out of
                    // the heartbeat parsing below.
                    ctx.fireChannelRead(msg);
                    return;
                }
                String s = CommandFactory.commandParse((byte[]) msg,character);
                HeartBeat heartBeat = Utils.json2Bean(s,HeartBeat.class);
                if(heartBeat != null){
                    // An ack ends handling. Register and unregister are checked separately, so one
                    // message reporting both would fire both callbacks.
                    if(heartBeat.isHeartbeat()){
                        LogUtil.d("<----- Received heart beat from server ack");
                        return;
                    }
                    if(heartBeat.isRegister()){
                        if(mConnectStateChange != null){
                            // Reports the device named in the message as connected here and,
                            // below, as disconnected.
                            mConnectStateChange.deviceConnectState(heartBeat.getDevicesSn(),true);
                        }
                    }
                    if(heartBeat.isUnRegister()){
                        if(mConnectStateChange != null){
                            mConnectStateChange.deviceConnectState(heartBeat.getDevicesSn(),false);
                        }
                    }
                }
            }
        }

    }


}
