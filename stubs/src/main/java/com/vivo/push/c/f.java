// Stand-in for the vivo push SDK's (obfuscated) switch f (vendor SDK, not served): push can be switched neither on nor off without the vivo push service.
package com.vivo.push.c;

import android.content.Context;

final class f {
    /** Switches push on; false: not done. */
    static boolean a(Context context) {
        return false;
    }

    /** Switches push off; false: not done. */
    static boolean b(Context context) {
        return false;
    }
}
