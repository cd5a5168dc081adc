/*
 * Contract pairing a UI-facing type T with a service-facing type C.
 */
package com.telvovan.commlib.proxy;

public interface IProxy<T, C> {
    T getUiInterface();

    C getServiceInterface();
}
