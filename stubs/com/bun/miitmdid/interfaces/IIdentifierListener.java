// Stand-in for the MSA OAID SDK (a device identifier, not available here): the result listener.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
