// Stand-in for the Xiaomi mediation SDK (an ad service, not available here): loads a full-screen
// interstitial for one codeId from the stand-in's inventory.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StubInventory;

public class MMAdFullScreenInterstitial {
    private final String codeId;

    public MMAdFullScreenInterstitial(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        if (StubInventory.find(codeId) == null) {
            listener.onFullScreenInterstitialAdLoadError(new MMAdError(MMAdError.NO_FILL, "no fill for " + codeId));
            return;
        }
        listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
