// Stand-in for the Baidu location SDK's BDAbstractLocationListener (vendor SDK, not served): base class for fix listeners.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
