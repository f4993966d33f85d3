/*
 * Builds job-mode request packets: an order carrying a code and a switch value, and a query with
 * no payload of its own. Both methods fill the shared BaseReq fields, then toBytes lays out head,
 * length byte, type, serial number, commonID, stateID and any data.
 */
package com.valvodex.networklib.businessobject.app.x3;

import com.valvodex.networklib.businessobject.CommandBusiness;
import com.valvodex.networklib.businessobject.app.BaseReq;
import com.valvodex.networklib.utils.Constant;

public class JobModelReq extends BaseReq implements CommandBusiness {
    @Override
    public byte[] commandOrder(byte stateID, byte[] sn, byte code, Constant.WorkSwitch workSwitch) {
        this.stateID = stateID;
        this.sn = sn;
        type = 1;
        commonID = 2;
        // Payload is the given code followed by the switch's code byte.
        data =new byte[]{code, workSwitch.code};
        length = (byte) (data.length + 2);
        return toBytes();
    }

    @Override
    public byte[] commandQuery(byte stateID, byte[] sn) {
        this.stateID = stateID;
        this.sn = sn;
        type = 1;
        commonID = 1;
        length = (byte) (sn.length+3);
        return toBytes();
    }

    public byte[] toBytes() {
        // A missing serial number yields an empty array instead of a packet.
        if (sn == null){
            return new byte[0];
        }
        // Size is head, then length and type, sn, commonID and stateID, then data; a 3-byte head,
        // 8-byte sn and 2-byte data give 17.
        byte[] packet = new byte[
                head.length
                        + 2
                        + sn.length
                        + 2
                        + (data == null ? 0 : data.length)
                ];
        System.arraycopy(head, 0, packet, 0, head.length);
        // Counts sn, type, commonID, stateID and data; an 8-byte sn with 2-byte data gives 13.
        packet[head.length] = (byte) (sn.length + 3 + (data == null ? 0 : data.length));
        packet[head.length + 1] = type;
        System.arraycopy(sn, 0, packet, head.length + 2, sn.length);
        packet[head.length + 2 + sn.length] = commonID;

        packet[head.length + 2 + sn.length + 1] = stateID;
        if (data != null) {
            System.arraycopy(data, 0, packet, head.length + 2 + sn.length + 2, data.length);
        }
        return packet;
    }

}
