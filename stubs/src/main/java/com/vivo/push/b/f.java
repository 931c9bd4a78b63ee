// Stand-in for the vivo push SDK's (obfuscated) command f (vendor SDK, not served): sent for the new registration id.
package com.vivo.push.b;

import com.vivo.push.y;

public class f extends y {
}
