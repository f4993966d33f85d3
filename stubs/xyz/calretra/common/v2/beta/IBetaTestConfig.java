// Stand-in for the ad SDK's beta-test plan: its ids, the chance of being on (percent) and its time window.
package xyz.calretra.common.v2.beta;

public interface IBetaTestConfig {
    String getBetaTestPlanID();

    String getSDKBizID();

    int getRandomProbability();

    long getStartTimestamp();

    long getEndTimestamp();

    long getDurationMillisecond();
}
