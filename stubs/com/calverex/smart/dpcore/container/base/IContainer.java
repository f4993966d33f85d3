// Stand-in for the device-panel framework's IContainer: the page that hosts plugins and providers.
package com.calverex.smart.dpcore.container.base;

import androidx.fragment.app.Fragment;

import com.calverex.smart.dpcore.bean.DSLNodeBean;
import com.calverex.smart.dpcore.bean.DSLNodeType;
import com.calverex.smart.dpcore.plugin.AbstractDPCPlugin;
import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider;

public interface IContainer {
    /** Asks the container to show the provider's current data again. */
    void refreshProvider(AbstractDPCProvider provider);

    /** Asks the container to show again what the plugin feeds it. */
    void refreshProvider(AbstractDPCPlugin plugin);

    /** The fragment that shows the page. */
    Fragment getFragment();

    /** The page's DSL node of the given type for the provider, or null when the page has none. */
    DSLNodeBean getDSLNode(DSLNodeType type, AbstractDPCProvider provider);
}
