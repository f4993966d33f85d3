/*
 * Fills inherited frame fields for a test-job order (command 2) or a query (command 1), then
 * returns this class's toBytes result.
 */
package com.valvodex.networklib.businessobject.device;

import com.valvodex.networklib.businessobject.CommandBusiness;
import com.valvodex.networklib.businessobject.app.BaseReq;
import com.valvodex.networklib.utils.Constant;

public class TestJobModelReq extends BaseReq implements CommandBusiness {
    @Override
    public byte[] commandOrder(byte msguid, byte[] deviceSN, byte isTestJob, Constant.WorkSwitch workMode) {
        // The message id is carried in the state slot.
        this.stateID = msguid;
        this.sn = deviceSN;
        this.type = 1;
        this.commonID = 2;
        this.data = new byte[2];
        this.data[0] = isTestJob;
        this.data[1] = workMode.code;
        // The length is the data bytes plus two, which is 4 here.
        this.length = (byte) (data.length + 2);
        return toBytes();
    }

    @Override
    public byte[] commandQuery(byte msguid, byte[] deviceSN) {
        this.stateID = msguid;
        // deviceSN must be non-null, since the next lines read its length.
        this.sn = deviceSN;
        // data is not reset here, so it keeps any bytes an earlier commandOrder left on this
        // instance.
        this.type = 1;
        this.commonID = 1;
        // A six-byte serial gives a length of 9.
        this.length = (byte) (sn.length + 3);
        return toBytes();
    }

    public byte[] toBytes() {
        return new byte[0];
    }
}
