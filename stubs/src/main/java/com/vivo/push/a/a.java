// Stand-in for the vivo push SDK's (obfuscated) sender a (vendor SDK, not served): hands a command to the vivo push service, which is not here.
package com.vivo.push.a;

import android.content.Context;

import com.vivo.push.y;

public class a {
    /** Sends command for the registration id to the vivo push service; without that service nothing is sent. */
    public static void a(Context context, String regId, y command) {
    }
}
