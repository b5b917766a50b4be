/*
 * Holds the string name of the app's own custom permission.
 */
package com.teldania.app;

public final class Manifest {
    public static final class permission {
        public static final String app = "getui.permission.GetuiService.com.teldania.app";
    }
}
