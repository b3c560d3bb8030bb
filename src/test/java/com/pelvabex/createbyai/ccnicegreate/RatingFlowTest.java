/*
 * Runs RatingManager.start() as MainActivity would, with a MockWebServer installed as the HTTP
 * proxy through system properties. Because of the proxy, each request line holds the full URL, and
 * the dispatcher answers by substring match. Each test sets the /api/cfg answer through config()
 * and calls start(), then await() polls the main looper until the callback is recorded or a dialog
 * appears. Posted client-event bodies and callback arguments are collected for the assertions. The
 * static RatingManager.dialogShown flag is reset for each test. State saved by one start() is
 * reused by a later start() in the same test, as the offline and interval tests show.
 */
package com.pelvabex.createbyai.ccnicegreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvabex.createbyai.ccnicegreate.dd.PluginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The startup flow as MainActivity starts it, with MockWebServer as the app's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class RatingFlowTest {

    /**
     * Sent Base64-encoded as cfg_caddr. The callback is expected to return it with productId and
     * version appended as a query.
     */
    private static final String REVIEW_URL = "http://review.example/rate";

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh server and fresh maps
     * and lists.
     */
    private final MockWebServer server = new MockWebServer();
    /** Answers by a part of the request line; anything else is a 404. */
    private final Map<String, MockResponse> answers = new LinkedHashMap<>();
    /**
     * Raw bodies of every clientevent request, recorded even when the answer is an error, as in
     * the last test.
     */
    private final List<String> clientEvents = new ArrayList<>();
    /**
     * The four callback arguments of each call, in order: ratingShown, forceView, reviewUrl,
     * pInfoResp.
     */
    private final List<Object[]> results = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getRequestLine().contains("/api/misc/clientevent")) {
                    clientEvents.add(request.getBody().readUtf8());
                }
                // LinkedHashMap keeps insertion order and the first matching part wins. put() on
                // an existing key replaces the answer but keeps its position, so the 500 answers
                // set in later tests take the place of the defaults.
                for (Map.Entry<String, MockResponse> answer : answers.entrySet()) {
                    if (request.getRequestLine().contains(answer.getKey())) {
                        return answer.getValue();
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Defaults every test gets; config() adds the /api/cfg answer on top of them.
        answer("http://ipinfo.io/json", "{\"ip\":\"203.0.113.7\"}");
        answer("/api/misc/clientevent", "{\"count\":1}");
        answer("/androidpluginapi/get", "{\"name\":\"plugin\"}");
        // The flag is static, so without this reset its value would carry over between tests in
        // the same JVM.
        RatingManager.dialogShown = false;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private void answer(String part, String body) {
        answers.put(part, new MockResponse().setBody(body));
    }

    /**
     * The tests use "2.0" as a newer version that brings the dialog and "1.0" as the current app
     * version that does not. forceView is sent as cfg_oidentry and comes back as the second
     * callback argument. The intervals are set to 1 and the hide days to 0.
     */
    private void config(String version, int forceView) {
        answer("/api/cfg?", "{\"cfg_prom_version\":\"" + version + "\",\"cfg_dliang_dakai\":true,\"cfg_yincang_days\":0,"
                + "\"cfg_dliang_desc\":\"Enjoying the app? Rate it!\",\"cfg_dliang_dest\":\"com.example.reviewed\","
                + "\"cfg_oidentry\":" + forceView + ",\"cfg_prom_interval\":1,\"cfg_ipcheck_interval\":1,"
                + "\"cfg_caddr\":\"" + Base64.encodeToString(REVIEW_URL.getBytes(), Base64.NO_WRAP) + "\"}");
    }

    private void start() {
        // Every call makes a new RatingManager, so anything a second start() reuses must come from
        // saved state, not from the instance.
        RatingManager.newInstance().start(activity, new RatingManager.ResultCallback() {
            @Override
            public void onResult(boolean ratingShown, int appReviewForceView, String reviewUrl, Object pInfoResp) {
                results.add(new Object[]{ratingShown, appReviewForceView, reviewUrl, pInfoResp});
            }
        });
    }

    /** Lets the main thread take the answers until the callback or a dialog comes. */
    private void await() throws Exception {
        // Polls up to 1000 × 10 ms, about ten seconds.
        for (int i = 0; i < 1000 && results.isEmpty() && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newVersionShowsDialogAndOkOpensTheMarketPage() throws Exception {
        config("2.0", 0);
        // The market URI is built from cfg_dliang_dest. A resolve info is registered for it so
        // that the intent has an activity to resolve to.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.reviewed"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);

        start();
        await();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enjoying the app? Rate it!", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The first client event is the JSON posted before the dialog. Its loginIp is the address
        // from the ipinfo answer set in setUp().
        JSONObject client = JSON.parseObject(clientEvents.get(0));
        assertEquals(Build.MODEL, client.getString("clientDeviceName"));
        assertEquals("android", client.getString("clientOS"));
        assertEquals("203.0.113.7", client.getString("loginIp"));
        assertEquals("com.pelvabex.createbyai", client.getString("productID"));
        assertEquals("1.0", client.getString("productVersion"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the market intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // The callback only comes after the dialog has been answered, so it is awaited again here.
        await();
        assertEquals(true, results.get(0)[0]);
        assertEquals(0, results.get(0)[1]);
        // The decoded cfg_caddr with productId and version appended.
        assertEquals(REVIEW_URL + "?productId=com.pelvabex.createbyai&version=1", results.get(0)[2]);
        // The "/androidpluginapi/get" answer from setUp() arrives parsed as PluginInfo.
        assertTrue(results.get(0)[3] instanceof PluginInfo);
    }

    @Test
    public void currentVersionShowsNoDialog() throws Exception {
        config("1.0", 1);
        start();
        await();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, results.size());
        assertEquals(1, results.get(0)[1]);
        // Exactly one client event is posted even when no dialog is due.
        assertEquals(1, clientEvents.size());
    }

    @Test
    public void offlineTheCallbackComesAtOnceFromTheSavedConfig() throws Exception {
        config("1.0", 1);
        start();
        await();
        // Request count after the online run; an unchanged count at the end proves the offline
        // start made no request.
        int requests = server.getRequestCount();
        results.clear();

        Context context = activity.getApplicationContext();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        // No await(): offline, the callback has already been made before start() returns, using
        // the saved config.
        assertEquals(1, results.size());
        assertEquals(1, results.get(0)[1]);
        assertEquals(REVIEW_URL + "?productId=com.pelvabex.createbyai&version=1", results.get(0)[2]);
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void ipinfoFailingPostsTheGeoipAddress() throws Exception {
        config("1.0", 1);
        // Replaces the ipinfo answer in place with a 500. The posted loginIp must then come from
        // the geoip answer.
        answers.put("http://ipinfo.io/json", new MockResponse().setResponseCode(500));
        answer("http://geoip.nekudo.com/api/", "{\"ip\":\"198.51.100.9\",\"city\":\"Example\"}");
        start();
        await();
        assertEquals("198.51.100.9", JSON.parseObject(clientEvents.get(0)).getString("loginIp"));
    }

    @Test
    public void savedClientEventWithinTheIntervalIsNotPostedAgain() throws Exception {
        config("1.0", 1);
        start();
        await();
        results.clear();
        // The second start follows the first at once, inside the intervals that config() sets to
        // 1.
        start();
        await();
        assertEquals(1, results.size());
        assertEquals(1, clientEvents.size());
    }

    @Test
    public void failedClientEventShowsNoDialog() throws Exception {
        config("2.0", 1);
        // Even with version "2.0", a failed clientevent post shows no dialog, and the callback
        // still comes once.
        answers.put("/api/misc/clientevent", new MockResponse().setResponseCode(500));
        start();
        await();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, results.size());
        assertFalse(clientEvents.isEmpty());
    }
}
