/*
 * Resamples 16-bit little-endian PCM from inputRate to outputRate by windowed-sinc interpolation.
 * The constructor fills kernelTable once, and resample then places each output sample at a
 * fractional input position, weights nearby input samples through kernelAt table lookups, divides
 * by the summed weights and clamps to the short range.
 */
package com.base.module_common.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class RealTimePcmResampler {
    public final int inputRate;
    public final int outputRate;
    public final int halfWidth;    // 卷积核半宽度
    public final int tableSize;    // 预计算表大小
    public final double[] kernelTable; // 预计算的卷积核

    // 构造函数
    public RealTimePcmResampler(int inputRate,
                                int outputRate,
                                int halfWidth,
                                int tableSize) {
        this.inputRate = inputRate;
        this.outputRate = outputRate;
        this.halfWidth = halfWidth;
        this.tableSize = tableSize;
        this.kernelTable = buildKernel();
    }

    public ByteBuffer allocateOutput(int inputLength) {
        // Scales the input byte count by the rate ratio and truncates the float result, e.g. 960
        // bytes at 48000 to 16000 Hz gives 320 bytes.
        int estimatedOutputSize = (int)((float)outputRate / inputRate * inputLength);
        return ByteBuffer.allocate(estimatedOutputSize);
    }

    public final double[] buildKernel() {
        double[] table = new double[tableSize + 1];
        for (int i = 0; i <= tableSize; i++) {
            double x = (double) i / tableSize;
            table[i] = sinc(Math.PI * x) * hannWindow(x);
        }
        return table;
    }

    public final double hannWindow(double x) {
        return 0.54 + 0.46 * Math.cos(Math.PI * x);
    }

    public void resample(ByteBuffer inputBuffer, ByteBuffer outputBuffer) {
        // 设置输入与输出缓冲区为小端序
        inputBuffer.order(ByteOrder.LITTLE_ENDIAN);
        outputBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // 计算精确的输出样本数
        int inputSamples = inputBuffer.remaining() / 2;  // 16位样本 = 2字节
        double ratio = (double) outputRate / inputRate;
        int expectedOutputSamples = (int)(inputSamples * ratio);

        // 预读输入数据
        short[] inputSamplesArray = new short[inputSamples];
        // The short view starts at the input's current position and uses the byte order set above;
        // an odd trailing byte is ignored.
        ShortBuffer inputShorts = inputBuffer.asShortBuffer();
        inputShorts.get(inputSamplesArray);

        // 预创建输出数组
        short[] localOutputArray = new short[expectedOutputSamples];

        for (int outputIndex = 0; outputIndex < expectedOutputSamples; outputIndex++) {
            // Example: 48000 to 16000 Hz gives ratio 1/3, so output sample 2 sits at input 6.0,
            // and kernelAt(0) returns table[0] = 1 times window 1.
            double inputIndex = outputIndex / ratio;
            int centerInputIndex = (int) Math.floor(inputIndex);

            double sum = 0.0;
            double normFactor = 0.0;

            for (int k = -halfWidth; k <= halfWidth; k++) {
                int currentInputIndex = centerInputIndex + k;
                if (currentInputIndex < 0 || currentInputIndex >= inputSamples) continue;

                double kernelValue = kernelAt(inputIndex - currentInputIndex);
                sum += inputSamplesArray[currentInputIndex] * kernelValue;
                normFactor += kernelValue;
            }

            // Dividing by the summed weights makes the used weights add up to 1, so taps skipped
            // at the buffer edges do not lower the level.
            double normalizedSum = sum / normFactor;
            localOutputArray[outputIndex] = (short)Math.max(Math.min(normalizedSum, Short.MAX_VALUE), Short.MIN_VALUE);
        }

        // 精确设置输出缓冲区
        ((Buffer) outputBuffer).clear();
        ShortBuffer outputShorts = outputBuffer.asShortBuffer();
        // The put throws BufferOverflowException when the output capacity is under
        // expectedOutputSamples * 2 bytes; clear above places the samples from byte 0.
        outputShorts.put(localOutputArray);

        // 设置输出缓冲区的有效范围
        int processedBufferSize = expectedOutputSamples * 2;
        ((Buffer) outputBuffer).limit(outputBuffer.position() + processedBufferSize);
    }

    // sinc 函数实现
    public final double sinc(double x) {
        return (x == 0.0) ? 1.0 : Math.sin(x) / x;
    }

    // 查表获取卷积核值
    public final double kernelAt(double absDist) {
        // 对于超出窗口的距离，返回0避免不必要计算
        absDist = Math.abs(absDist);
        // Only distances below one input sample get a weight, so at most the two input samples
        // around the position contribute, whatever halfWidth is.
        if (absDist >= 1.0) return 0.0;

        // Truncates to the lower table entry, e.g. tableSize 512 and distance 0.5 read
        // kernelTable[256].
        int index = (int)(absDist * tableSize);
        return kernelTable[index];
    }
}
