/*
 * Robolectric tests of the ad tasks and the load listener, run against the stub ad classes, which
 * log to the "Ads" tag. The logged helper counts exact matches of a message. setUp idles the main
 * looper so that the tasks GameView posted during inflation have already run; by then each
 * interstitial has been loaded once.
 */
package mini.archery.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdTasksTest {
    private GamePlay activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GamePlay.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long logged(String message) {
        return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.equals(message)).count();
    }

    @Test
    public void onlyOwnAmazonAdLoadedMakesItReady() {
        AdLoadListener listener = new AdLoadListener(activity);
        listener.onAdLoaded(new com.amazon.device.ads.InterstitialAd(activity), new AdProperties());
        assertFalse(activity.amazonAdReady);
        listener.onAdLoaded(activity.amazonAd, new AdProperties());
        assertTrue(activity.amazonAdReady);
        listener.onAdFailedToLoad(activity.amazonAd, new AdError());
        assertFalse(activity.amazonAdReady);
        activity.amazonAdReady = true;
        listener.onAdDismissed(activity.amazonAd);
        assertFalse(activity.amazonAdReady);
    }

    @Test
    public void refreshLoadsOnlyWhenNothingIsLoaded() {
        // One load already happened during setUp. A refresh must not load again while that ad is
        // loaded, but must load once showAd has cleared the stub's loaded flag.
        assertEquals(1, logged("Amazon interstitial loaded"));
        new AdRefreshTask(activity).run();
        assertEquals(1, logged("Amazon interstitial loaded"));
        activity.amazonAd.showAd();
        new AdRefreshTask(activity).run();
        assertEquals(2, logged("Amazon interstitial loaded"));
    }

    @Test
    public void interstitialShowsGoogleElseReadyAmazonAndRequestsAnother() {
        // The Google ad loaded during setUp, so it is shown first.
        new ShowInterstitialTask(activity).run();
        assertEquals(1, logged("Google interstitial shown"));

        // A fresh, never-loaded Google ad forces the Amazon fallback. Showing the Amazon ad
        // dismisses it, which clears readiness until the posted refresh reloads it on idle.
        activity.interstitialAd = new InterstitialAd(activity);
        new ShowInterstitialTask(activity).run();
        assertEquals(1, logged("Amazon interstitial shown"));
        assertFalse(activity.amazonAdReady);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.amazonAdReady);
        assertEquals(2, logged("Amazon interstitial loaded"));

        // With neither ad ready, nothing is shown, and both counts stay at 1.
        activity.amazonAdReady = false;
        new ShowInterstitialTask(activity).run();
        assertEquals(1, logged("Amazon interstitial shown"));
        assertEquals(1, logged("Google interstitial shown"));
    }

    @Test
    public void loadAdTaskLoadsItsOwnRequest() {
        AdRequest request = new AdRequest.Builder().build();
        AdRequest[] loaded = new AdRequest[1];
        // The subclass captures the request, so the test can check that the task passes on the
        // very same instance.
        activity.interstitialAd = new InterstitialAd(activity) {
            @Override
            public void loadAd(AdRequest r) {
                loaded[0] = r;
            }
        };
        new LoadAdTask(activity, request).run();
        assertSame(request, loaded[0]);
    }
}
