// Stand-in for the Xiaomi mediation SDK (an ad service, not available here): a full-screen
// interstitial, shown at once and closed after the show call returns.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.internal.StubInventory;

/**
 * In this stub showAd draws nothing: it reports onAdShown, then onAdClosed once the main looper
 * runs its post, and no other event.
 */
public class MMFullScreenInterstitialAd {
    private FullScreenInterstitialAdInteractionListener listener;

    MMFullScreenInterstitialAd() {
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final FullScreenInterstitialAdInteractionListener shown = listener;
        shown.onAdShown(this);
        StubInventory.later(new Runnable() {
            @Override
            public void run() {
                shown.onAdClosed(MMFullScreenInterstitialAd.this);
            }
        });
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);
    }
}
