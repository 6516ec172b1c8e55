/*
 * Runs Ads_SplashActivity against AdService on port 80 and checks where it hands on. With every
 * permission granted it asks the service for ad settings, copies them into AdConfig and opens
 * AdActivityFirst when they turn the ad screen on; otherwise it leaves AdConfig unchanged and
 * opens StartActivity. It also checks the one-time install report, the permission request and its
 * stored answer, and that the dots move. tearDown stops any service a test left running.
 */
package write.voicesms.voicetyping.copper.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import adservice.AdService;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowChoreographer;

import write.voicesms.voicetyping.copper.AppLauncher;
import write.voicesms.voicetyping.copper.R;
import write.voicesms.voicetyping.copper.StartActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The splash must request exactly this list in this order, because the permission test
     * compares it as an array.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null when a test starts no service or has already stopped it; tearDown checks for that.
     */
    private AdService service;

    @Before
    public void setUp() {
        /* AdConfig is static and outlives a test: start each from the ad screen turned off.*/
        AdConfig.adScreenActive = "NO";
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.stop();
        }
    }

    /** Launches the splash with every permission granted and lets it hand on. */
    private Ads_SplashActivity launchAllowed() throws Exception {
        // With everything granted first, the splash asks for nothing and goes straight on to its
        // network work.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Ads_SplashActivity splash = Robolectric.buildActivity(Ads_SplashActivity.class).setup().get();
        // Waits for the splash's background requests and its delay before callers look for the
        // next screen.
        AppLauncher.settle();
        return splash;
    }

    private static void assertHandsOnTo(Class<?> screen, Ads_SplashActivity splash) {
        Intent next = AppLauncher.nextScreen(splash);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Masks only the CLEAR_TOP bit, so other flags on the intent do not fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(splash.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashShowsDilatingDots() throws Exception {
        /* Frames come with the clock, so the dots move only as time passes.*/
        ShadowChoreographer.setPaused(true);
        Ads_SplashActivity splash = Robolectric.buildActivity(Ads_SplashActivity.class).setup().get();
        // 20 ms lets layout and the first frames run, so the view has a size before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View dots = splash.findViewById(R.id.progress);
        assertTrue(dots.isShown());
        Bitmap before = draw(dots);
        // Compared with an empty bitmap of the same size: the dots must paint something.
        assertFalse(before.sameAs(Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888)));
        // After 300 ms more the picture must differ, which shows the dots moved as the clock ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(before.sameAs(draw(dots)));
        // Lets the background work and delays the splash started run out before the test ends.
        AppLauncher.settle();
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws only this view, so the bitmap holds the dots' own pixels and nothing from the
        // parent.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void adSettingsFromTheServiceOpenTheAdScreen() throws Exception {
        // The path is relative to the working directory, and the ids checked below are the values
        // that file holds for this app's package.
        service = AdService.start(80, Path.of("stubs/adservice.tsv"));
        Ads_SplashActivity splash = launchAllowed();

        assertEquals("YES", AdConfig.adScreenActive);
        assertEquals("fb-native-1", AdConfig.nativeAdId1);
        assertEquals("fb-native-2", AdConfig.nativeAdId2);
        assertEquals("fb-inter-1", AdConfig.interstitialAdId1);
        assertEquals("fb-inter-2", AdConfig.interstitialAdId2);
        assertEquals("fb-banner", AdConfig.bannerAdId);
        assertEquals("g-reward", AdConfig.rewardAdId);
        assertEquals("g-native-1", AdConfig.gNativeAdId1);
        assertEquals("g-native-2", AdConfig.gNativeAdId2);
        assertEquals("g-inter-1", AdConfig.gInterstitialAdId1);
        assertEquals("g-inter-2", AdConfig.gInterstitialAdId2);
        assertEquals("g-banner", AdConfig.gBannerAdId);
        assertEquals("201234567", AdConfig.startAppId);
        // The reply set adScreenActive to "YES", so the splash must go to the ad screen.
        assertHandsOnTo(AdActivityFirst.class, splash);
    }

    @Test
    public void withoutAdSettingsTheSplashKeepsDefaultsAndOpensTheStartScreen() throws Exception {
        // A snapshot of AdConfig's public fields taken before any launch, compared after each
        // failing case.
        Map<String, Object> defaults = adConfig();
        Path unknown = Files.createTempFile("ads", ".tsv");
        // The only package in this file is other.app, so for this app the service answers
        // {"success":0}.
        Files.writeString(unknown, "packagename\tis_ad_screen_active\tstart_app_id\nother.app\tYES\t1\n");
        service = AdService.start(80, unknown);
        assertStartsWith(defaults);
        // Stopped before the next case binds port 80, since two servers cannot share it.
        service.stop();
        // Cleared so tearDown does not stop this service a second time.
        service = null;

        // Second case: a server on the same address that answers every path with status 200 and
        // HTML instead of JSON.
        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        notJson.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("<html>down for maintenance</html>".getBytes());
            }
        });
        notJson.start();
        try {
            assertStartsWith(defaults);
        } finally {
            // stop(0) frees the port at once, so the last case finds nothing listening.
            notJson.stop(0);
        }

        /* No answer at all.*/
        assertStartsWith(defaults);
    }

    /** Launches the splash and checks that AdConfig keeps its values and the start screen opens. */
    private void assertStartsWith(Map<String, Object> defaults) throws Exception {
        assertHandsOnTo(StartActivity.class, launchAllowed());
        assertEquals(defaults, adConfig());
    }

    /**
     * All of AdConfig's public fields are static, so get(null) reads them, and a field added later
     * is covered without changing the test.
     */
    private static Map<String, Object> adConfig() throws IllegalAccessException {
        Map<String, Object> values = new HashMap<>();
        for (Field field : AdConfig.class.getFields()) {
            values.put(field.getName(), field.get(null));
        }
        return values;
    }

    @Test
    public void firstLaunchReportsTheInstallOnce() throws Exception {
        service = AdService.start(80, Path.of("stubs/adservice.tsv"));
        launchAllowed();
        assertEquals(1, service.downloads(app.getPackageName()));
        // The preference file is named after the package, and the splash has to set this flag once
        // it has reported the install.
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getBoolean("install_pref_infius", false));

        // The flag is still stored from the first launch, so a second launch must not report again
        // and the count stays at 1.
        launchAllowed();
        assertEquals(1, service.downloads(app.getPackageName()));
    }

    @Test
    public void missingPermissionsAreAskedForAndTheAnswerIsStored() throws Exception {
        // No permissions are granted here, so the splash has to ask instead of going on.
        Ads_SplashActivity splash = Robolectric.buildActivity(Ads_SplashActivity.class).setup().get();
        AppLauncher.settle();
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Before any answer it starts nothing: the dialog's intent has no component, so nextScreen
        // skips it.
        assertNull(AppLauncher.nextScreen(splash));

        AppLauncher.allow(splash, request);
        // Once all are granted the splash stores 1 under "value" in permission_key.
        assertEquals(1, app.getSharedPreferences("permission_key", 0).getInt("value", 0));
        // This test starts no service, so after the answer the splash goes to StartActivity.
        assertHandsOnTo(StartActivity.class, splash);
    }
}
