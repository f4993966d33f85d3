/*
 * Keeps one Netty TCP connection to a server and queues outgoing byte commands for it. connect()
 * starts an asynchronous connect whose listener records isConnected, sends the authority
 * registration in the app role and notifies ConnectStateChange. write() appends to a shared queue
 * and posts a drain task to a dedicated HandlerThread, which sends only while connected.
 * shutdown() disables retries and tears down the event loop and send thread; a later connect()
 * rebuilds them through init().
 */
package com.valvodex.networklib;

import android.os.Handler;
import android.os.HandlerThread;

import com.valvodex.networklib.nettyhandler.ClientHandlersInitializer;
import com.valvodex.networklib.nettyhandler.ExponentialBackOffRetry;
import com.valvodex.networklib.nettyhandler.RetryPolicy;
import com.valvodex.networklib.utils.CommandFactory;
import com.valvodex.networklib.utils.Constant;
import com.valvodex.networklib.utils.LogUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class TcpClient {

  /**
   * 任务队列
   */
  private CopyOnWriteArrayList<Object> msg4SendQueue = new CopyOnWriteArrayList<>();


  private String host;
  private int port;

  private Builder mBuilder;
  //角色 user/device
  private int character;
  public int readTimeout;
  public int heartBeat;
  private RetryPolicy retryPolicy;
  private Handler sendHandler;


  private HandlerThread sendThread;
  private NioEventLoopGroup workerGroup;
  private Bootstrap bootstrap;
  private Channel nettyChannel;
  private ConnectStateChange mConnectStateChange;
  private ConnectionDataListener mConnectionDataListener;
  private CmdObserver mCmdObserver;


  /**
   * Written only by the connect listener, true on success and false on failure, and read by
   * SendMsgRunnable to decide whether to send.
   */
  private boolean isConnected;
  private String sn = "";
  private String model = "";
  private String token = "";


  public TcpClient(String ip, int port,
      Builder builder, ConnectStateChange connectStateChange,
      ConnectionDataListener connectionDataListener,
      CmdObserver cmdObserver) {
    // Delegates to the full constructor with a default ExponentialBackOffRetry; all other setup
    // happens there.
    this(ip, port, new ExponentialBackOffRetry(1_000, Integer.MAX_VALUE, 60_000), builder,
        connectStateChange, connectionDataListener, cmdObserver);
  }

  public TcpClient(String ip, int port, RetryPolicy retryPolicy, Builder builder,
      ConnectStateChange connectStateChange,
      ConnectionDataListener connectionDataListener,
      CmdObserver cmdObserver) {
    this.host = ip;
    this.port = port;
    this.retryPolicy = retryPolicy;

    this.mBuilder = builder;
    // The role copied here decides, in the connect listener, whether registerAuthority runs.
    this.character = mBuilder.character;
    this.mConnectStateChange = connectStateChange;
    this.mConnectionDataListener = connectionDataListener;
    this.mCmdObserver = cmdObserver;
    // init must run last because it reads mBuilder and the three listeners assigned above.
    init();
  }

  private ChannelFutureListener getConnectionListener() {
    return new ChannelFutureListener() {
      @Override
      public void operationComplete(ChannelFuture future) throws Exception {
        isConnected = future.isSuccess();
        if (!future.isSuccess()) {
          // On failure, fires channelInactive through the channel's pipeline so the handlers from
          // ClientHandlersInitializer see the failed attempt as an inactive channel.
          future.channel().pipeline().fireChannelInactive();
        }
        // Registration comes before the state callback, so the command is queued before listeners
        // hear of the connection; isConnected is already true, so the send task can send it.
        if (isConnected && character == Constant.Character.CHARACTER_APP.code) {
          registerAuthority();
        }
        if (null != mConnectStateChange) {
          mConnectStateChange.onChange(isConnected);
        }
      }
    };
  }

  private void init() {


    workerGroup = new NioEventLoopGroup();
    bootstrap = new Bootstrap();
    // The initializer receives the listener references held now; later setConnectStateChange or
    // setConnectionDataListener calls change only this class's fields, not the pipeline's, until
    // init runs again.
    bootstrap.group(workerGroup)
        .channel(NioSocketChannel.class)
        .handler(new ClientHandlersInitializer(
            TcpClient.this,
            mBuilder.heartBeat, mBuilder.readTimeout, mBuilder.character, mBuilder.sn,
            mConnectStateChange, mConnectionDataListener, mCmdObserver
        ));

    //发送消息线程
    sendThread = new HandlerThread("sendThread");
    // The thread must be started before getLooper, and the Handler posts every send onto that
    // looper, so sends run in order on this one thread.
    sendThread.start();
    sendHandler = new Handler(sendThread.getLooper());
  }

  private void registerAuthority() {
    if (character == Constant.Character.CHARACTER_DEVICE.code) {
      return;
    }
    // Builds the registration JSON with type 0 from the builder's sn, devicesSn and token; sn
    // already carries the U_ prefix if the builder had the app role before sn() was called.
    String cmdStr = String
        .format("{\"type\":0,\"sn\":\"%s\",\"devicesSn\":\"%s\", \"authority\":\"%s\"}",
            mBuilder.sn, mBuilder.devicesSn, mBuilder.token);

    LogUtil.e("^_^" + cmdStr);
    // CommandFactory turns the JSON text into bytes, which then go through the same queue as any
    // other write.
    byte[] bytes = CommandFactory.commandCreator(cmdStr);
    LogUtil.e("^_^" + Arrays.toString(bytes));

    write(bytes);
  }


  public void connect() {
    //允许重连
    retryPolicy.canShutdown(false);
    // After shutdown() the group is shutting down and cannot connect, so init() first builds a new
    // group, bootstrap, send thread and handler.
    if (workerGroup.isShuttingDown()) {
      init();
    }
    synchronized (bootstrap) {
      //与服务器建立连接，并拿到当前连接的channel
      ChannelFuture future = bootstrap.connect(host, port);

      //连接成功后回调
      future.addListener(getConnectionListener());
      // The channel is stored at once, before the connection finishes; the listener decides
      // separately whether sending may start.
      this.nettyChannel = future.channel();
    }
  }

  public RetryPolicy getRetryPolicy() {
    return retryPolicy;
  }

  public boolean isConnected() {
    return isConnected;
  }

  public void setConnectStateChange(ConnectStateChange connectStateChange) {
    this.mConnectStateChange = connectStateChange;
  }

  public void setConnectionDataListener(
      ConnectionDataListener connectionDataListener) {
    this.mConnectionDataListener = connectionDataListener;
  }


  /**
   * 关闭连接
   */
  public void shutdown() {
    /**
     * 关闭重连
     */
    retryPolicy.canShutdown(true);
    // Disconnects any current channel and drops the reference, so the next connect stores a fresh
    // one.
    if (nettyChannel != null) {
      nettyChannel.disconnect();
      nettyChannel = null;
    }
    workerGroup.shutdownGracefully();
    // Items still in msg4SendQueue stay there; once the thread quits, drain tasks posted to its
    // handler no longer run.
    sendThread.quit();
    // Listeners hear false directly here, whether or not a connection existed.
    if (null != mConnectStateChange) {
      mConnectStateChange.onChange(false);
    }

  }

  /**
   * data must be a byte[]: the drain casts each item, and any other type throws, ending that drain
   * with the item left queued. Every call posts its own drain task and each task sends the whole
   * queue, so later tasks often find it empty; items written while disconnected wait for the drain
   * posted by the next write once connected.
   */
  public synchronized void write(Object data) {
    msg4SendQueue.add(data);
    sendHandler.post(new SendMsgRunnable());
  }


  /**
   * This class calls only onChange, on each connect outcome and on shutdown.
   */
  public interface ConnectStateChange {

    void onChange(boolean isConnnected);

    void deviceConnectState(String devicesSn, boolean isConnect);
  }

  /**
   * Handed only to the pipeline initializer; this class never calls it.
   */
  public interface ConnectionDataListener {

    boolean onDeviceResponse(String result);
  }

  /**
   * Gets each queued command whose header passes the check in doCmdObserver, just before that
   * command is written.
   */
  public interface CmdObserver {

    void onCmdEmerge(byte[] datas);
  }


  /**
   * 用来处理体的构建
   */
  public static class Builder {

    //服务器IP 端口
    private String serverIp;
    private int serverPort;
    private int character;

    private int readTimeout;
    private int heartBeat;
    private String channel = "";
    private String sn = "";

    private String model = "";
    private String token = "";

    public Builder serverIp(String serverIp) {
      this.serverIp = serverIp;
      return this;
    }

    public Builder heartBeat(int time) {
      this.heartBeat = time;
      return this;
    }

    public Builder readTimeout(int readTimeout) {
      this.readTimeout = readTimeout;
      return this;
    }

    public Builder channel(String channel) {
      this.channel = channel;
      return this;
    }

    /**
     * The U_ prefix depends on the role set so far: character(APP).sn("42") stores "U_42", while
     * sn("42").character(APP) stores "42", so call character first.
     */
    public Builder sn(String sn) {
      if (character == Constant.Character.CHARACTER_APP.code) {
        this.sn = String.format("U_%s", sn);
        return this;
      }
      this.sn = sn;
      return this;
    }

    public Builder character(int character) {
      this.character = character;
      return this;
    }

    public Builder model(String defaultValue) {
      this.model = defaultValue;
      return this;
    }


    public Builder serverPort(int serverPort) {
      this.serverPort = serverPort;
      return this;
    }

    /**
     * Returns the same mutable builder, not a copy; TcpClient reads its fields again in init() and
     * in each registration, so later changes to it take effect there.
     */
    public Builder build() {
      return this;
    }


    public Builder token(String token) {
      this.token = token;
      return this;
    }

    /**
     * Unlike the other strings it starts as null, which String.format writes as the text null in
     * the registration command.
     */
    private String devicesSn;

    public Builder devicesSn(String devicesSn) {
      this.devicesSn = devicesSn;
      return this;
    }


  }

  /**
   * Its constructor is private, so only TcpClient's own code, here write(), creates these drain
   * tasks.
   */
  public class SendMsgRunnable implements Runnable {

    private SendMsgRunnable() {
    }

    @Override
    public synchronized void run() {

      // Returns without sending while disconnected; the items wait for the next posted drain.
      if (!isConnected) {
        return;
      }
      if (msg4SendQueue.isEmpty()) {
        return;
      }
      // CopyOnWriteArrayList iterators walk a snapshot, so removing sent items inside the loop is
      // allowed, and items added meanwhile wait for a later drain.
      Iterator<Object> iterator = msg4SendQueue.iterator();
      try {

        while (iterator.hasNext()) {
          Object next = iterator.next();
          // The observer is told before the write, so it sees the bytes even if the send then
          // fails.
          doCmdObserver((byte[]) next);
          nettyChannel.writeAndFlush(next);
          // remove matches by equals, which for arrays is identity, so it deletes this exact
          // array.
          msg4SendQueue.remove(next);
          // Pauses 100 ms between commands; this delays only the send thread, not callers of
          // write.
          Thread.sleep(100);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }


    }

    /**
     * 发送的指令以 0xAA 0x55 开头且第4个字节为 0x01 时，通知指令观察者
     */
    private void doCmdObserver(byte[] datas) {
      // length > 3 guarantees that datas[3] exists; for example AA 55 07 01 notifies the observer
      // while AA 55 07 02 does not.
      if (null != datas && datas.length > 3) {
        if (mCmdObserver != null && datas[0] == (byte) 0xAA && datas[1] == (byte) 0x55
            && datas[3] == (byte) 0x01) {
          mCmdObserver.onCmdEmerge(datas);
        }
      }
    }
  }
}
