// Stand-in for the device SDK's main colour set of a theme: each token as a blender and as a colour.
package com.calverex.smart.theme.core.color;

public interface IColorMainBlender {
    ColorTextBlender M1(); int getM1();
    ColorTextBlender M1_1(); int getM1_1();
    ColorTextBlender M1_2(); int getM1_2();
    ColorTextBlender M2(); int getM2();
    ColorTextBlender M2_1(); int getM2_1();
    ColorTextBlender M2_2(); int getM2_2();
    ColorTextBlender M3(); int getM3();
    ColorTextBlender M3_1(); int getM3_1();
    ColorTextBlender M3_2(); int getM3_2();
    ColorTextBlender M4(); int getM4();
    ColorTextBlender M4_1(); int getM4_1();
    ColorTextBlender M4_2(); int getM4_2();
    ColorTextBlender M5(); int getM5();
    ColorTextBlender M5_1(); int getM5_1();
    ColorTextBlender M5_2(); int getM5_2();

    ColorTextBlender CustomMRuleColor(int color);
}
