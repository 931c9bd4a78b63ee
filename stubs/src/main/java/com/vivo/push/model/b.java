// Stand-in for the vivo push SDK's (obfuscated) push client info b (vendor SDK, not served): a() is its registration id.
package com.vivo.push.model;

public class b {
    private final String regId;

    public b(String regId) {
        this.regId = regId;
    }

    public String a() {
        return regId;
    }
}
