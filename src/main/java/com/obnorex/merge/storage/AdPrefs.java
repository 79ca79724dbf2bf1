/*
 * Persists the SDK's ad settings, counters, user identifiers and one-time flags in Android
 * SharedPreferences across three private files: adListPrefsName for almost everything,
 * freqPrefsName for per-key daily counters that clearCacheOnNewDay wipes when the date changes,
 * and reyunPrefsName for one condition string. Nearly every method is static, opens its file on
 * each call, reads or writes one key and commits at once; most skip storage when the context is
 * null, and getters then return a fixed default. Counters are kept by read-add-write, and several
 * day checks compare a stored yyyy-MM-dd string with today's date in the device's default time
 * zone. Operate and log lists are stored as one JSON array string and rebuilt field by field on
 * read. The singleton exists to own the inner OaidListener, which initOaid registers so the device
 * OAID lands in both SdkInfo.oaid and the gene_OAID key.
 */
package com.obnorex.merge.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.obnorex.merge.manager.SdkManager2;
import com.obnorex.merge.model.AdPositionOperate;
import com.obnorex.merge.model.AdSourceOperate;
import com.obnorex.merge.model.RecommendLog;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 数据存储工具类
 *
 */
public final class AdPrefs {

    /**
     * Lazily created by getInstance and never reset here; it is public and not final, so other
     * code can replace or null it, and the next getInstance then builds a fresh one.
     */
    public static AdPrefs instance;
    /**
     * Main file name for almost every key in this class. It is a mutable static, so reassigning it
     * sends later reads and writes to a different file, and values saved under the old name are no
     * longer seen.
     */
    public static String adListPrefsName = "adListInfoData";
    /**
     * File for the counters of recordFreqEvent and incrementFreqCount; clearCacheOnNewDay wipes
     * its whole contents once per date, so counts here last only for the current day.
     */
    public static String freqPrefsName = "sdk_freq_data_limit";
    /**
     * Used only by setReyunCondition and getReyunCondition; keeping it apart means clearing the
     * frequency file never touches it.
     */
    public static String reyunPrefsName = "sdk_rey_rule";

    /**
     * Private so the only instance comes from getInstance; the static methods need no instance at
     * all.
     */
    private AdPrefs() {
    }

