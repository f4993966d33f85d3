/*
 * Builds the pipeline for each new socket channel from settings the constructor stores. Inbound
 * bytes pass the reconnect handler, the read timeout, RequestDecoder, the heartbeat handler and
 * finally BusinessHandler. Outgoing byte[] writes pass back out through ByteArrayEncoder.
 */
package com.valvodex.networklib.nettyhandler;

import com.valvodex.networklib.TcpClient;
import com.valvodex.networklib.nettyhandler.codec.RequestDecoder;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.ReadTimeoutHandler;

/**
 * 初始化连接时所要添加到Netty的管道Handler
 */

public class ClientHandlersInitializer extends ChannelInitializer<SocketChannel> {
    // 重连业务处理类
    private ReconnectHandler reconnectHandler;
    private TcpClient.ConnectionDataListener mConnectionDataListener;

    private TcpClient.ConnectStateChange mConnectStateChange;
    // 需要连接到的设备映射值
    private int character;
    // 连接的服务器唯一值
    private String sn;
    // 心跳检测任务的缓存
    private int heartBeat;
    // 读取超时检测机制的缓存
    private int readTimeout;

    private TcpClient.CmdObserver mCmdObserver;



    /**
     * 连接服务器后开始初始化的通道，在通道中封装几个handler，通过他们来处理连接信息。
     *
     * @param ch SocketChannel
     * @throws Exception Exception
     */
    @Override
    public void initChannel(SocketChannel ch) throws Exception {
        ChannelPipeline pip = ch.pipeline();


        // The same ReconnectHandler instance from the constructor goes into the pipeline of every
        // channel this initializer sets up, which Netty allows only for handlers marked @Sharable.
        pip.addLast(reconnectHandler);

        // 读取超时检测机制
        pip.addLast(new ReadTimeoutHandler(readTimeout));

        // 请求解码器
        pip.addLast(new RequestDecoder());
        // 应答编码器
        pip.addLast(new ByteArrayEncoder());
        // 心跳处理
        pip.addLast(new HeartBeatNettyReqHandler(heartBeat, character, sn, mConnectStateChange, mConnectionDataListener));

        pip.addLast(new BusinessHandler(character, mConnectionDataListener, mCmdObserver));
    }

    /**
     * rbHeartBeat becomes the heartbeat interval and deviceId becomes sn. Only the reconnect
     * handler is created here; the other handlers are created per channel in initChannel.
     */
    public ClientHandlersInitializer(TcpClient tcpClient, int rbHeartBeat, int readTimeout, int character, String deviceId,
                                     TcpClient.ConnectStateChange connectStateChange, TcpClient.ConnectionDataListener iLogger, TcpClient.CmdObserver cmdObserver
    ) {
        reconnectHandler = new ReconnectHandler(tcpClient);
        sn = deviceId;
        this.character = character;
        this.heartBeat = rbHeartBeat;
        this.readTimeout = readTimeout;
        mConnectStateChange = connectStateChange;
        mConnectionDataListener = iLogger;
        this.mCmdObserver = cmdObserver;
    }
}
