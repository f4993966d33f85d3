/*
 * Cuts a TCP byte stream into whole frames that start with AA 55 (one length byte) or BB 55 (two
 * length bytes). Each frame is emitted as a byte array holding header, length and payload. Bytes
 * before a valid header are skipped one at a time, and a frame whose payload has not fully arrived
 * stays in the buffer for the next call.
 */
package com.valvodex.networklib.nettyhandler.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class RequestDecoder extends ByteToMessageDecoder {

    private static short HEAD_1 = (short) 0xAA55;
    private static short HEAD_2 = (short) 0xBB55;

    private static int BASE_LENGTH = 4;//字节的基础长度

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf in, List out) throws Exception {

        if(in.readableBytes() < BASE_LENGTH){
            return;
        }

        while (true) {

            //当读取到长度足够的时候标记读取位置
            if (in.readableBytes() < BASE_LENGTH) {
                return;
            }
            //根据帧头标记读取位置
            in.markReaderIndex();

            // Reads the two header bytes big-endian, so 0xAA followed by 0x55 equals HEAD_1.
            short head = in.readShort();
            //客户端发球的二进制头 不是 这个返回的, 读一个地址, 就把读取位移+1, 再从获取新头再做判断
            if (head != HEAD_1 && head != HEAD_2) {
                //非正常的数据结构头
                in.resetReaderIndex();
                // Drops only the first byte of the bad header, so a header starting at the next
                // byte is still found.
                in.readByte();
                continue;
            }

            int length = 0;
            byte[] data = null;
            int offset = 0;
            byte len = 0;
            byte val_lenght = 0;

            if(head == HEAD_2){
                val_lenght = in.readByte();
                len = in.readByte();
                // Big-endian 16-bit length, e.g. 0x01 0x02 gives 258.
                length = (val_lenght & 0xFF) * 256 + (len & 0xFF);
                offset = 4;
            }else{
                length = (in.readByte() & 0xff);
                offset = 3;
            }

            if (in.readableBytes() < length) {
                //此时数据不够，重建 readerIndex
                in.resetReaderIndex();
                return;
            }

            // offset is the size of the rebuilt header: 3 for AA 55 and 4 for BB 55.
            data = new byte[length + offset];

            if(head == HEAD_1){
                data[0] = (byte)0xAA;
                data[1] = (byte)0x55;
                data[2] = (byte)length;
            }else{
                data[0] = (byte)0xBB;
                data[1] = (byte)0x55;
                data[2] = val_lenght;
                data[3] = len;
            }


            in.readBytes(data, offset , length);
            out.add(data);
            // Stops when fewer than four bytes remain; otherwise it keeps decoding further frames
            // from the same buffer.
            if(in.readableBytes() < BASE_LENGTH){
                return;
            }
        }
    }
}
