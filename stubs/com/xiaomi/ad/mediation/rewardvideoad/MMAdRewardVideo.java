// Stand-in for the Xiaomi mediation SDK (an ad service, not available here): loads a reward
// video for one codeId from the stand-in's inventory, rewarding the config's name and count.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StubInventory;

public class MMAdRewardVideo {
    private final String codeId;

    public MMAdRewardVideo(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        if (StubInventory.find(codeId) == null) {
            listener.onRewardVideoAdLoadError(new MMAdError(MMAdError.NO_FILL, "no fill for " + codeId));
            return;
        }
        listener.onRewardVideoAdLoaded(new MMRewardVideoAd(new MMAdReward(config.rewardName, config.rewardCount)));
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
