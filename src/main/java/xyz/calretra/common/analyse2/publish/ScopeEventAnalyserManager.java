/*
 * Exposes one process-wide manager for the scope event analyser. The instance is built when
 * InstanceHolder is first loaded, and createNewImpl builds implementations through
 * ScopeEventAnalyserFactory.
 */
package xyz.calretra.common.analyse2.publish;

import android.content.Context;

import xyz.calretra.common.ScopeEventAnalyserFactory;
import xyz.calretra.common.v2.singleton.IAbstractManager;

public class ScopeEventAnalyserManager extends IAbstractManager<IScopeEventAnalyser> {
    private ScopeEventAnalyserManager() {
        // Once the holder is populated, any further construction, for example by reflection,
        // throws instead of making a second manager.
        if (InstanceHolder.instance != null) {
            throw new RuntimeException("Singleton ...");
        }
    }

    @Override
    public IScopeEventAnalyser createNewImpl(Context mContext) {
        return new ScopeEventAnalyserFactory().create(mContext);
    }

    public static ScopeEventAnalyserManager getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        private static ScopeEventAnalyserManager instance = new ScopeEventAnalyserManager();

        private InstanceHolder() {
        }
    }
}
