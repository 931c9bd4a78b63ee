// Stand-in for the desugar runtime's ThrowableExtension (a build artefact, not a library): hands on to Throwable's own.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
