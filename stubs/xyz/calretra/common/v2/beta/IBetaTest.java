// Stand-in for the ad SDK's beta-test switch interface, as BetaTestImpl implements it.
package xyz.calretra.common.v2.beta;

public interface IBetaTest {
    void initBetaConfig(IBetaTestConfig config);

    boolean invokeBetaTest(String betaTestPlanID, String sdkBizID, int checkInvokeMode);
}
