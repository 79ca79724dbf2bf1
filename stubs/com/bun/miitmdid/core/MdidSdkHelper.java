// Stand-in for the MSA OAID SDK (a device identifier, not available here): the stand-in device is
// supported with the OAID that the system property "msa.oaid" gives, unsupported when none is set.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {
    public static final String PROPERTY = "msa.oaid";
    public static final int INIT_OK = 0;
    public static final int INIT_UNSUPPORTED = 1;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = System.getProperty(PROPERTY);
        final boolean supported = oaid != null;
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return supported ? INIT_OK : INIT_UNSUPPORTED;
    }
}
