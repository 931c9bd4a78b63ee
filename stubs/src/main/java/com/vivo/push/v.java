// Stand-in for the vivo push SDK's (obfuscated) task base class v (vendor SDK, not served): runs a(request) on the command it was made for.
package com.vivo.push;

import android.content.Context;

public abstract class v implements Runnable {
    /** The app context the task works in. */
    protected Context a_4;
    private final y request;

    public v(y request) {
        this.request = request;
    }

    protected abstract void a(y request);

    @Override
    public void run() {
        a(request);
    }
}
