// Stand-in for the Tencent TVS IP-list SDK (not served by the registry): a value that lambdas can change.
package com.tencent.tvs.common.iplist.util;

public final class MutableRef {
    public Object value;

    public MutableRef(Object value) {
        this.value = value;
    }
}
