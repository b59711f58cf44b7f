/*
 * Holds an empty nested permission class and declares no members of its own.
 */
package com.fendanix.hiione;

public final class Manifest {
    public static final class permission {
    }
}
