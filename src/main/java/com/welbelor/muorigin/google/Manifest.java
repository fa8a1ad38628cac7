/*
 * Declares a nested permission class holding one permission-name string constant.
 */
package com.welbelor.muorigin.google;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
    }
}
