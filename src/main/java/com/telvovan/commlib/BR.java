/*
 * Integer id constants for bindable names, with _all being zero.
 */
package com.telvovan.commlib;

public class BR {
    public static final int _all = 0;

    public static final int MainActivity = 1;
}
