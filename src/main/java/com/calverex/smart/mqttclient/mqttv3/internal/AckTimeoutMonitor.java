/*
 * Tracks outgoing MQTT messages that expect an acknowledgement. If none arrives within 3 seconds,
 * the pending entry is passed to a FastPingVerifier. startMonitoring records each SUBSCRIBE,
 * UNSUBSCRIBE or QoS 1/2 PUBLISH under its message key in a concurrent map and schedules a timeout
 * task on one daemon thread. onAckReceived removes the entry by the ack's key and cancels that
 * task. Whichever side removes the entry first decides the outcome, and the ackReceived flag acts
 * as a second guard. Monitoring is off until setEnabled(true), and disabling clears all pending
 * state.
 */
package com.calverex.smart.mqttclient.mqttv3.internal;

import android.os.SystemClock;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.mqttclient.mqttv3.MqttToken;
import com.calverex.smart.mqttclient.mqttv3.internal.wire.MqttAck;
import com.calverex.smart.mqttclient.mqttv3.internal.wire.MqttPublish;
import com.calverex.smart.mqttclient.mqttv3.internal.wire.MqttSubscribe;
import com.calverex.smart.mqttclient.mqttv3.internal.wire.MqttUnsubscribe;
import com.calverex.smart.mqttclient.mqttv3.internal.wire.MqttWireMessage;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AckTimeoutMonitor {
    private static final String TAG = "AckTimeoutMonitor";
    private static final long DEFAULT_ACK_TIMEOUT_MS = 3000L; // 3秒默认超时
    
    /**
     * Entries are keyed by message key. A second message with the same key replaces the earlier
     * entry in the map.
     */
    private final ConcurrentHashMap<String, PendingAckInfo> pendingAcks = new ConcurrentHashMap<>();
    /**
     * A single daemon thread runs every timeout task, so timeouts are handled one at a time and
     * never keep the process alive.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "MQTT-AckTimeoutMonitor");
            thread.setDaemon(true);
            return thread;
        }
    });
    
    private volatile boolean enabled = false;
    
    private ClientState clientState;
    private FastPingVerifier fastPingVerifier;
    
    public static class PendingAckInfo {
        public MqttWireMessage message;
        public long sendTime;
        public long timeoutMs;
        public MqttToken token;
        public ScheduledFuture<?> timeoutFuture;
        /**
         * onAckReceived sets this before it cancels the timer, so a timeout task that has already
         * started can see it and stop.
         */
        public volatile boolean ackReceived = false; // 标记是否已收到ACK
    }
    
    public AckTimeoutMonitor(ClientState clientState) {
        this.clientState = clientState;
        this.fastPingVerifier = new FastPingVerifier(clientState);
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            clear();
        }
        L.d(TAG, "Fast ping verification " + (enabled ? "enabled" : "disabled"));
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * 开始监控消息的ACK超时
     */
    public void startMonitoring(MqttWireMessage message, MqttToken token) {
        if (!enabled || message == null || token == null) {
            return;
        }
        
        // 只监控需要ACK的消息类型
        if (!needsAck(message)) {
            return;
        }
        
        // onAckReceived looks entries up by the ack's getKey value, so only a matching key can end
        // the monitoring.
        String messageKey = message.getKey();
        if (messageKey == null) {
            return;
        }
        
        PendingAckInfo ackInfo = new PendingAckInfo();
        ackInfo.message = message;
        ackInfo.token = token;
        // elapsedRealtime is monotonic, so a change to the wall clock does not shift the recorded
        // send time.
        ackInfo.sendTime = SystemClock.elapsedRealtime();
        ackInfo.timeoutMs = DEFAULT_ACK_TIMEOUT_MS;
        
        // The entry is in the map before its task exists. timeoutFuture is assigned only after
        // scheduling, so an ack that lands in between finds it null and relies on ackReceived
        // alone.
        pendingAcks.put(messageKey, ackInfo);
        
        final PendingAckInfo finalAckInfo = ackInfo;
        // 设置定时器检查超时
        ackInfo.timeoutFuture = scheduler.schedule(
            () -> {
                // 如果已经收到ACK，直接返回，不做任何处理
                if (finalAckInfo.ackReceived) {
                    return;
                }
                L.w(TAG, "ACK timeout for message: " + messageKey + ", type: " + getMessageType(message));
                handleAckTimeout(finalAckInfo);
            },
            ackInfo.timeoutMs,
            TimeUnit.MILLISECONDS
        );
        
        L.d(TAG, "Started monitoring ACK for message: " + messageKey + ", type: " + getMessageType(message));
    }
    
    /**
     * 收到ACK时调用
     */
    public void onAckReceived(MqttAck ack) {
        if (ack == null) {
            return;
        }
        
        String messageKey = ack.getKey();
        // Removing first means exactly one of this method and handleAckTimeout gets a given entry.
        // An ack whose entry is unknown or already timed out finds nothing and is ignored.
        PendingAckInfo ackInfo = pendingAcks.remove(messageKey);
        if (ackInfo != null) {
            // 标记为已收到ACK，防止超时定时器任务执行
            ackInfo.ackReceived = true;
            // 取消超时定时器
            if (ackInfo.timeoutFuture != null) {
                // cancel(false) does not interrupt a task that is already running; the flag set
                // above covers that case.
                ackInfo.timeoutFuture.cancel(false);
                ackInfo.timeoutFuture = null;
            }
            L.d(TAG, "ACK received for message: " + messageKey + ", type: " + getMessageType(ackInfo.message));
        }
    }
    
    /**
     * 检查消息是否需要ACK
     */
    private boolean needsAck(MqttWireMessage message) {
        if (message instanceof MqttSubscribe || message instanceof MqttUnsubscribe) {
            // SUBSCRIBE和UNSUBSCRIBE总是需要ACK
            return true;
        } else if (message instanceof MqttPublish) {
            MqttPublish publish = (MqttPublish) message;
            // 只有QoS 1和QoS 2的PUBLISH消息需要ACK
            int qos = publish.getMessage().getQos();
            // For example, QoS 1 returns true and QoS 0 returns false, so QoS 0 publishes are
            // never tracked.
            return qos == 1 || qos == 2;
        }
        return false;
    }
    
    /**
     * 处理ACK超时
     */
    private void handleAckTimeout(PendingAckInfo ackInfo) {
        if (ackInfo == null || ackInfo.ackReceived) {
            // 如果已经收到ACK或ackInfo为null，直接返回
            return;
        }
        
        String messageKey = ackInfo.message.getKey();
        // 再次检查：可能在定时器任务执行和handleAckTimeout之间收到了ACK
        PendingAckInfo removedInfo = pendingAcks.remove(messageKey);
        if (removedInfo == null || removedInfo.ackReceived) {
            L.d(TAG, "ACK timeout handler: message already acknowledged, ignoring timeout for: " + messageKey);
            return;
        }
        // If the map held a different entry under this key, for example one that replaced this
        // message, that entry is the one verified.
        if (removedInfo != ackInfo) {
            ackInfo = removedInfo; // 使用从 map 中移除的对象
        }
        
        // 再次检查 ackInfo 的状态
        if (ackInfo.ackReceived) {
            return;
        }
        
        L.w(TAG, "ACK timeout detected, starting fast ping verification for message: " + messageKey);
        
        // The entry has left the map, so from here only the verifier handles it and a late ack no
        // longer matches in onAckReceived.
        fastPingVerifier.startVerification(ackInfo);
    }
    
    
    /**
     * 获取消息类型
     */
    private String getMessageType(MqttWireMessage message) {
        if (message instanceof MqttSubscribe) {
            return "SUBSCRIBE";
        } else if (message instanceof MqttUnsubscribe) {
            return "UNSUBSCRIBE";
        } else if (message instanceof MqttPublish) {
            return "PUBLISH";
        }
        return "UNKNOWN";
    }
    
    
    /**
     * 获取FastPingVerifier实例
     */
    public FastPingVerifier getFastPingVerifier() {
        return fastPingVerifier;
    }
    
    /**
     * 清理所有待确认的ACK和验证任务
     */
    public void clear() {
        // Cancelling without interrupting can let a running task reach handleAckTimeout, where the
        // emptied map makes it return.
        for (PendingAckInfo ackInfo : pendingAcks.values()) {
            if (ackInfo.timeoutFuture != null) {
                ackInfo.timeoutFuture.cancel(false);
            }
        }
        pendingAcks.clear();
        
        // 清理FastPingVerifier
        fastPingVerifier.clear();
    }
    
    /**
     * 关闭监控器
     */
    public void shutdown() {
        clear();
        scheduler.shutdown();
        try {
            // The scheduler gets 2 seconds to finish, then is interrupted and given 1 more second
            // before the warning is logged.
            if (!scheduler.awaitTermination(2, TimeUnit.SECONDS)) {
                scheduler.shutdownNow();
                if (!scheduler.awaitTermination(1, TimeUnit.SECONDS)) {
                    L.w(TAG, "AckTimeoutMonitor scheduler did not terminate");
                }
            }
        } catch (InterruptedException e) {
            scheduler.shutdownNow();
            // This restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        
        // 关闭FastPingVerifier
        if (fastPingVerifier != null) {
            // The verifier is shut down after the scheduler has been told to stop.
            fastPingVerifier.shutdown();
        }
        
        L.d(TAG, "AckTimeoutMonitor shutdown completed");
    }
}
