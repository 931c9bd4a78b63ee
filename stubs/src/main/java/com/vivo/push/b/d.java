// Stand-in for the vivo push SDK's (obfuscated) command d (vendor SDK, not served): switch push on (d() true) or off.
package com.vivo.push.b;

import com.vivo.push.y;

public class d extends y {
    private final boolean enable;

    public d(boolean enable) {
        this.enable = enable;
    }

    public boolean d() {
        return enable;
    }
}
