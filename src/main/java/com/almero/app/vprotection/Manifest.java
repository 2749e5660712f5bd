/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.almero.app.vprotection;

public final class Manifest { 
    public static final class permission { 
        public static final String MAPS_RECEIVE="com.almero.app.vprotection.permission.MAPS_RECEIVE";
    }
}
