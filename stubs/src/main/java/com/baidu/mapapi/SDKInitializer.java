// Stand-in for the Baidu map SDK's SDKInitializer (vendor SDK, not served): the stand-in map has nothing to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /** The real SDK loads its native library and checks the API key here; the stand-in map needs neither. */
    public static void initialize(Context context) {
    }
}
