// Stand-in for the ad SDK's manager base: creates its implementation once, on first use, through createNewImpl.
package xyz.calretra.common.v2.singleton;

import android.content.Context;

public abstract class IAbstractManager<T> {
    private volatile T impl;

    public abstract T createNewImpl(Context mContext);

    public T getOrCreateImplement(Context context) {
        if (impl == null) {
            synchronized (this) {
                if (impl == null) {
                    impl = createNewImpl(context);
                }
            }
        }
        return impl;
    }
}
