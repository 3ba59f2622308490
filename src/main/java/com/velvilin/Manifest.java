/*
 * Holds this package's C2D_MESSAGE permission name as a string constant for code to refer to.
 */
package com.velvilin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velvilin.permission.C2D_MESSAGE";
    }
}
