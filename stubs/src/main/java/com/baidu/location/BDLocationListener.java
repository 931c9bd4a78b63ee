// Stand-in for the Baidu location SDK's BDLocationListener (vendor SDK, not served): receives each fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
