// Stand-in for the Umeng push SDK's UTrack (vendor SDK, not served): no push service, so clicks are not reported anywhere.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    /** The real SDK reports the click to its statistics server; there is none here. */
    public void trackMsgClick(UMessage message) {
    }
}
