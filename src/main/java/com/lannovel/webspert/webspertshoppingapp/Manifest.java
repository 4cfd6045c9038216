/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.lannovel.webspert.webspertshoppingapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lannovel.webspert.webspertshoppingapp.permission.C2D_MESSAGE";
    }
}
