/*
 * Declares two public int constants: _all equal to 0 and MainActivity equal to 1.
 */
package com.telvovan.wdservice;

public class BR {
  public static final int _all = 0;

  public static final int MainActivity = 1;
}
