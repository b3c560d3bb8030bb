/*
 * Decides whether to show a review prompt and reports the outcome through ResultCallback. start
 * records the first-run time, then builds an AppConfig whose listener routes each finished request
 * by id. An IP upload leads to proceed, a config response leads to checkVersion and then to
 * dispatch or proceed, and a plugin-info response ends the chain. proceed opens the dialog through
 * showRatingDialog, whose buttons reach notifyResult, which either calls back at once or first
 * requests plugin info. Timestamps live in the "apppp" preferences, and the static flags are
 * shared by every instance in the process.
 */
package com.pelvabex.createbyai.ccnicegreate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelvabex.createbyai.ccnicegreate.http.NetworkChecker;
import com.pelvabex.createbyai.ccnicegreate.http.RequestHandle;
import com.pelvabex.createbyai.ccnicegreate.http.callback.ResponseListener;
import com.pelvabex.createbyai.size.http.ApiUrls;

public class RatingManager {
    public interface ResultCallback {
        /**
         * ratingShown is the result of shouldShowRating, and pInfoResp is the plugin-info
         * response, or null when that request was not made.
         */
        void onResult(boolean ratingShown, int appReviewForceView, String reviewUrl, Object pInfoResp);
    }

    private static RatingManager instance = null;
    /**
     * Set by start, and buildUrl reads the package name and version code from it, so start must
     * run before any result is built.
     */
    private Context activity;
    private AppConfig config;
    /**
     * Static, so the dialog is shown at most once per process no matter how many managers are
     * created.
     */
    public static boolean dialogShown = false;
    public static boolean ratingShown = false;
    /**
     * Passed to requestPluginInfo when notifyResult defers the result.
     */
    public static int startCount = 1;
    /**
     * Read once at construction. When true, shouldShowRating always returns true and dispatch
     * returns false, so no config request is sent.
     */
    private boolean isBlocked = ApiUrls.isReady();

    public static RatingManager newInstance() {
        return new RatingManager();
    }

    public long getInstallTime(Context context) {
        return getPrefs(context).getLong("app_iniinin", 0L);
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("apppp", Context.MODE_PRIVATE);
    }

    public void saveInstallTime(Context context) {
        getPrefs(context).edit()
            .putLong("app_iniinin", System.currentTimeMillis())
            .apply();
    }

    public void saveLastRefreshNow(Context context) {
        getPrefs(context).edit()
            .putLong("last_refresh_time", System.currentTimeMillis())
            .apply();
    }

    public void saveLastRefreshTime(Context context, long v) {
        getPrefs(context).edit()
            .putLong("last_refresh_time", v)
            .apply();
    }

    public long getLastRefreshTime(Context context) {
        return getPrefs(context).getLong("last_refresh_time", 0L);
    }

    /**
     * A stored value of 0 means first run. Otherwise, with a 3-day interval, the threshold is 3 ×
     * 86,400,000 = 259,200,000 ms since the last refresh.
     */
    public boolean shouldRefresh(Context context) {
        long lastRefreshTime = getLastRefreshTime(context);
        if (lastRefreshTime <= 0L) {
            return true;
        }
        float diff = System.currentTimeMillis() - lastRefreshTime;
        if (diff >= config.getRefreshIntervalDays() * DateUtils.DAY_IN_MILLIS) {
            return true;
        }
        return false;
    }

    /**
     * Returns the AppConfig as a handle when a network refresh begins, or null after calling the
     * callback synchronously.
     */
    public RequestHandle start(final Activity activity, final ResultCallback callback) {
        this.activity = activity;
        long installTime = getInstallTime(activity);
        // The first-launch time is written only once, so later starts keep the original value that
        // isInstallExpired measures from.
        if (installTime <= 0L) {
            saveInstallTime(activity);
        }
        config = new AppConfig(activity, new ResponseListener() {
            @Override
            public void onResponse(String requestId, Object obj) {
                try {
                    switch (requestId) {
                        case "CORE_UPLOAD_IP_INFO":
                            // A null upload result clears the pending-update flag before the flow
                            // continues to the dialog.
                            if (obj == null) {
                                config.setPendingUpdate(false);
                            }
                            proceed(activity, callback);
                            break;
                        case "CFG":
                            // A non-null config is checked against the installed version, while a
                            // failed fetch skips straight to the dialog decision.
                            if (obj != null) {
                                checkVersion(activity, config, callback);
                            } else {
                                proceed(activity, callback);
                            }
                            break;
                        // Final step after notifyResult has asked for plugin info; its response is
                        // handed to the caller.
                        case "GET_PP_sINFO":
                            callback.onResult(shouldShowRating(activity), config.getReviewForceView(), buildUrl(), obj);
                            break;
                    }
                    return;
                } catch (Exception e) {
                    // Exceptions are only printed, so the callback may never fire in that case.
                    e.printStackTrace();
                }
            }
        });
        // When offline or still inside the refresh interval, the callback gets values from the
        // stored config right away and no dialog is shown.
        boolean connected = NetworkChecker.isNetworkAvailable(activity);
        if (connected && shouldRefresh(activity)) {
            config.start();
            return config;
        }

        callback.onResult(shouldShowRating(activity), config.getReviewForceView(), buildUrl(), null);
        return null;
    }

