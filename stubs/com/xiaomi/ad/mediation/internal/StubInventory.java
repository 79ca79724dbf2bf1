// Stand-in for the Xiaomi mediation SDK (an ad service, not available here): the ads this
// stand-in can fill, read from the JSON file named by the system property "xiaomi.inventory".
package com.xiaomi.ad.mediation.internal;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public final class StubInventory {
    public static final String PROPERTY = "xiaomi.inventory";

    private StubInventory() {
    }

    /** The inventory entry for codeId ({"title", "description", "patternType", "imageUrls", "iconUrl"}), or null. */
    public static JSONObject find(String codeId) {
        String path = System.getProperty(PROPERTY);
        if (path == null || codeId == null) {
            return null;
        }
        try {
            String json = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            return new JSONObject(json).optJSONObject(codeId);
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs what a person would end later (a close, a dismissal) after the current call returns. */
    public static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The ad as a person sees it: its title on a solid placeholder, clicked through onClick. */
    public static TextView adView(Context context, String title, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        view.setOnClickListener(onClick);
        return view;
    }
}
