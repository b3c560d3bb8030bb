/*
 * Fetches a remote config and an IP-tagged client event through ApiService proxies from
 * ServiceFactory. Each request runs on the io scheduler, and its answer, or null on failure, goes
 * to the one ResponseListener on the main thread, tagged with a request id string. The config
 * answer is kept in memory and as JSON in the app_config preferences, and the constructor reads it
 * back, so the getters answer before start() completes. The client-event answer and its save time
 * live only in preferences. While no config exists, every getter returns an empty string, zero or
 * false.
 */
package com.pelvabex.createbyai.ccnicegreate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.pelvabex.createbyai.ccnicegreate.dd.ClientEventResponse;
import com.pelvabex.createbyai.ccnicegreate.dd.IpInfoResponse;
import com.pelvabex.createbyai.ccnicegreate.http.RequestHandle;
import com.pelvabex.createbyai.ccnicegreate.http.callback.ResponseListener;
import com.pelvabex.createbyai.size.ServiceFactory;
import com.pelvabex.createbyai.size.bean.ClientInfo;
import com.pelvabex.createbyai.size.bean.ConfigResponse;
import com.pelvabex.createbyai.size.bean.GeoIpResponse;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the config server for this app's config and posts the client info; answers reach the
 * listener on the main thread. The last config and client-event answer are kept, so that the
 * getters answer offline too.
 */
public class AppConfig implements RequestHandle {

    private static final String KEY_CONFIG = "config";
    private static final String KEY_CLIENT_EVENT = "client_event";
    private static final String KEY_CLIENT_EVENT_TIME = "client_event_time";

    private final Context context;
    private final ResponseListener listener;
    private final SharedPreferences prefs;
    /**
     * Null until a config has been saved once or start() succeeds.
     */
    private ConfigResponse config;
    /**
     * Starts true on every new instance and changes only through setPendingUpdate; it is never
     * persisted.
     */
    private boolean pendingUpdate = true;

    public AppConfig(Context context, ResponseListener listener) {
        this.context = context;
        this.listener = listener;
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        // With nothing saved, the null string parses to null, so a first run starts with no
        // config.
        config = JSON.parseObject(prefs.getString(KEY_CONFIG, null), ConfigResponse.class);
    }

    public void start() {
        // doOnNext runs before the hop to the main thread, so the field and preferences already
        // hold the new config when the listener gets the CFG answer; a failed request leaves both
        // as they were.
        send(service().getConfig(params()).doOnNext(new Consumer<ConfigResponse>() {
            @Override
            public void accept(ConfigResponse response) {
                config = response;
                prefs.edit().putString(KEY_CONFIG, JSON.toJSONString(response)).apply();
            }
        }), "CFG");
    }

    /**
     * Gets an IP from getIpInfo, then posts the client info built around it as a JSON string, and
     * caches the answer with the current time under CORE_UPLOAD_IP_INFO.
     */
    public void requestConfig(boolean upload, final String currentVersion, String latestVersion) {
        final ApiService api = service();
        Observable<String> ip = api.getIpInfo().map(new Function<IpInfoResponse, String>() {
            @Override
            public String apply(IpInfoResponse response) {
                return response.getIp();
            }
        }).onErrorResumeNext(api.getGeoIp().map(new Function<GeoIpResponse, String>() {
            @Override
            public String apply(GeoIpResponse response) {
                return response.getIp();
            }
        }));
        send(ip.flatMap(new Function<String, ObservableSource<ClientEventResponse>>() {
            @Override
            public ObservableSource<ClientEventResponse> apply(String loginIp) {
                return api.postClientEvent(params(), JSON.toJSONString(clientInfo(loginIp, currentVersion)));
            }
        }).doOnNext(new Consumer<ClientEventResponse>() {
            @Override
            public void accept(ClientEventResponse response) {
                // Written only after a successful post; loadCachedConfig and getLastConfigTime
                // read these keys back.
                prefs.edit().putString(KEY_CLIENT_EVENT, JSON.toJSONString(response))
                        .putLong(KEY_CLIENT_EVENT_TIME, System.currentTimeMillis()).apply();
            }
        }), "CORE_UPLOAD_IP_INFO");
    }

    public void loadCachedConfig(String currentVersion, String latestVersion) {
        // Replays the stored client-event answer synchronously under the same id as requestConfig;
        // with nothing stored, the empty string parses to null, just as after a failed request.
        listener.onResponse("CORE_UPLOAD_IP_INFO", JSON.parseObject(getCachedConfig(), ClientEventResponse.class));
    }

    public void requestPluginInfo(int startCount) {
        Map<String, Object> params = params();
        // params() returns a new map on each call, so startCount goes only into this request.
        params.put("startCount", startCount);
        send(service().getPluginInfo(params), "GET_PP_sINFO");
    }

    public String getCachedConfig() {
        return prefs.getString(KEY_CLIENT_EVENT, "");
    }

    public long getLastConfigTime() {
        return prefs.getLong(KEY_CLIENT_EVENT_TIME, 0L);
    }

    public String getLatestVersion() {
        return config == null ? "" : config.getCfg_prom_version();
    }

    public double getRefreshIntervalDays() {
        return config == null ? 0 : config.getCfg_prom_interval();
    }

    public double getConfigIntervalDays() {
        return config == null ? 0 : config.getCfg_ipcheck_interval();
    }

    public double getRatingDelayDays() {
        return config == null ? 0 : config.getCfg_yincang_days();
    }

    public int getReviewForceView() {
        return config == null ? 0 : config.getCfg_oidentry();
    }

    public String getEncodedReviewUrl() {
        return config == null ? "" : config.getCfg_caddr();
    }

    public boolean isRatingEnabled() {
        return config != null && config.isCfg_dliang_dakai();
    }

    public String getAppReviewMessage() {
        return config == null ? "" : config.getCfg_dliang_desc();
    }

    public String getReviewPackageId() {
        return config == null ? "" : config.getCfg_dliang_dest();
    }

    public void setPendingUpdate(boolean pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

    public boolean isAppReviewStatic() {
        return pendingUpdate;
    }

    private ApiService service() {
        return ServiceFactory.createService(ApiService.class);
    }

    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", context.getPackageName());
        params.put("version", RatingManager.getVersionName(context));
        return params;
    }

    private ClientInfo clientInfo(String loginIp, String currentVersion) {
        ClientInfo info = new ClientInfo();
        // Settings.Secure.ANDROID_ID serves as the device id; the token, isPremium, productIDFA
        // and list-time fields stay unset.
        info.setClientDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.setClientDeviceName(Build.MODEL);
        info.setClientLang(Locale.getDefault().getLanguage());
        info.setClientOS("android");
        info.setLoginIp(loginIp);
        info.setProductID(context.getPackageName());
        info.setProductVersion(currentVersion);
        return info;
    }

    /**
     * Every request passes through here: work is subscribed on the io pool, results are observed
     * on the main thread, and an error becomes a null answer under the same id, so listeners must
     * check for null.
     */
    private <T> void send(Observable<T> request, final String requestId) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T answer) {
                        listener.onResponse(requestId, answer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        listener.onResponse(requestId, null);
                    }
                });
    }
}
