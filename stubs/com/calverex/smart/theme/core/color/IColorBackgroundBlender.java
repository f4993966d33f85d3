// Stand-in for the device SDK's background colour set of a theme, with the app's own named colours.
package com.calverex.smart.theme.core.color;

import java.util.Map;

public interface IColorBackgroundBlender {
    ColorTextBlender B1(); int getB1();
    ColorTextBlender B1_2(); int getB1_2();
    ColorTextBlender B2(); int getB2();
    ColorTextBlender B2_2(); int getB2_2();
    ColorTextBlender B3(); int getB3();
    ColorTextBlender B3_2(); int getB3_2();
    ColorTextBlender B4(); int getB4();
    ColorTextBlender B4_2(); int getB4_2();
    ColorTextBlender B5(); int getB5();
    ColorTextBlender B5_2(); int getB5_2();
    ColorTextBlender B6(); int getB6();
    ColorTextBlender B6_2(); int getB6_2();

    ColorTextBlender CustomColorByKey(String key);

    ColorTextBlender CustomColorByKey(String key, int defaultColor);

    int GetCustomColorByKeyColor(String key);

    int GetCustomColorByKeyColor(String key, int defaultColor);

    Map<String, Integer> AllCustomColorUseColorInt();

    Map<String, ColorTextBlender> AllCustomColorUseColorTextBlender();

    ColorTextBlender CustomColor(int color);
}
