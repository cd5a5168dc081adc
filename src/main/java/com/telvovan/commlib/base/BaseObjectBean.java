/*
 * Single-object response; the observers hand d to onSuccess or onFailForD.
 */
package com.telvovan.commlib.base;

public class BaseObjectBean<T> extends BaseBean {
    public T d;
}
