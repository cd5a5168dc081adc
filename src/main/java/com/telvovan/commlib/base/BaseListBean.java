/*
 * List response: dl holds the items, and observers pass c as totalNum.
 */
package com.telvovan.commlib.base;

import java.util.List;

public class BaseListBean<T> extends BaseBean {
    public List<T> dl;
    public int c;
}