    /**
     * Static synchronized locks on the class, so concurrent first calls still share one instance.
     * initOaid needs it because OaidListener is an inner class and must be built from an enclosing
     * AdPrefs.
     */
    public synchronized static AdPrefs getInstance() {
        if (instance == null) {
            instance = new AdPrefs();
        }
        return instance;
    }
    //获取OAID，结果由OaidListener保存
    public void initOaid(Context context) {
        // The identifier is delivered later through OaidListener.OnSupport rather than returned,
        // so SdkInfo.oaid is set only once that callback runs, which may be after this returns.
        // Each call builds a new listener holding the given context.
        MdidSdkHelper.InitSdk(context, true, new OaidListener(context));
    }
    //保存json的广告数据
    public static void setAdDataSource(Context context, String dataJson) {
        // Every file in this class is private to the app. commit() writes to
        // disk on the calling thread before returning, and its boolean result is ignored
        // throughout.
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The JSON text is stored as is with no parsing, so malformed data only shows up in
        // whoever reads it back through getAdDataSource.
        editor.putString("AdDataSource", dataJson);
        editor.commit();
    }
    //获取json的广告数据
    public static String getAdDataSource(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when nothing has been stored; unlike most getters
        // here it has no null-context check.
        return sharedPreferences.getString("AdDataSource", "");
    }
    //获取设备aaid
    public static String getDeviceAaid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // Empty string when the key is absent; like getAdDataSource it does not guard against a
        // null context.
        return sharedPreferences.getString("device_aaid", "");
    }
    //设置缓存广告时长
    public static void setCacheAdTimes(Context context, int cacheAdTimes) {
        if (context == null) {
            return;
        }
        // A null context skips the write silently, so the stored value stays as it was.
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("cache_ad_times" , cacheAdTimes);
        editor.commit();
    }
    //获取缓存广告时长
    public static int getCacheAdTimes(Context context) {
        if (context == null) {
            // A null context yields 1 while a missing key yields 0, so callers see different
            // defaults for the two cases.
            return 1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("cache_ad_times", 0);
    }
    //设置最后缓存广告开始时间
    public static void setLastCacheAdStartTime(Context context, long time) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("last_cache_ad_start_time" , time);
        editor.commit();
    }
    //获取最后缓存广告开始时间
    public static long getLastCacheAdStartTime(Context context) {
        if (context == null) {
            // As in getCacheAdTimes, a null context gives 1 but an unset key gives 0, so a 0
            // result means no start time was ever saved.
            return 1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getLong("last_cache_ad_start_time", 0);
    }
    //获取当前日期
    public static String getCurrentDate(Context context) {
        if (context == null) {
            // Null only for a null context; an unset date comes back as an empty string, so
            // callers comparing it with today must handle both.
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("current_date", "");
    }
    //设置当前日期
    public static void setCurrentDate(Context context, String currentDate) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("current_date", currentDate);
        editor.commit();
    }
    //获取游戏时长
    public static int getGameTime(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("gameTime_value", 0);
    }
    //追加游戏时长
    public static void addGameTime(Context context, int gameTime) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // Adds to the stored total, 0 if none, so a negative gameTime lowers it; the sum is int
        // arithmetic and wraps past Integer.MAX_VALUE. Example: stored 120, gameTime 30, new
        // stored value 150.
        int totalGameTime = sharedPreferences.getInt("gameTime_value", 0) + gameTime;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("gameTime_value", totalGameTime);
        editor.commit();
    }
    //获取广告点击次数
    public static int getAdsClickValue(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // This class only reads adsClick_value; with nothing stored the result is 0.
        return sharedPreferences.getInt("adsClick_value", 0);
    }
    //获取活跃天数
    public static int getActiveDays(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("activeDays_value", 0);
    }
    //自增活跃天数
    public static void incrementActiveDays(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // Adds exactly one per call with no date check, so a second call on the same day counts
        // again.
        int activeDays = sharedPreferences.getInt("activeDays_value", 0) + 1;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("activeDays_value", activeDays);
        editor.commit();
    }
    //获取金币数量
    public static int getHbAmount(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // Same key resetRewardHbAmount sets to 0; this class has no method that adds to it.
        return sharedPreferences.getInt("hbAmount_value", 0);
    }
    //重置金币数量
    public static void resetRewardHbAmount(){
        // Takes its context from SdkManager2 rather than from a parameter, so it does nothing
        // while that context is null. It resets hbAmount_value, the key getHbAmount reads.
        Context context = SdkManager2.getInstance().context;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("hbAmount_value", 0);
            editor.commit();
        }
    }
    //获取提现次数
    public static int getTxcountTimes(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("txcount_times", 0);
    }
    //自增提现次数
    public static void incrementTxcountTimes(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // Starts from 0 when absent, so the first call stores 1.
        int txcountTimes = sharedPreferences.getInt("txcount_times", 0) + 1;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("txcount_times", txcountTimes);
        editor.commit();
    }
    //获取提现额
    public static float getTxamountValue(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat("txamount_value", 0);
    }
    //追加提现额
    public static void addTxamountValue(Context context, float txamount) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // Float sum with no rounding or bound: stored 1.5 plus txamount 2.0 stores 3.5.
        float txamountValue = sharedPreferences.getFloat("txamount_value", 0) + txamount;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("txamount_value", txamountValue);
        editor.commit();
    }
    //获取插屏次数
    public static int getInterstitialTimes(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // interstitial_times, interstitial_total_ecpm and reward_video_times are only read in this
        // class, each falling back to 0 when unset.
        return sharedPreferences.getInt("interstitial_times", 0);
    }
    //获取插屏total ecpm
    public static float getInterstitialTotalEcpm(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat("interstitial_total_ecpm", 0);
    }
    //获取激励视频次数
    public static int getRewardVideoTimes(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("reward_video_times", 0);
    }
    //获取激励视频进入次数
    public static int getRewardVideoAdCt(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // The counter that incrementRewardVideoAdCt raises and resetRewardVideoAdCt sets back to
        // 0.
        return sharedPreferences.getInt("reward_video_ad_ct", 0);
    }
    //获取激励视频total ecpm
    public static float getRewardVideoTotalEcpm(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat("reward_video_total_ecpm", 0);
    }
    //获取激励视频total ltv
    public static float getRewardVideoTotalLtv(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // Running total built up by addRewardVideoTotalLtv; 0 until the first add.
        return sharedPreferences.getFloat("reward_video_total_ltv", 0);
    }
    //自增激励视频进入次数
    public static void incrementRewardVideoAdCt(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // One per call; unlike the 4-hour count it has no time window and drops only when
        // resetRewardVideoAdCt runs.
        int rewardVideoAdCt = sharedPreferences.getInt("reward_video_ad_ct", 0) + 1;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("reward_video_ad_ct", rewardVideoAdCt);
        editor.commit();
    }
    //重置激励视频进入次数
    public static void resetRewardVideoAdCt(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes 0 rather than removing the key; getRewardVideoAdCt returns 0 either way.
        editor.putInt("reward_video_ad_ct", 0);
        editor.commit();
    }
    //追加激励视频ltv
    public static void addRewardVideoTotalLtv(Context context, float ltv) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // Example: stored 0.8 plus ltv 0.5 gives 1.3; a negative ltv lowers the total.
        float rewardVideoTotalLtv = sharedPreferences.getFloat("reward_video_total_ltv", 0) + ltv;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("reward_video_total_ltv", rewardVideoTotalLtv);
        editor.commit();
    }
    //获取4小时内激励视频次数
    public static int getRewardVideoTimes4Hour(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // Count for the current 4-hour block; this method only reads it or sets it to 0, never
        // adds to it.
        int times = sharedPreferences.getInt("reward_video_times_split_4hour", 0);
        // Hour from 0 to 23 where the current block starts; every value this method writes is a
        // multiple of 4, so blocks run 0-3, 4-7 and so on up to 20-23.
        int times_datetime = sharedPreferences.getInt("reward_video_times_split_4hour_datetime", 0);

        // Date of the last daily reset of the 4-hour state, kept in its own key and independent of
        // checkNewDay's date key.
        String s_new_day_4hour_datetime = sharedPreferences.getString("new_day_4hour_datetime", "");
        Date date = new Date();
        // Formatted with the default locale and time zone, so the day boundary follows the
        // device's zone.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(date);

        // One editor serves both the day reset and the block roll below, so both can commit
        // through it.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // On the first call of a new calendar day, the count starts again at 0 in the block of
        // hour 0, and the new date is committed with them.
        if (!s_new_day_4hour_datetime.equals( today )) {
            editor.putString("new_day_4hour_datetime", today);
            times_datetime = 0;
            times = 0;
            editor.putInt("reward_video_times_split_4hour_datetime", 0);
            editor.putInt("reward_video_times_split_4hour", 0);
            editor.commit();
        }

        Calendar c = Calendar.getInstance();
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        // Example: stored start 8, count 3. At 10:00 the diff is 2, still inside the block, so 3
        // is returned unchanged. At 13:00 the diff is 5, so the code below moves the start to 12.
        if (curHour >= times_datetime) {
            int diff = curHour-times_datetime;
            if (diff < 4) {
                // The only path that can return a nonzero value; it writes nothing unless the day
                // reset above already ran.
                return times;
            }

            //对齐到当前所在的4小时区间起点
            int blockStart = curHour - (curHour%4);
            editor.putInt("reward_video_times_split_4hour_datetime", blockStart);
        } else {
            // Reached when the current hour is earlier than the stored start on the same date,
            // such as after a clock change; the start falls back to 0.
            editor.putInt("reward_video_times_split_4hour_datetime", 0);
        }
        // Every path reaching here opens a new block, so the count is zeroed and 0 is returned.
        editor.putInt("reward_video_times_split_4hour", 0);
        editor.commit();

        return 0;
    }
    //获取首次显示广告日期
    public static String getFirstShowadDate(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // Empty string until setFirstShowadDate stores a date; null only for a null context.
        return sharedPreferences.getString("first_showad_date", "");
    }
    //设置首次显示广告日期
    public static void setFirstShowadDate(Context context, String date) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("first_showad_date", date);
        editor.commit();
    }
    //获取微信
    public static String getWechatUserid(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // wechat_userid and weixin_userid are separate keys; setting one does not change what the
        // other's getter returns.
        return sharedPreferences.getString("wechat_userid", "");
    }
    //设置wechat_userid
    public static void setWechatUserid(Context context, String wechat_userid) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("wechat_userid", wechat_userid);
        editor.commit();
    }
    //获取支付宝userid
    public static String getAlipayUserid(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("alipay_userid", "");
    }
    //设置支付宝userid
    public static void setAlipayUserid(Context context, String alipay_userid) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("alipay_userid", alipay_userid);
        editor.commit();
    }
    //获取微信userid
    public static String getWeixinUserid(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("weixin_userid", "");
    }
    //设置weixin_userid
    public static void setWeixinUserid(Context context, String weixin_userid) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("weixin_userid", weixin_userid);
        editor.commit();
    }
    //微信openid
    public static String getWeixinOpenid(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // Empty string until setWeixinOpenid stores a value, null only for a null context.
        return sharedPreferences.getString("weixin_openid", "");
    }
    //微信授权登录openid
    public static void setWeixinOpenid(Context context, String weixin_openid) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("weixin_openid", weixin_openid);
        editor.commit();
    }
    //微信昵称
    public static void setWeixinNickname(Context context, String weixin_nickname) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("weixin_nickname", weixin_nickname);
        editor.commit();
    }
    //微信头像
    public static void setWeixinHeadurl(Context context, String weixin_headurl) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("weixin_headurl", weixin_headurl);
        editor.commit();
    }
    //获取master_weixin_userid
    public static String getMasterWeixinUserid(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString("master_weixin_userid", "");
    }
    //设置master_weixin_userid
    public static void setMasterWeixinUserid(Context context, String master_weixin_userid) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("master_weixin_userid", master_weixin_userid);
        editor.commit();
    }
    //设置buy_active
    public static void setBuyActive(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores true only; this class has no method that sets buy_active back to false.
        editor.putBoolean("buy_active", true);
        editor.commit();
    }
    //Oaid
    public static void setOaid(Context context, String oaid) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored under gene_OAID; OaidListener calls this right after copying the same value to
        // SdkInfo.oaid.
        editor.putString("gene_OAID", oaid);
        editor.commit();
    }

    //记录用户首次时间戳，已有值时不覆盖
    public static void initNewUserFirstTimestamp(Context context, long time) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);

        long firstTimestamp = sharedPreferences.getLong("new_user_first_timestamp", 0);
        // 0 doubles as unset, so the first nonzero time is kept and later calls are ignored;
        // passing 0 leaves the key unset for the next call.
        if (firstTimestamp != 0) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("new_user_first_timestamp", time);
        editor.commit();
    }
    //获取用户首次时间戳
    public static long getNewUserFirstTimestamp(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // 0 means no first timestamp was ever recorded, or the context was null.
        return sharedPreferences.getLong("new_user_first_timestamp", 0);
    }

    //new_user_reward_video10
    public static void markNewUserRewardVideo10(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // One-way flag: set to true here and never cleared by this class, so
        // isNewUserRewardVideo10 stays true for as long as the stored data lasts.
        editor.putBoolean("new_user_reward_video10", true);
        editor.commit();
    }
    public static boolean isNewUserRewardVideo10(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("new_user_reward_video10", false);
    }

    //new_user_reward_event7
    public static void markNewUserRewardEvent7(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Same one-way pattern as markNewUserRewardVideo10, under its own key.
        editor.putBoolean("new_user_reward_event7", true);
        editor.commit();
    }
    public static boolean isNewUserRewardEvent7(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("new_user_reward_event7", false);
    }

    //first_active
    public static void clearFirstActive(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Sets 0; nothing in this class sets it back, so after one call getFirstActive returns 0
        // until the app data is cleared.
        editor.putInt("first_active", 0);
        editor.commit();
    }
    public static int getFirstActive(Context context) {
        if (context == null) {
            // A null context and a missing key both give 1, so 1 means the flag has not been
            // cleared.
            return 1;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("first_active", 1);
    }

    /**
     * Replaces the whole stored array on each call rather than merging, so ads must hold the
     * complete list. Any exception, such as from a null list or context, is printed and nothing is
     * saved.
     */
    public static void updateAdPositionOperates(Context context, ArrayList<AdPositionOperate> ads) {
        try {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < ads.size(); i++) {
                ja.put(ads.get(i).toJson());
            }

            SharedPreferences sp = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("AdPositionOperates", ja.toString());
            editor.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<AdPositionOperate> getAdPositionOperates(Context context) {
        // This line is outside the try and has no null check, so a null context throws to the
        // caller.
        SharedPreferences sp = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        String ja_str = sp.getString("AdPositionOperates", "");
        ArrayList<AdPositionOperate> ads = null;
        try {
            // Returns null, never an empty list, when nothing is stored, when the array is empty,
            // or when parsing fails.
            if (ja_str.length() > 0) {
                JSONArray ja = new JSONArray(ja_str);
                if (ja.length() > 0) {
                    ArrayList<AdPositionOperate> list = new ArrayList<>();
                    for (int i = 0; i < ja.length(); i++) {
                        // A non-object element throws ClassCastException, which the catch
                        // swallows; because ads is assigned only after the loop, one bad element
                        // makes the whole result null.
                        JSONObject jo = (JSONObject) ja.get(i);
                        AdPositionOperate ad = new AdPositionOperate();
                        // optString and optInt give an empty string and 0 for missing fields, so
                        // partial records still load.
                        ad.positionName = jo.optString("positionName");
                        ad.sourceName = jo.optString("sourceName");
                        ad.showTimes = jo.optInt("showTimes");
                        ad.clickTimes = jo.optInt("clickTimes");
                        list.add(ad);
                    }
                    ads = list;
                }
            }
        } catch (Throwable e) { }

        return ads;
    }

    /**
     * Same whole-array replacement as updateAdPositionOperates, under the AdSourceOperates key.
     */
    public static void updateAdSourceOperates(Context context, ArrayList<AdSourceOperate> ads) {
        try {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < ads.size(); i++) {
                ja.put(ads.get(i).toJson());
            }

            SharedPreferences sp = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("AdSourceOperates", ja.toString());
            editor.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<AdSourceOperate> getAdSourceOperates(Context context) {
        SharedPreferences sp = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        String ja_str = sp.getString("AdSourceOperates", "");
        ArrayList<AdSourceOperate> ads = null;
        try {
            // Same null-on-empty-or-error rule as getAdPositionOperates; the parse error is
            // dropped without any output.
            if (ja_str.length() > 0) {
                JSONArray ja = new JSONArray(ja_str);
                if (ja.length() > 0) {
                    ArrayList<AdSourceOperate> list = new ArrayList<>();
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = (JSONObject) ja.get(i);
                        AdSourceOperate ad = new AdSourceOperate();
                        ad.sourceName = jo.optString("sourceName");
                        ad.requestTimes = jo.optInt("requestTimes");
                        ad.fillTimes = jo.optInt("fillTimes");
                        ad.showTimes = jo.optInt("showTimes");
                        ad.clickTimes = jo.optInt("clickTimes");
                        list.add(ad);
                    }
                    ads = list;
                }
            }
        } catch (Throwable e) { }

        return ads;
    }

    public static void updateRecommendLogs(Context context, ArrayList<RecommendLog> logs) {
        try {
            JSONArray rls = new JSONArray();
            for (int i = 0; i < logs.size(); i++) {
                rls.put(logs.get(i).toJson());
            }

            SharedPreferences sp = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("RecommendLogs", rls.toString());
            editor.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Unlike the two operate readers, a parse failure here is printed before null is returned.
     */
    public static ArrayList<RecommendLog> getRecommendLogs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        String rls_str = sp.getString("RecommendLogs", "");
        ArrayList<RecommendLog> logs = null;
        try {
            if (rls_str.length() > 0) {
                JSONArray rls = new JSONArray(rls_str);
                if (rls.length() > 0) {
                    ArrayList<RecommendLog> list = new ArrayList<>();
                    for (int i = 0; i < rls.length(); i++) {
                        JSONObject rl = (JSONObject) rls.get(i);

                        RecommendLog recommendLog = new RecommendLog();
                        // Missing numeric fields read as 0 through optInt, so an old record
                        // without impressions still loads.
                        recommendLog.moduleId = rl.optInt("moduleId");
                        recommendLog.itemId = rl.optInt("itemId");
                        recommendLog.views = rl.optInt("views");
                        recommendLog.clicks = rl.optInt("clicks");
                        recommendLog.impressions = rl.optInt("impressions");

                        list.add(recommendLog);
                    }
                    logs = list;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return logs;
    }

    /**
     * Writes to the reyunPrefsName file, so clearCacheOnNewDay on the frequency file never erases
     * this value.
     */
    public static void setReyunCondition(Context context, String reyun_str) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(reyunPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("reyun_condition", reyun_str);
        editor.commit();
    }

    public static String getReyunCondition(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(reyunPrefsName, Context.MODE_PRIVATE);
        // Empty string when unset; null only for a null context.
        return sharedPreferences.getString("reyun_condition", "");
    }

    public static boolean checkNewDay(Context context) {
        if (context == null) {
            // A null context counts as a new day but stores nothing, so the next call with a real
            // context can also return true.
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);

        String s_new_day = sharedPreferences.getString("new_day_security_datetime", "");
        Date date = new Date();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(date);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // True only on the first call of each date, because that call records today; later calls
        // the same day return false. Example: stored date D and today D+1 gives true and stores
        // D+1.
        boolean result = !s_new_day.equals(today);
        if (!s_new_day.equals(today)) {
            editor.putString("new_day_security_datetime", today);
        }

        // Commits even when nothing changed, in which case the write carries no changes.
        editor.commit();

        return result;
    }

    //频次计数自增
    public static void  recordFreqEvent(Context context, String key) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(freqPrefsName, Context.MODE_PRIVATE);

        // Absent keys start at 0, so the first call stores 1. recordFreqEvent and
        // incrementFreqCount have the same body and share counts for the same key, and all counts
        // vanish on the next date change through clearCacheOnNewDay.
        int count = sharedPreferences.getInt(key, 0) + 1;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, count);
        editor.commit();
    }

    //频次计数自增
    public static void  incrementFreqCount(Context context, String key) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(freqPrefsName, Context.MODE_PRIVATE);

        int count = sharedPreferences.getInt(key, 0) + 1;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, count);
        editor.commit();
    }

    //隔日清空缓存 currentDate
    public static void clearCacheOnNewDay(Context context){
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(freqPrefsName, Context.MODE_PRIVATE);
        // The date marker lives in the same file it clears, so it must be written again after the
        // clear.
        String currentDate = sharedPreferences.getString("current_save_datetime", "");

        //对比时间
        Date date = new Date();
        String s = new SimpleDateFormat("yyyy-MM-dd").format(date);
        // Runs at most once per date: a later call on the same date finds the marker equal and
        // does nothing. A first-ever call also clears, since the stored marker is empty.
        if (!s.equals(currentDate)) {
            LogInfo.info("隔日清空 s:" + s + " c:" + currentDate);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // clear() drops every key in the file, including all counters and the old date marker.
            editor.clear();
            editor.commit();
            // After the clear is committed, the same editor writes and commits the new date, so
            // the file ends up holding only current_save_datetime.
            editor.putString("current_save_datetime", s);
            editor.commit();
        }
    }

    //获取优惠券id，没有则生成并存储
    public static String getOrCreateCouponUid(Context context) {
        if (context == null) {
            // A null context returns null without creating an id.
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);

        String couponUid = sharedPreferences.getString("coupon_uid", "");
        if (TextUtils.isEmpty(couponUid)) {
            // A random UUID with its four hyphens removed, a 32-character hex string; created
            // once, then reused on every later call.
            couponUid = UUID.randomUUID().toString().replace("-", "");
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("coupon_uid", couponUid);
            editor.commit();
        }

        return couponUid;
    }
    //存储是否第一次加入优惠券
    public static boolean consumeCouponFirstJoin(Context context) {
        if (context == null) {
            // A null context returns true without recording anything, so the next call with a real
            // context can also return true.
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(adListPrefsName, Context.MODE_PRIVATE);
        // An absent key reads true, so the first call returns true and stores false; every later
        // call returns false.
        boolean couponJoin = sharedPreferences.getBoolean("coupon_first_join", true);
        if (couponJoin) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("coupon_first_join", false);
            editor.commit();
        }
        return couponJoin;
    }

    /**
     * An inner, not static, class, so each instance keeps a reference to the AdPrefs that created
     * it as well as to the context.
     */
    final class OaidListener implements IIdentifierListener {
        final Context context;

        /**
         * 构造函数
         * @param context Context上下文
         */
        OaidListener(Context context) {
            this.context = context;
        }

        @Override
        public final void OnSupport(boolean isSupport, IdSupplier supplier) {
            // Returns without storing when the supplier is missing, reports no support, or gives
            // an empty OAID, so any earlier gene_OAID and SdkInfo.oaid stay as they were.
            if (supplier == null || !supplier.isSupported() || TextUtils.isEmpty(supplier.getOAID())) {
                return;
            }
            // In-memory copy for the running process; the next line commits it to the gene_OAID
            // key so it survives a restart.
            SdkInfo.oaid = supplier.getOAID();
            AdPrefs.setOaid(context, supplier.getOAID());
        }
    }
}
