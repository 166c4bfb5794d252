/*
 * Holds two permission name strings as constants in a nested permission class, so code can refer
 * to them by name.
 */
package com.elleza.ztcnative;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.hyphenate.chatuidemo.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
    }
}
