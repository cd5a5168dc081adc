/*
 * Carries no data; its type alone tells FirstActivity, through EventBus, to start the update
 * check.
 */
package com.telvovan.wdservice.model;

public class UnZipSuccessEvent {
}
