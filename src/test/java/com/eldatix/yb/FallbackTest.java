/*
 * Runs the ranked loaders against stub scenes whose leading networks have no fill, checking each
 * loader's final listener outcome.
 */
package com.eldatix.yb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A network that has no ad hands the load on to the next ranked one, until the last.
 */
public class FallbackTest extends AdTestSupport {

    /**
     * Interaction is left out: YBScreenAd only ever tries the rank-1 toutiao config.
     */
    private static final String[] RANKING_LOADERS = {"banner", "feed", "splash", "reward"};

    @Test
    public void failedNetworkFallsBackToTheNextRank() throws Exception {
        for (String loader : RANKING_LOADERS) {
            // The loader name as message shows which loader broke the chain.
            assertEquals(loader, "success", load(loader, "fallback_gdt", SECRET));
            assertEquals(loader, "success", load(loader, "fallback_toutiao", SECRET));
        }
    }

    @Test
    public void chainEndsWithTheLastNetworksError() throws Exception {
        // The banner's chain must end on the network whose error names a pos id, the other
        // loaders' chains on the one naming a code id.
        assertEquals("error:no ad fill for empty pos id", load("banner", "chain_end", SECRET));
        for (String loader : new String[]{"feed", "splash", "reward"}) {
            assertEquals(loader, "error:no ad fill for empty code id", load(loader, "chain_end", SECRET));
        }
        for (String loader : RANKING_LOADERS) {
            assertEquals(loader, "error:no ad fill for empty pos id", load(loader, "short_gdt", SECRET));
            assertEquals(loader, "error:no ad fill for empty code id", load(loader, "short_toutiao", SECRET));
        }
    }
}
