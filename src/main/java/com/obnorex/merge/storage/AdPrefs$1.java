package com.obnorex.merge.storage;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.obnorex.merge.util.SdkInfo;

public final class AdPrefs$1 implements IIdentifierListener {
    final Context context;

    /**
     * 构造函数
     * @param context Context上下文
     */
    public AdPrefs$1(AdPrefs adPrefs, Context context) {
        this.context = context;
    }

    @Override
    public final void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier, an unsupported device or an empty OAID are all ignored, so a stored
        // OAID is never replaced with an empty value.
        if (_supplier == null || !_supplier.isSupported() || TextUtils.isEmpty(_supplier.getOAID())) {
            return;
        }
        // The value is kept in memory for this process and also saved under gene_OAID so it
        // survives restarts.
        SdkInfo.oaid = _supplier.getOAID();
        AdPrefs.setOaid(context, _supplier.getOAID());
    }
}
