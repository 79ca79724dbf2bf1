// Stand-in for the Xiaomi mediation SDK (an ad service, not available here): the SDK init result.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
