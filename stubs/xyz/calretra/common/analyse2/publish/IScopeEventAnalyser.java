// Stand-in for the ad SDK's event analyser type; no caller uses a member of it.
package xyz.calretra.common.analyse2.publish;

public interface IScopeEventAnalyser {
}
