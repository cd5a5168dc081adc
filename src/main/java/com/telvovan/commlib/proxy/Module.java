/*
 * Abstract base exposing a UI and service pair; ModuleManager stores these by name.
 */
package com.telvovan.commlib.proxy;

public abstract class Module<T, C> {
    public abstract T getUiInterface();

    public abstract C getServiceInterface();
}
