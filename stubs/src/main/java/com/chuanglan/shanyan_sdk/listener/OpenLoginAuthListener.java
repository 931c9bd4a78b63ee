// Stand-in for the ShanYan one-key login SDK's OpenLoginAuthListener (vendor SDK, not served).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
