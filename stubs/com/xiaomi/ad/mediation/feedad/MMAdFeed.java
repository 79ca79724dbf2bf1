// Stand-in for the Xiaomi mediation SDK (an ad service, not available here): loads feed ads for
// one codeId from the stand-in's inventory.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StubInventory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MMAdFeed {
    private final String codeId;

    public MMAdFeed(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void onCreate() {
    }

    /**
     * Ads are delivered to the listener before load returns here, while the real SDK loads feed
     * ads over the network and calls back later.
     */
    public void load(MMAdConfig config, FeedAdListener listener) {
        JSONObject entry = StubInventory.find(codeId);
        if (entry == null) {
            listener.onFeedAdLoadError(new MMAdError(MMAdError.NO_FILL, "no fill for " + codeId));
            return;
        }
        List<MMFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < config.adCount; i++) {
            ads.add(new MMFeedAd(entry));
        }
        listener.onFeedAdLoaded(ads);
    }

    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);

        void onFeedAdLoaded(List<MMFeedAd> ads);
    }
}
