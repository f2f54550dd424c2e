// Stands in for the MSA device-identifier SDK (com.bun.miitmdid): the listener that receives the identifiers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
