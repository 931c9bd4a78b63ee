// Stand-in for the vivo push SDK's (obfuscated) command ac (vendor SDK, not served): sent for the registration id that went away.
package com.vivo.push.b;

import com.vivo.push.y;

public class ac extends y {
    public final String regId;

    public ac(String regId) {
        this.regId = regId;
    }
}
