// Stands in for the MSA device-identifier SDK (com.bun.miitmdid): what the device answered.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
