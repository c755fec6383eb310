/*
 * Exposes one constant: the app-scoped permission name for cloud-to-device messages.
 */
package com.alretia.farmacias;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.alretia.farmacias.permission.C2D_MESSAGE";
    }
}
