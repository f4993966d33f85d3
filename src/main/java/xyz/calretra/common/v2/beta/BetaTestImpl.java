/*
 * Registers beta-test configs and answers whether a given plan is switched on for a business ID.
 * Entries are keyed as "planID_bizID". Each key gets a BetaTestRandomProbability that first rolls
 * the config's random chance and then checks the current time against the config's window. Mode 9
 * re-evaluates on every call, mode 8 keeps the first result, and any other mode returns false.
 * Registering the same key again replaces the entry and its cached result.
 */
package xyz.calretra.common.v2.beta;

import java.util.HashMap;
import java.util.Map;

import xyz.calretra.common.v2.tool.roll.RandomProbability;

class BetaTestImpl implements IBetaTest {
    private final Map<String, BetaTestRandomProbability> probabilityMap = new HashMap<>();
    public BetaTestImpl() {
    }

    @Override
    public void initBetaConfig(IBetaTestConfig config) {
        if (config != null) {
            // Example: plan "p1" with biz "b2" gives the key "p1_b2". A null ID becomes the text
            // "null" in the key.
            String key = config.getBetaTestPlanID() + "_" + config.getSDKBizID();

            probabilityMap.put(key, new BetaTestRandomProbability(config));
        }
    }

    @Override
    public boolean invokeBetaTest(String mBetaTestPlanID, String mSdkBizID, int mCheckInvokeMode) {
        String key = mBetaTestPlanID + "_" + mSdkBizID;
        // An unregistered plan/biz pair is reported as off.
        if (probabilityMap.containsKey(key)) {
            BetaTestRandomProbability betaTestRandomProbability = probabilityMap.get(key);
            if (betaTestRandomProbability != null) {
                return betaTestRandomProbability.invokeBetaTest(mCheckInvokeMode);
            }
        }

        return false;
    }

    public static class BetaTestRandomProbability {
        private final IBetaTestConfig mConfig;
        private Boolean hasCheckInvoke = null;

        private BetaTestRandomProbability(IBetaTestConfig mConfig) {
            this.mConfig = mConfig;
        }

        // 开关是否开启
        private boolean checkInvokeRealTime() {
            // The random roll happens before the time checks, so a failed roll returns false even
            // inside the window.
            if (mConfig != null &&
                    RandomProbability.roll(mConfig.getRandomProbability())) {
                long currentTime = System.currentTimeMillis();
                long abTestStartTime = mConfig.getStartTimestamp();
                long abTestEndTime = mConfig.getEndTimestamp();
                long ttl = mConfig.getDurationMillisecond();

                // The absolute window is used only when both timestamps are positive. Otherwise
                // the method falls through to start plus ttl. Example: start 1000, end 0, ttl 500
                // gives true only for now between 1000 and 1500.
                if (abTestStartTime > 0 && abTestEndTime > 0
                        && currentTime >= abTestStartTime && currentTime <= abTestEndTime) {
                    return true;
                }
                if (currentTime >= abTestStartTime && currentTime <= (abTestStartTime + ttl)) {
                    return true;
                }
            }

            return false;
        }

        // 检查是否开关开启
        private boolean invokeBetaTest(int mCheckInvokeMode) {
            // 每次检查
            if (mCheckInvokeMode == 9) {
                return checkInvokeRealTime();
            // 仅检查首次
            } else if (mCheckInvokeMode == 8) {
                // null means not yet checked. The first result, true or false including a failed
                // roll, is kept for the life of this entry.
                if (hasCheckInvoke == null) {
                    hasCheckInvoke = checkInvokeRealTime();
                }

                return hasCheckInvoke;
            }

            return false;
        }
    }
}
