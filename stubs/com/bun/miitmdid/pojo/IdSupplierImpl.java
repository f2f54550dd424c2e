// Stands in for the MSA device-identifier SDK (com.bun.miitmdid): an answer; the no-argument one says "not supported".
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    private final boolean supported;
    private final boolean limited;
    private final String oaid;

    public IdSupplierImpl() {
        this(false, false, "");
    }

    public IdSupplierImpl(boolean supported, boolean limited, String oaid) {
        this.supported = supported;
        this.limited = limited;
        this.oaid = oaid;
    }

    @Override
    public boolean isSupported() {
        return supported;
    }

    @Override
    public boolean isLimited() {
        return limited;
    }

    @Override
    public String getOAID() {
        return oaid;
    }
}
