// Stand-in for the Xiaomi mediation SDK (an ad service, not available here): a feed ad from the
// stand-in's inventory, shown when its views are registered and clicked through its click views.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In this stub the ad comes from the inventory JSON, registerView only wires clicks and reports
 * onAdShown at once, ignoring the container, ad view, logo layout and video listener, and
 * getVideoView gives an empty View.
 */
public class MMFeedAd {
    private final JSONObject entry;

    MMFeedAd(JSONObject entry) {
        this.entry = entry;
    }

    public String getTitle() {
        return entry.optString("title");
    }

    public String getDescription() {
        return entry.optString("description");
    }

    public int getPatternType() {
        return entry.optInt("patternType");
    }

    public List<MMAdImage> getImageList() {
        List<MMAdImage> images = new ArrayList<>();
        JSONArray urls = entry.optJSONArray("imageUrls");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            images.add(new MMAdImage(urls.optString(i)));
        }
        return images;
    }

    public MMAdImage getIcon() {
        String url = entry.optString("iconUrl");
        return url.isEmpty() ? null : new MMAdImage(url);
    }

    /** The inventory carries no logo bitmap. */
    public Bitmap getAdLogo() {
        return null;
    }

    public View getVideoView(Context context) {
        return new View(context);
    }

    public void registerView(Context context, ViewGroup container, View adView, List<View> clickViews,
                             List<View> ctaViews, FrameLayout.LayoutParams adLogoParams,
                             final FeedAdInteractionListener listener, Object videoListener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClicked(MMFeedAd.this);
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(click);
        }
        for (View view : ctaViews) {
            view.setOnClickListener(click);
        }
        listener.onAdShown(this);
    }

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdShown(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }
}
