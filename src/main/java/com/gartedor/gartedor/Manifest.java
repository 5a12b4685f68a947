/*
 * Holds one custom permission name as a compile-time String constant.
 */
package com.gartedor.gartedor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "gartedor.com.permission.C2D_MESSAGE";
    }
}
