// Stand-in for the Baidu location SDK's BDAbstractLocationListener: told each location fix.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
