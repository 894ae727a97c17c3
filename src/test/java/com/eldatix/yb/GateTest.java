/*
 * Each test runs every loader in LOADERS through the checks that decide whether a load may go
 * ahead, and compares the string that load returns. The loop passes the loader's name as the
 * assertion message, so a failure says which loader broke. Scene cap1 allows one show a day, slow
 * refuses a quick second request, and off has a maximum of zero.
 */
package com.eldatix.yb;

import static org.junit.Assert.assertEquals;

import com.eldatix.yb.utils.DateUtils;
import com.eldatix.yb.utils.SpUtils;

import org.junit.Test;

/**
 * The gate every loader passes before it loads: the scene's config, the daily count and the
 * interval since the last success.
 */
public class GateTest extends AdTestSupport {

    @Test
    public void unknownSceneOrWrongSecretIsAWrongSceneId() throws Exception {
        for (String loader : LOADERS) {
            assertEquals(loader, "error:请检查场景id是否正确", load(loader, "no_such_scene", SECRET));
            assertEquals(loader, "error:请检查场景id是否正确", load(loader, "gate", "wrong_secret"));
        }
    }

    @Test
    public void dailyCountStopsAtMaxShow() throws Exception {
        for (String loader : LOADERS) {
            assertEquals(loader, "success", load(loader, "cap1", SECRET));
            assertEquals(loader, "error:没有匹配到广告", load(loader, "cap1", SECRET));
        }
    }

    @Test
    public void secondRequestInsideTheIntervalIsRefused() throws Exception {
        for (String loader : LOADERS) {
            assertEquals(loader, "success", load(loader, "slow", SECRET));
            assertEquals(loader, "error:请勿频繁请求", load(loader, "slow", SECRET));
        }
    }

    @Test
    public void newDayResetsTheCount() throws Exception {
        for (int i = 0; i < LOADERS.length; i++) {
            // A count of 5 dated yesterday would exceed cap1's one show a day, so success proves
            // the loader resets a count from an earlier day before checking it. Afterwards the
            // count reads 1 and the date reads today.
            SpUtils.put(activity, COUNT_KEYS[i] + "today", DateUtils.today() - 1);
            SpUtils.put(activity, COUNT_KEYS[i], 5);
            assertEquals(LOADERS[i], "success", load(LOADERS[i], "cap1", SECRET));
            assertEquals(LOADERS[i], 1, SpUtils.get(activity, COUNT_KEYS[i]));
            assertEquals(LOADERS[i], DateUtils.today(), SpUtils.get(activity, COUNT_KEYS[i] + "today"));
        }
    }

    @Test
    public void maxShowZeroRefusesOnANewDay() throws Exception {
        for (String loader : LOADERS) {
            assertEquals(loader, "error:没有匹配到广告", load(loader, "off", SECRET));
        }
    }
}
