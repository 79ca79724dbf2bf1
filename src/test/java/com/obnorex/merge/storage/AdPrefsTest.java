/*
 * Robolectric tests of AdPrefs, the static getters and setters over the adListInfoData
 * SharedPreferences file, and of AdOperateManager's ad stats as AdPrefs reads them back. Some
 * tests seed raw keys through prefs and read them through the getters, which pins down the key
 * names. Others check round trips, accumulating counters, markers that are set only once, the
 * four-hour reward window, and the daily reset of frequency counters kept in sdk_freq_data_limit.
 * The date and block helpers at the end follow the default time zone, and the night-window test
 * swaps that zone for its own run.
 */
package com.obnorex.merge.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.manager.SdkManager2;
import com.obnorex.merge.model.AdPositionOperate;
import com.obnorex.merge.model.AdSourceOperate;
import com.obnorex.merge.model.RecommendLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdPrefsTest {
    Context context;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // setUp hands SdkManager2 the test application before each test, so any code that reaches
        // it through SdkManager2 rather than an argument sees the same context.
        SdkManager2.getInstance().context = context;
        prefs = context.getSharedPreferences("adListInfoData", Context.MODE_PRIVATE);
    }

    @Test
    public void adDataCacheTimingAndDates() {
        // Each value set here reads back unchanged; the dates are kept as plain strings, not
        // parsed.
        AdPrefs.setAdDataSource(context, "{\"ads\":[]}");
        AdPrefs.setCacheAdTimes(context, 30);
        AdPrefs.setLastCacheAdStartTime(context, 1234L);
        AdPrefs.setCurrentDate(context, "2026-12-16");
        AdPrefs.setFirstShowadDate(context, "2026-12-01");

        assertEquals("{\"ads\":[]}", AdPrefs.getAdDataSource(context));
        assertEquals(30, AdPrefs.getCacheAdTimes(context));
        assertEquals(1234L, AdPrefs.getLastCacheAdStartTime(context));
        assertEquals("2026-12-16", AdPrefs.getCurrentDate(context));
        assertEquals("2026-12-01", AdPrefs.getFirstShowadDate(context));
    }

    @Test
    public void userStats() {
        // addGameTime and addTxamountValue add to the stored total (60+30=90, 1.5+2=3.5), and the
        // increments start from 0.
        AdPrefs.addGameTime(context, 60);
        AdPrefs.addGameTime(context, 30);
        AdPrefs.incrementActiveDays(context);
        AdPrefs.incrementTxcountTimes(context);
        AdPrefs.addTxamountValue(context, 1.5f);
        AdPrefs.addTxamountValue(context, 2f);
        // These two values are seeded by raw key, so getAdsClickValue and getHbAmount must read
        // adsClick_value and hbAmount_value.
        prefs.edit().putInt("adsClick_value", 4).putInt("hbAmount_value", 500).commit();

        assertEquals(90, AdPrefs.getGameTime(context));
        assertEquals(1, AdPrefs.getActiveDays(context));
        assertEquals(4, AdPrefs.getAdsClickValue(context));
        assertEquals(1, AdPrefs.getTxcountTimes(context));
        assertEquals(3.5f, AdPrefs.getTxamountValue(context), 0f);
        assertEquals(500, AdPrefs.getHbAmount(context));
        // resetRewardHbAmount takes no context, yet it zeroes the value that getHbAmount reads
        // from this file.
        AdPrefs.resetRewardHbAmount();
        assertEquals(0, AdPrefs.getHbAmount(context));
    }

    @Test
    public void adRevenueStats() {
        // The times and total eCPM values for interstitial and reward video are only read back
        // from these keys.
        prefs.edit().putInt("interstitial_times", 2).putFloat("interstitial_total_ecpm", 8f)
                .putInt("reward_video_times", 3).putFloat("reward_video_total_ecpm", 9f).commit();
        AdPrefs.incrementRewardVideoAdCt(context);
        AdPrefs.incrementRewardVideoAdCt(context);
        AdPrefs.addRewardVideoTotalLtv(context, 0.25f);
        // 0.25+0.5=0.75 is exact in binary floating point, which is why the float asserts can use
        // a delta of 0.
        AdPrefs.addRewardVideoTotalLtv(context, 0.5f);

        assertEquals(2, AdPrefs.getInterstitialTimes(context));
        assertEquals(8f, AdPrefs.getInterstitialTotalEcpm(context), 0f);
        assertEquals(3, AdPrefs.getRewardVideoTimes(context));
        assertEquals(9f, AdPrefs.getRewardVideoTotalEcpm(context), 0f);
        assertEquals(2, AdPrefs.getRewardVideoAdCt(context));
        assertEquals(0.75f, AdPrefs.getRewardVideoTotalLtv(context), 0f);
        AdPrefs.resetRewardVideoAdCt(context);
        assertEquals(0, AdPrefs.getRewardVideoAdCt(context));
    }

    @Test
    public void rewardWindowKeepsTheCountWithinItsFourHourBlock() {
        int block = currentBlock();
        // The window is kept as today's date, the start hour of the current four-hour block and a
        // count. When the date and block both match, the count is returned as is.
        prefs.edit().putString("new_day_4hour_datetime", today())
                .putInt("reward_video_times_split_4hour_datetime", block)
                .putInt("reward_video_times_split_4hour", 3).commit();

        assertEquals(3, AdPrefs.getRewardVideoTimes4Hour(context));
    }

    @Test
    public void rewardWindowResetsOnceTheBlockHasMovedOn() {
        int block = currentBlock();
        // an earlier block of today, or before 4 o'clock a start later than now
        int stale = block >= 4 ? block - 4 : 20;
        prefs.edit().putString("new_day_4hour_datetime", today())
                .putInt("reward_video_times_split_4hour_datetime", stale)
                .putInt("reward_video_times_split_4hour", 3).commit();

        // A block that no longer matches makes the getter return 0, write 0 back and store the
        // current block. For example, at 14:10 the block is 12 and the stale value is 8, so 3
        // becomes 0 and 12 is stored.
        assertEquals(0, AdPrefs.getRewardVideoTimes4Hour(context));
        assertEquals(0, prefs.getInt("reward_video_times_split_4hour", -1));
        assertEquals(block, prefs.getInt("reward_video_times_split_4hour_datetime", -1));
    }

    @Test
    public void rewardWindowStartsANewDayFromZeroAlsoBeforeFourOClock() {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now about half past one at night
        int offset = (int) (5400000L - System.currentTimeMillis() % 86400000L);
        TimeZone.setDefault(new SimpleTimeZone(offset < -43200000 ? offset + 86400000 : offset, "night"));
        try {
            // A past date together with block 20, which lies later than the current block 0, must
            // still start the new day from zero rather than be kept.
            prefs.edit().putString("new_day_4hour_datetime", "2026-01-01")
                    .putInt("reward_video_times_split_4hour_datetime", 20)
                    .putInt("reward_video_times_split_4hour", 3).commit();

            assertEquals(0, AdPrefs.getRewardVideoTimes4Hour(context));
            // The first read stores today's date, so the second read sees the same day and stays
            // at 0.
            assertEquals(today(), prefs.getString("new_day_4hour_datetime", ""));
            assertEquals(0, AdPrefs.getRewardVideoTimes4Hour(context));
        } finally {
            // The default zone is JVM-wide, and today() and currentBlock() in other tests depend
            // on it, so it must be restored even after a failure.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void accountIds() {
        AdPrefs.setWechatUserid(context, "wx1");
        AdPrefs.setAlipayUserid(context, "ali1");
        AdPrefs.setWeixinUserid(context, "wxu1");
        AdPrefs.setWeixinOpenid(context, "open1");
        AdPrefs.setWeixinNickname(context, "nick");
        AdPrefs.setWeixinHeadurl(context, "https://example.invalid/head.png");
        AdPrefs.setMasterWeixinUserid(context, "master1");
        AdPrefs.setBuyActive(context);

        assertEquals("wx1", AdPrefs.getWechatUserid(context));
        assertEquals("ali1", AdPrefs.getAlipayUserid(context));
        assertEquals("wxu1", AdPrefs.getWeixinUserid(context));
        assertEquals("open1", AdPrefs.getWeixinOpenid(context));
        // Nickname, head URL and buy_active are checked through their raw keys; setBuyActive takes
        // no value and stores true.
        assertEquals("nick", prefs.getString("weixin_nickname", null));
        assertEquals("https://example.invalid/head.png", prefs.getString("weixin_headurl", null));
        assertEquals("master1", AdPrefs.getMasterWeixinUserid(context));
        assertTrue(prefs.getBoolean("buy_active", false));
    }

    @Test
    public void newUserMarks() {
        AdPrefs.initNewUserFirstTimestamp(context, 1000L);
        // Only the first timestamp is kept: 1000 survives the later call with 2000.
        AdPrefs.initNewUserFirstTimestamp(context, 2000L);
        assertFalse(AdPrefs.isNewUserRewardVideo10(context));
        // firstActive reads 1 right after the first timestamp is set and 0 after clearFirstActive.
        assertEquals(1, AdPrefs.getFirstActive(context));
        AdPrefs.markNewUserRewardVideo10(context);
        AdPrefs.markNewUserRewardEvent7(context);
        AdPrefs.clearFirstActive(context);

        assertEquals(1000L, AdPrefs.getNewUserFirstTimestamp(context));
        assertTrue(AdPrefs.isNewUserRewardVideo10(context));
        assertTrue(AdPrefs.isNewUserRewardEvent7(context));
        assertEquals(0, AdPrefs.getFirstActive(context));
    }

    @Test
    public void recommendLogs() {
        RecommendLog log = new RecommendLog();
        log.moduleId = 1;
        log.itemId = 2;
        log.views = 3;
        log.clicks = 4;
        log.impressions = 5;
        ArrayList<RecommendLog> logs = new ArrayList<>();
        logs.add(log);
        AdPrefs.updateRecommendLogs(context, logs);

        // All five int fields of a RecommendLog survive a store and read.
        RecommendLog back = AdPrefs.getRecommendLogs(context).get(0);
        assertEquals("1 2 3 4 5", back.moduleId + " " + back.itemId + " " + back.views + " " + back.clicks + " " + back.impressions);
    }

    @Test
    public void storedListsThatAreNotJsonObjectsReadAsNull() {
        // Two of these strings are valid JSON arrays but not objects, and the third is not JSON at
        // all.
        prefs.edit().putString("AdPositionOperates", "[1,2]").putString("AdSourceOperates", "[\"a\"]")
                .putString("RecommendLogs", "not json").commit();

        // Such stored values read as null, not as empty lists, so callers must check for null.
        assertNull(AdPrefs.getAdPositionOperates(context));
        assertNull(AdPrefs.getAdSourceOperates(context));
        assertNull(AdPrefs.getRecommendLogs(context));
        // An empty list stored through updateRecommendLogs also reads back as null.
        AdPrefs.updateRecommendLogs(context, new ArrayList<RecommendLog>());
        assertNull(AdPrefs.getRecommendLogs(context));
    }

    @Test
    public void reyunConditionKeepsItsOwnFile() {
        AdPrefs.setReyunCondition(context, "{\"level\":3}");
        // The Reyun condition is kept in a file of its own, so the daily clear does not remove it.
        AdPrefs.clearCacheOnNewDay(context);

        assertEquals("{\"level\":3}", AdPrefs.getReyunCondition(context));
    }

    @Test
    public void dayRolloverClearsTheFrequencyCountersOnlyOnceADay() {
        // checkNewDay records the day it sees, so it is true only on its first call of a day.
        assertTrue(AdPrefs.checkNewDay(context));
        assertFalse(AdPrefs.checkNewDay(context));
        SharedPreferences freq = context.getSharedPreferences("sdk_freq_data_limit", Context.MODE_PRIVATE);
        AdPrefs.recordFreqEvent(context, "show_interstitial");
        AdPrefs.incrementFreqCount(context, "show_interstitial");
        // recordFreqEvent and incrementFreqCount each add one to the same key in
        // sdk_freq_data_limit.
        assertEquals(2, freq.getInt("show_interstitial", 0));

        // clearCacheOnNewDay compares against its own current_save_datetime key, which was still
        // empty here, so it clears the counters even though checkNewDay already ran today.
        AdPrefs.clearCacheOnNewDay(context);
        assertEquals(0, freq.getInt("show_interstitial", 0));
        assertEquals(today(), freq.getString("current_save_datetime", ""));
        AdPrefs.recordFreqEvent(context, "show_interstitial");
        // On a second call the same day the stored date matches, so the count of 1 made after the
        // first clear is kept.
        AdPrefs.clearCacheOnNewDay(context);
        assertEquals(1, freq.getInt("show_interstitial", 0));
    }

    @Test
    public void couponIdAndFirstJoin() {
        // The coupon uid is 32 lowercase hex characters; it is made once, stored and returned
        // unchanged afterwards.
        String uid = AdPrefs.getOrCreateCouponUid(context);

        assertTrue(uid.matches("[0-9a-f]{32}"));
        assertEquals(uid, AdPrefs.getOrCreateCouponUid(context));
        // The first join can be consumed only once: true, then false.
        assertTrue(AdPrefs.consumeCouponFirstJoin(context));
        assertFalse(AdPrefs.consumeCouponFirstJoin(context));
    }

    @Test
    public void adStatsPerSourceAndPosition() {
        AdOperateManager stats = AdOperateManager.getInstance();
        stats.reportRequest("sid_a");
        stats.reportLoadSuccess("sid_a");
        stats.reportRequest("sid_b");
        // A show is counted even for a source with no reported load success, as sid_b shows below
        // with 0 fills and 1 show.
        stats.reportShow("home", "sid_a");
        stats.reportShow("level", "sid_a");
        stats.reportClick("level", "sid_a");
        stats.reportShow("level", "sid_b");

        ArrayList<AdSourceOperate> sources = AdPrefs.getAdSourceOperates(context);
        assertEquals(2, sources.size());
        AdSourceOperate a = sources.get(0);
        // Sources are listed in the order they were first reported, with request, fill, show and
        // click counts; sid_a's two shows come from different positions.
        assertEquals("sid_a 1 1 2 1", a.sourceName + " " + a.requestTimes + " " + a.fillTimes + " " + a.showTimes + " " + a.clickTimes);
        AdSourceOperate b = sources.get(1);
        assertEquals("sid_b 1 0 1 0", b.sourceName + " " + b.requestTimes + " " + b.fillTimes + " " + b.showTimes + " " + b.clickTimes);
        ArrayList<AdPositionOperate> positions = AdPrefs.getAdPositionOperates(context);
        // Positions are kept per position and source pair, in the order of their first show, which
        // gives three entries here.
        assertEquals(3, positions.size());
        StringBuilder all = new StringBuilder();
        for (AdPositionOperate p : positions) {
            all.append(p.positionName).append('/').append(p.sourceName).append(' ').append(p.showTimes).append(' ').append(p.clickTimes).append(';');
        }
        assertEquals("home/sid_a 1 0;level/sid_a 1 1;level/sid_b 1 0;", all.toString());
    }

    static String today() {
        // The date in yyyy-MM-dd form in the default zone, which is the form compared with what
        // AdPrefs stores.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static int currentBlock() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Rounds the hour down to the start of its four-hour block, 0, 4, up to 20; for example,
        // 23 gives 20.
        return hour - hour % 4;
    }
}
