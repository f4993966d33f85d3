/*
 * Collects PCM byte chunks in memory and hands them out as snapshots. addData appends to a growing
 * buffer, and getInputStream copies out everything added since the previous call and then empties
 * the buffer. Both methods lock the same instance, so a write cannot land between the copy and the
 * reset.
 */
package com.base.module_common.ai.player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DynamicPCMStream {
    private InputStream inputStream;
    private ByteArrayOutputStream outputStream;

    public DynamicPCMStream() {
        this.outputStream = new ByteArrayOutputStream();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        DynamicPCMStream stream = new DynamicPCMStream();
        
        // 动态添加PCM数据
        stream.addData(new byte[]{0, 1, 2, 3});
        Thread.sleep(1000); // 模拟延迟
        stream.addData(new byte[]{4, 5, 6, 7});
        
        // 获取InputStream
        InputStream inputStream = stream.getInputStream();
    }

    public synchronized void addData(byte[] pcmData) throws IOException {
        // 将新的PCM数据写入输出流
        outputStream.write(pcmData);
    }

    /**
     * Example: after the two addData calls in main, this returns a stream of the eight bytes 0 to
     * 7, and a second call right after returns an empty stream.
     */
    public synchronized InputStream getInputStream() throws IOException {
        // 将当前的数据刷新到输出流
        outputStream.flush();
        
        // 获取输出流中的字节数组
        byte[] data = outputStream.toByteArray();
        
        // 重置输出流
        outputStream.reset();
        
        // 创建一个新的ByteArrayInputStream作为输入流
        return new ByteArrayInputStream(data);
    }
}
