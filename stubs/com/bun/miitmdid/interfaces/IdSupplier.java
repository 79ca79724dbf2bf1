// Stand-in for the MSA OAID SDK (a device identifier, not available here): the device's ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
