// Stand-in for the Xiaomi mediation SDK (an ad service, not available here): a banner that shows
// its title in the request's container, reports clicks and is removed by destroy.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.internal.StubInventory;

public class MMBannerAd {
    private final ViewGroup container;
    private final String title;
    private TextView view;

    MMBannerAd(ViewGroup container, String title) {
        this.container = container;
        this.title = title;
    }

    public void show(final AdBannerActionListener listener) {
        view = StubInventory.adView(container.getContext(), title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        container.addView(view);
        listener.onAdShow();
    }

    public void destroy() {
        if (view != null) {
            container.removeView(view);
            view = null;
        }
    }

    public interface AdBannerActionListener {
        void onAdRenderFail(int code, String msg);

        void onAdShow();

        void onAdDismissed();

        void onAdClicked();
    }
}
