// Stand-in for kobjects' Base64 (shipped in the ksoap2 jar, not served): hands on to java.util.Base64.
package org.kobjects.base64;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
