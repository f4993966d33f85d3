// Stand-in for the device SDK's theme size tokens (corners C*, icons I*/IC*, paddings P*), each with its size in px.
package com.calverex.smart.theme.config.type;

public enum DimenType {
    C1(4), C1_1(2), C1_2(6), C1_3(8), C2(10), C2_2(12), C2_3(14), C3_1(16), C3_2(20), C3_3(24), C3_4(28),
    I1(12), I2(16), I3(20), I4(24), I5(28), I6(32), I7(40),
    IC1(16), IC2(20), IC3(24), IC4(28), IC5(32), IC6(40),
    P0(0), P1(2), P2(4), P3(8), P4(12), P5(16), P6(20), P7(24), P8(32), P9(40);

    private final float px;

    DimenType(float px) {
        this.px = px;
    }

    public float getPx() {
        return px;
    }
}
