/*
 * Response with list dl, extra object s and count c, read by both observers.
 */
package com.telvovan.commlib.base;

import java.util.List;

public class BaseMixedBean<T, O> extends BaseBean {
    public List<T> dl;
    public O s;
    public int c;
}
