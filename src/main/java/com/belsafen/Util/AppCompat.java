/*
 * Returns two fixed integers: 1 from COMPAT and 2 from COMPAT_N.
 */
package com.belsafen.Util;

public class AppCompat {
    static final int COMPAT_NUMBER=1;
    static final int COMPAT_N_NUMBER=2;
    public static int COMPAT(){
        return COMPAT_NUMBER;
    }

    public static int COMPAT_N(){
        return COMPAT_N_NUMBER;
    }
}
