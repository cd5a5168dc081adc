/*
 * Empty interface with no members.
 */
package com.telvovan.commlib.base;

public interface IBaseServerApi {
}
