// Stand-in for the Xiaomi mediation SDK (an ad service, not available here): loads the splash for
// one codeId from the stand-in's inventory, shows its title in the config's splash container and
// dismisses it after the load call returns.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StubInventory;

import org.json.JSONObject;

public class MMAdSplash {
    private final Context context;
    private final String codeId;

    public MMAdSplash(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final SplashAdInteractionListener listener) {
        JSONObject entry = StubInventory.find(codeId);
        if (entry == null) {
            listener.onError(new MMAdError(MMAdError.NO_FILL, "no fill for " + codeId));
            return;
        }
        View view = StubInventory.adView(context, entry.optString("title"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        config.getSplashContainer().addView(view);
        listener.onAdShow();
        StubInventory.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        });
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onError(MMAdError error);
    }
}
