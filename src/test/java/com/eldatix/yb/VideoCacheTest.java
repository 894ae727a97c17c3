/*
 * Each test loads a video, ages or uses up its cache entry, and checks isCache and the callbacks
 * recorder saw. expire ages an entry by putting it back with a timestamp two hours old, which
 * CacheManager treats as past its validity.
 */
package com.eldatix.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldatix.yb.cache.CacheManager;
import com.eldatix.yb.screenvideo.YBScreenvideoAd;
import com.eldatix.yb.video.YBRewardVideoAd;

import org.junit.Test;

import java.util.Arrays;

/**
 * A loaded video is cached until it is shown once or its validity is over.
 */
public class VideoCacheTest extends AdTestSupport {

    @Test
    public void expiredVideoIsNoLongerCachedNorShown() throws Exception {
        YBScreenvideoAd video = YBScreenvideoAd.getInstance();
        assertEquals("success", load("screenvideo", "gate", SECRET));
        expire("chuangshanjiaScreen");
        assertFalse(video.isCache());

        video.showScreenVideoAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // An expired video shows nothing, so recorder holds only the load's success.
        assertEquals(Arrays.asList("success"), recorder.events);
    }

    @Test
    public void gdtRewardVideoIsShownOnceAndExpires() throws Exception {
        YBRewardVideoAd video = YBRewardVideoAd.getInstance();
        assertEquals("success", load("reward", "fallback_gdt", SECRET));
        assertTrue(video.isCache());
        video.showVideoAd(activity);
        // The second show adds no callbacks, because the first one took the ad out of the cache.
        video.showVideoAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "start", "complete", "close"), recorder.events);
        assertFalse(video.isCache());

        assertEquals("success", load("reward", "fallback_gdt", SECRET));
        expire("gdt");
        assertFalse(video.isCache());
    }

    private static void expire(String key) {
        CacheManager cache = CacheManager.getInstance();
        // The value is read back and put again unchanged; only the timestamp changes, to now minus
        // 7,200,000 ms.
        cache.put(key, cache.get(key), APP, "gate", String.valueOf(System.currentTimeMillis() - 2 * 60 * 60 * 1000));
    }
}
