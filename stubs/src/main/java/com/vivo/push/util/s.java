// Stand-in for the vivo push SDK's (obfuscated) helper s (vendor SDK, not served): reads the push client info; none without the vivo push service.
package com.vivo.push.util;

import android.content.Context;

import com.vivo.push.model.b;

public class s {
    /** The push client info the vivo push service issued to this app; null, as that service is not here. */
    public static b a(Context context) {
        return null;
    }
}
