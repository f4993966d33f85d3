/*
 * Gives NFC reader threads a shared running flag and listener; run sets running to true, so
 * subclasses call super.run() before their loops, and clearing it in stopReading is left to them.
 */
package com.base.module_common.nfc.common.threads;

/**
 * NFC 标签处理线程基类：持有运行标志与数据监听器，子类负责具体读取逻辑。
 */
public abstract class NfcThreadBase extends Thread {
    /**
     * 线程运行标志
     */
    public boolean running = false;
    public NfcDataListener listener;

    public void setListener(NfcDataListener listener) {
        this.listener = listener;
    }


    /**
     * 停止读取线程
     */
    public abstract void stopReading();

    @Override
    public void run() {
        super.run();
        running = true;
    }

    public interface NfcDataListener {
        void onDataReceived(String dataBase64, String dataHex);

        void onTagStateChanged(boolean isConnected);
    }
}
