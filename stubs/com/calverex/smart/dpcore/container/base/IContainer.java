// Stand-in for the device-panel framework's IContainer: the page that hosts plugins and providers.
package com.calverex.smart.dpcore.container.base;

import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider;

public interface IContainer {
    /** Asks the container to show the provider's current data again. */
    void refreshProvider(AbstractDPCProvider provider);
}
