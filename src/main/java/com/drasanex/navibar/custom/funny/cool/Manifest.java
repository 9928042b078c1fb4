/*
 * Holds the custom permission name that FunnyNavbarService requires of any app sending broadcasts
 * to its receiver.
 */
package com.drasanex.navibar.custom.funny.cool;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.drasanex.navibar.custom.funny.cool.permission.C2D_MESSAGE";
    }
}
