// Stand-in for the ad SDK's dice: true with the given chance in percent.
package xyz.calretra.common.v2.tool.roll;

import java.util.Random;

public class RandomProbability {
    private static final Random RANDOM = new Random();

    public static boolean roll(int percent) {
        return RANDOM.nextInt(100) < percent;
    }
}
