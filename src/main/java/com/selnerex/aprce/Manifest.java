/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.selnerex.aprce;

public final class Manifest {

    public final static class permission {
        public static final String C2D_MESSAGE = "com.selnerex.aprce.permission.C2D_MESSAGE";
    }
}
