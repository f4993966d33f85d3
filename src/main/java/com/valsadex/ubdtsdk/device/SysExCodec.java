package com.valsadex.ubdtsdk.device;

import java.io.ByteArrayOutputStream;

/**
 * SysEx MIDI 数据编码解码工具类
 * <p>
 * 提供 MIDI SysEx (System Exclusive) 消息的 7 位编码和解码功能。
 * MIDI 协议要求 SysEx 数据字节的最高位必须为 0，因此需要将 8 位数据
 * 编码为 7 位格式进行传输。
 * </p>
 * <p>
 * 编码原理：每 7 个字节的有效数据前添加 1 个状态字节（包含这 7 个字节
 * 最高位组成的字节），然后与 7 个数据字节（最高位清零）组成 8 字节块。
 * </p>
 */
public class SysExCodec {

    /**
     * 解码 7 位 SysEx 数据为原始 8 位数据。
     * <p>
     * 将 MIDI 安全的 7 位数据还原为原始的 8 位数据格式。
     * 与 {@link #encode7bit(byte[])} 方法互为逆操作。
     * </p>
     *
     * <p><b>解码规则：</b></p>
     * <ul>
     *   <li>每 8 个字节为一组：1 个状态字节 + 7 个数据字节</li>
     *   <li>状态字节的位 0-6 指示对应数据字节是否有最高位（0=无，1=有）</li>
     *   <li>将状态字节的对应位作为最高位 (0x80) 添加到数据字节</li>
     * </ul>
     *
     * @param data 经过 7 位编码的 SysEx 数据
     * @return 解码后的原始字节数组，如果输入为空则返回空数组
     */
    public static byte[] decode7bit(byte[] data) {
        if (data == null || data.length == 0) {
            return new byte[0];
        }

        // 预估输出大小（等于或略小于输入）
        int estimatedOutputSize = (data.length / 8) * 7;
        ByteArrayOutputStream output = new ByteArrayOutputStream(estimatedOutputSize);

        int offset = 0;
        while (offset < data.length) {
            // 读取组标志字节
            int groupFlag = data[offset++];
            // 处理最多 7 个数据字节
            int groupSize = Math.min(7, data.length - offset);
            for (int i = 0; i < groupSize; i++) {
                byte dataByte = data[offset + i];
                // 检查组标志中对应的位
                boolean hasMSB = ((groupFlag >> i) & 0x01) != 0;
                if (hasMSB) {
                    dataByte |= (byte) 0x80;
                }
                output.write(dataByte);
            }
            offset += groupSize;
        }

        return output.toByteArray();
    }

    /**
     * 将原始 8 位字节数据编码为 7 位格式。
     * <p>
     * 解决 MIDI 协议不支持 MIDI 消息中携带超过 7 位数据的问题，
     * 在传输前将 8 位数据转换为 7 位数据。
     * </p>
     *
     * <p><b>编码规则：</b></p>
     * <ul>
     *   <li>每 7 个字节为一组，前面添加 1 个状态字节</li>
     *   <li>状态字节的位 0-6 对应组内每个字节的最高位</li>
     *   <li>数据字节的最高位被清零</li>
     * </ul>
     *
     * @param data 需要编码的原始 8 位字节数组
     * @return 编码后的 7 位数据，如果输入为空则返回空数组
     */
    public static byte[] encode7bit(byte[] data) {
        if (data == null || data.length == 0) {
            return new byte[0];
        }

        // 计算输出大小：每 8 个输出字节对应 7 个输入字节
        int outputSize = ((data.length + 6) / 7) * 8;
        ByteArrayOutputStream output = new ByteArrayOutputStream(outputSize);

        int offset = 0;
        while (offset < data.length) {
            // 确定当前组的数据字节数
            int groupSize = Math.min(7, data.length - offset);

            byte groupFlag = 0;
            byte[] groupData = new byte[7];

            // 处理组内每个字节
            for (int i = 0; i < groupSize; i++) {
                byte currentByte = data[offset + i];
                // 存储清零最高位的数据
                groupData[i] = (byte) (currentByte & 0x7F);
                // 提取最高位到组标志中的对应位
                boolean hasMSB = (currentByte & 0x80) != 0;
                if (hasMSB) {
                    groupFlag |= (1 << i);
                }
            }

            // 输出组标志和数据
            output.write(groupFlag);
            output.write(groupData, 0, groupSize);

            offset += groupSize;
        }

        return output.toByteArray();
    }

    /**
     * 封装 SysEx 消息为完整的 MIDI SysEx 格式。
     * <p>
     * 将编码后的数据包装为标准的 MIDI SysEx 消息格式，包含头标识、
     * 设备ID（可选）和结束标识。
     * </p>
     *
     * <p><b>支持两种格式：</b></p>
     * <ul>
     *   <li><b>短格式 (0x7D):</b> F0 7D [编码数据] F7</li>
     *   <li><b>标准格式:</b> F0 00 22 33 [编码数据] F7</li>
     * </ul>
     *
     * @param sysExData   待封装的 SysEx 数据（原始 8 位格式）
     * @param useShortGen 是否使用短格式（true 使用 0x7D，false 使用标准格式）
     * @return 封装后的完整 SysEx 消息字节数组，参数为 null 时返回 null
     */
    public static byte[] wrapSysEx(byte[] sysExData, boolean useShortGen) {
        if (sysExData == null) {
            return null;
        }

        // 先将数据编码为 7 位格式
        byte[] encodedData = encode7bit(sysExData);
        ByteArrayOutputStream output;
        if (useShortGen) {
            // 短格式：F0 7D [数据] F7
            output = new ByteArrayOutputStream(encodedData.length + 3);

            output.write(0xF0);                                // F0 - 头标识
            output.write(0x7D);                                // 特殊设备ID（短格式标识）

        } else {
            // 标准格式：F0 00 22 33 [数据] F7
            output = new ByteArrayOutputStream(encodedData.length + 5);
            output.write(0xF0);                                // F0 - 头标识
            output.write(0x00);                                // 厂商ID高字节
            output.write(0x22);                                // 子厂商ID
            output.write(0x33);                                // 产品ID
        }
        // 写入编码后的数据
        output.write(encodedData, 0, encodedData.length);
        // 结束标识
        output.write(0xF7);                                    // F7

        return output.toByteArray();
    }
}
