/*
 * Static helpers for this adapter package: a null check that returns its argument, a close that
 * skips nulls and ignores failures, and a scan of an annotation array for a type.
 */
package com.github.dalsanex.retrofit2.adapter.download;

import java.io.Closeable;
import java.lang.annotation.Annotation;
import java.util.Objects;

final class Util {

    private Util() {
    }

    static <T> T checkNotNull(T reference, String message) {
        return Objects.requireNonNull(reference, message);
    }

    static void closeQuietly(Closeable... closeables) {
        for (Closeable each : closeables) {
            if (each != null) {
                try {
                    // Any Throwable from close is dropped so the remaining closeables are still
                    // closed.
                    each.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    static boolean isAnnotationPresent(Annotation[] annotations,
    		Class<? extends Annotation> annotationType) {
        for (Annotation annotation : annotations) {
            if (annotationType.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }
}