    /**
     * Returns "" when the package lookup fails, so checkVersion then sees a mismatch with any
     * non-empty latest version.
     */
    static String getVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pInfo != null) {
                return pInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private long getVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pInfo != null) {
                // API 28 and later expose the long version code, and older releases only have the
                // int field. The method returns -1 when the lookup fails.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return pInfo.getLongVersionCode();
                } else {
                    return pInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * A non-empty latest version that differs from the installed one stamps the refresh time to
     * now, so shouldRefresh waits a full interval. A matching or absent version clears the
     * pending-update flag. If dispatch does not take over the flow, the dialog decision runs
     * directly.
     */
    private void checkVersion(final Activity activity, AppConfig appConfig, final ResultCallback callback) {
        String currentVersion = getVersionName(activity);
        String latestVersion = appConfig.getLatestVersion();
        if (!TextUtils.isEmpty(latestVersion)) {
            if (!TextUtils.equals(currentVersion, latestVersion)) {
                saveLastRefreshNow(activity);
            } else {
                appConfig.setPendingUpdate(false);
            }
        } else {
            appConfig.setPendingUpdate(false);
        }
        boolean dispatched = dispatch(currentVersion, latestVersion, appConfig);
        if (!dispatched) {
            proceed(activity, callback);
        }
    }

    private void showRatingDialog(final Activity activity, final ResultCallback callback, final boolean ratingShown) {
        try {
            boolean appReviewStatic = config.isAppReviewStatic();
            String appReviewMessage = config.getAppReviewMessage();
            final String pId = config.getReviewPackageId();

            // dialogShown is set before show(), so a second pass through this method skips the
            // dialog and reports the result directly.
            if (appReviewStatic && !dialogShown) {
                dialogShown = true;
                new AlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessage(appReviewMessage)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) {
                                notifyResult(callback, ratingShown);
                            }
                            try {
                                // A value starting with "http" is opened as a full link. Anything
                                // else is treated as a package id: the market scheme is tried
                                // first, then the web store page.
                                if (pId.startsWith("http")) {
                                    openUrl(activity, "", pId, "");
                                } else {
                                    try {
                                        if (!tryOpenUrl(activity, "", "market://details?id=" + pId, "")) {
                                            tryOpenUrl(activity, "", "https://play.google.com/store/apps/details?id=" + pId, "");
                                        }

                                    } catch (ActivityNotFoundException un) {
                                        tryOpenUrl(activity, "", "https://play.google.com/store/apps/details?id=" + pId, "");
                                    }
                                }
                                // Set only when no exception escaped the open attempts above.
                                RatingManager.ratingShown = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callback != null) {
                                notifyResult(callback, ratingShown);
                            }
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            } else {
                if (callback != null) {
                    notifyResult(callback, ratingShown);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When a rating was due and the force-view flag is not 1, the result is deferred:
     * requestPluginInfo is sent and the answer arrives in the GET_PP_sINFO case. Otherwise the
     * callback fires now with a null response.
     */
    private void notifyResult(ResultCallback callback, boolean ratingShown) {
        try {
            int flag = config.getReviewForceView();
            if (ratingShown && flag != 1) {
                config.requestPluginInfo(startCount);
            } else {
                callback.onResult(ratingShown, flag, buildUrl(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the stored Base64 review URL and appends product and version query parameters with
     * the right separator. For example, "a/b" becomes "a/b?productId=pkg&version=12", "a/b?x=1"
     * gets "&" before the parameters, and "a/b?" gets none. An empty decoded value is returned as
     * "".
     */
    private String buildUrl() {
        String url = decodeString(config.getEncodedReviewUrl());
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (!url.endsWith("?")) {
                    url = url + "&";
                }
            } else {
                url = url + "?";
            }
            return url + "productId=" + activity.getPackageName() + "&version=" + getVersionCode(activity);
        }
        return url;
    }

    /**
     * True when rating is enabled and the install is old enough, or when isBlocked is set. Any
     * exception yields false.
     */
    private boolean shouldShowRating(Activity activity) {
        try {
            boolean ratingEnable = config.isRatingEnabled();
            boolean isExpired = isInstallExpired(activity);
            return (ratingEnable && isExpired) || isBlocked;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void proceed(Activity activity, ResultCallback callback) {
        showRatingDialog(activity, callback, shouldShowRating(activity));
    }

    /**
     * Returns true once a config request or cache load has been issued, meaning those calls now
     * drive the flow. It returns false when the config is null or isBlocked is set.
     */
    private boolean dispatch(String currentVersion, String latestVersion, AppConfig appConfig) {
        if (appConfig == null) {
            return false;
        }
        if (!isBlocked) {
            // With no cached config, or with a stale one, a network request is made. Otherwise the
            // cache is loaded.
            if (TextUtils.isEmpty(appConfig.getCachedConfig())) {
                appConfig.requestConfig(true, currentVersion, latestVersion);
            } else {
                if (isRefreshDue()) {
                    appConfig.requestConfig(true, currentVersion, latestVersion);
                } else {
                    appConfig.loadCachedConfig(currentVersion, latestVersion);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Works like shouldRefresh, but uses the last config time and the config interval instead.
     */
    private boolean isRefreshDue() {
        long lastConfigTime = config.getLastConfigTime();
        if (lastConfigTime <= 0L) {
            return true;
        }
        float diff = System.currentTimeMillis() - lastConfigTime;
        if (diff >= config.getConfigIntervalDays() * DateUtils.DAY_IN_MILLIS) {
            return true;
        }
        return false;
    }

    /**
     * A missing install time is saved as now, so the duration is 0 and the result is true only if
     * the delay is 0 days or less. With a 2-day delay, an install 3 days old gives 259,200,000 ≥
     * 172,800,000, which is true.
     */
    public boolean isInstallExpired(Context context) {
        long installTime = getInstallTime(context);
        if (installTime <= 0L) {
            installTime = System.currentTimeMillis();
            saveInstallTime(context);
        }
        double duration = System.currentTimeMillis() - installTime;
        if (duration >= config.getRatingDelayDays() * DateUtils.DAY_IN_MILLIS) {
            return true;
        }
        return false;
    }

    /**
     * Checks for a resolving activity before launching and shows a toast when none exists or the
     * launch fails, so the caller never sees an error.
     */
    public static void openUrl(Activity activity, String pkgname, String url, String type) {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri u = Uri.parse(url);
        if (TextUtils.isEmpty(type)) {
            intent.setData(u);
        } else {
            intent.setDataAndType(u, type);
        }

        if (!TextUtils.isEmpty(pkgname)) {
            intent.setPackage(pkgname);
        }

        ResolveInfo resolve = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolve != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "Something wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Something wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike openUrl, shows no toast and returns false when nothing resolves, so the caller can
     * try another URL. An ActivityNotFoundException from startActivity propagates to the caller.
     */
    public static boolean tryOpenUrl(Activity activity, String pkgname, String url, String type) {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri u = Uri.parse(url);
        if (TextUtils.isEmpty(type)) {
            intent.setData(u);
        } else {
            intent.setDataAndType(u, type);
        }

        if (!TextUtils.isEmpty(pkgname)) {
            intent.setPackage(pkgname);
        }

        ResolveInfo resolve = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolve != null) {
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Null or empty input returns "". Otherwise the text is decoded as NO_WRAP Base64 and the
     * bytes are read in the platform default charset. Malformed input throws
     * IllegalArgumentException from Base64.decode.
     */
    public static String decodeString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return new String(decodeBytes(text.getBytes()));
    }

    public static byte[] decodeBytes(byte[] bytes) {
        return Base64.decode(bytes, Base64.NO_WRAP);
    }
}
