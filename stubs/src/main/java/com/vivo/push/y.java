// Stand-in for the vivo push SDK's (obfuscated) command base class y (vendor SDK, not served).
package com.vivo.push;

public class y {
}
