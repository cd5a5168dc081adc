/*
 * Response envelope base: the observers treat r equal to 1 as success and otherwise show m.
 */
package com.telvovan.commlib.base;

public class BaseBean {
    public int r;
    public String m;
}
