/*
 * Holds the cloud-to-device message permission name as a constant string.
 */
package com.zenvenix.mob.news;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenvenix.mob.news.romania.permission.C2D_MESSAGE";
    }
}
