// Stand-in for the ad SDK's analyser factory: there is no event reporting service here, so the analyser it makes reports nothing.
package xyz.calretra.common;

import android.content.Context;

import xyz.calretra.common.analyse2.publish.IScopeEventAnalyser;

public class ScopeEventAnalyserFactory {
    public IScopeEventAnalyser create(Context context) {
        return new IScopeEventAnalyser() {
        };
    }
}
