package com.valvodex.networklib.nettyhandler;

import com.valvodex.networklib.TcpClient;
import com.valvodex.networklib.utils.LogUtil;

import java.util.concurrent.TimeUnit;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 重连业务处理类: when the channel to the server goes inactive (a lost link or a failed connect),
 * reconnects after the client's retry policy delay, until the policy refuses (e.g. after shutdown).
 * Shared by every channel of one client, so the retry count carries across attempts and resets on
 * a successful connect.
 */
@ChannelHandler.Sharable
public class ReconnectHandler extends ChannelInboundHandlerAdapter {

    private final TcpClient tcpClient;
    private int retries = 0;

    public ReconnectHandler(TcpClient tcpClient) {
        this.tcpClient = tcpClient;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        retries = 0;
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        RetryPolicy retryPolicy = tcpClient.getRetryPolicy();
        if (retryPolicy.allowRetry(retries)) {
            long sleepTimeMs = retryPolicy.getSleepTimeMs(retries);
            retries++;
            LogUtil.e("reconnect in " + sleepTimeMs + " ms, attempt " + retries);
            ctx.channel().eventLoop().schedule(tcpClient::connect, sleepTimeMs, TimeUnit.MILLISECONDS);
        }
        super.channelInactive(ctx);
    }
}
