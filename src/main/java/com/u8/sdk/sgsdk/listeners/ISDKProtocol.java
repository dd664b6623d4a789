/*
 * A single action passed around as an object and run through its execute method.
 */
package com.u8.sdk.sgsdk.listeners;

public interface ISDKProtocol {
    void execute();
}
