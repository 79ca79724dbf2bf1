// Stand-in for the Xiaomi mediation SDK (an ad service, not available here): loads a banner for
// one codeId from the stand-in's inventory into the request's banner container.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StubInventory;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MMAdBanner {
    private final String codeId;

    public MMAdBanner(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        JSONObject entry = StubInventory.find(codeId);
        if (entry == null) {
            listener.onBannerAdLoadError(new MMAdError(MMAdError.NO_FILL, "no fill for " + codeId));
            return;
        }
        // The listener is called before load returns here, while the real SDK fetches the banner
        // over the network and answers later.
        listener.onBannerAdLoaded(Collections.singletonList(
                new MMBannerAd(config.getBannerContainer(), entry.optString("title"))));
    }

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }
}
