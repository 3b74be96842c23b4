/*
 * Routes string commands with JSON arguments from the host engine to AdMob banner, interstitial,
 * native and rewarded placements, keyed by placement name. The "init" command builds one container
 * or wrapper per placement from a config object on the UI thread, and later commands cache, show,
 * hide or query those placements. Commands that change state post their work with runOnUiThread
 * and return at once. Queries such as readiness, banner size and native view binding wait on
 * UIWithResultDeadlock for a result. Every ad request comes from buildAdRequest, which applies the
 * tracking flag and the test device list. The native and rewarded maps and the expiration flag are
 * static, so each constructor call replaces the maps for all instances.
 */
package org.ralnevo.lib.admob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.CallWithResult;
import org.ralnevo.lib.core.UIWithResultDeadlock;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_Admob implements ralnevo_plugin {

    /**
     * Tag used for the warnings this class writes to the Android log.
     */
    public final static String TAG = "admob";

    /**
     * Interval between native ad expiration sweeps, 3610 seconds. That is ten seconds more than
     * the one hour age limit checked in expireNativeAds.
     */
    private final long checkIntervalMs = 3610L * 1000;

    /**
     * Key returned by getName, identifying this plugin to the host.
     */
    public static String SDK_KEY = "admob";

    /**
     * When null, the runTestSuite command does nothing and callCommand still returns true.
     */
    public static IAdmobTestSuite testSuite;

    private String appId;

    /**
     * Grows as loadPlacements runs and is attached to the crash report sent when getBannerAd asks
     * for an unknown banner.
     */
    private String initLog = "";

    /**
     * Cached SMART_BANNER height in pixels, -1 until first measured. It is shared by every banner
     * placement, because the measurement depends only on the activity.
     */
    int bannerHeight = -1;

    int bannerWidth = -1;

    /**
     * Banners in placements
     */
    private ConcurrentHashMap<String, ralnevo_Banner_Ad_Container> banners;

    /**
     * Interstitials in placements
     */
    private ConcurrentLinkedQueue<InterstitialAdWrapper> interstitials;

    /**
     * Native Ads in placements
     */
    private static ConcurrentHashMap<String, ralnevo_Native_Ad_Container> nativeAds;

    /**
     * Created by startExpirationCheck and reused by the self-reposting sweep runnable.
     */
    private Handler handler;

    // Rewarded ads in placements
    private static ConcurrentHashMap<String, RewardedVideoAd> rewardedAds;

    /**
     * Static and never cleared here, so at most one sweep chain is started per process, even
     * across repeated init calls or new instances.
     */
    private static boolean expirationCheckStarted;

    private ConcurrentLinkedDeque<String> testDevices;

    /**
     * Receives the tracking flag and every lifecycle callback forwarded by this plugin, in the
     * order they were added.
     */
    List<IAdmobAdapter> adapters;

    public ralnevo_Admob() {

        banners = new ConcurrentHashMap<>();
        interstitials = new ConcurrentLinkedQueue<>();
        nativeAds = new ConcurrentHashMap<>();
        rewardedAds = new ConcurrentHashMap<>();

        testDevices = new ConcurrentLinkedDeque<>();
        adapters = new ArrayList<>();
    }

    @Override
    public String getName() {
        return SDK_KEY;
    }

    @Override
    public void init(Activity activity) {


    }

    @Override
    public boolean callCommand(String command, JSONObject arguments, JSONObject returnValue) {
        try {
            if (command.equals("init")) {
                return initAsync(arguments.getJSONObject("config"));
            } else if (command.equals("setTestDevices")) {
                return setTestDevices(arguments.getJSONArray("devices"));
            } else if (command.equals("cacheAd")) {
                return cacheAdAsync(arguments.getString("name"));
            } else if (command.equals("showAd")) {
                String name = arguments.getString("name");
                // log_name is optional. An empty string makes showAd log the placement name
                // instead.
                if (arguments.has("log_name")) {
                    return showAdAsync(name, arguments.getString("log_name"));
                } else {
                    return showAdAsync(name, "");
                }
            } else if (command.equals("hideAd")) {
                return hideAdAsync(arguments.getString("name"));
            } else if (command.equals("isReady")) {
                returnValue.put("is_ready", isAdReady(arguments.getString("name")));
            } else if (command.equals("bannerSize")) {

                String bannerName = arguments.getString("name");

                returnValue.put("width", getBannerWidth(bannerName));
                returnValue.put("height", getBannerHeight(bannerName));

            } else if (command.equals("setAppVolume")) {
                MobileAds.setAppVolume((float) arguments.getDouble("volume"));

            } else if (command.equals("setAppMuted")) {
                MobileAds.setAppMuted(arguments.getBoolean("muted"));

            } else if (command.equals("getVersion")) {
                returnValue.put("version", getSdkVersion());

            } else if (command.equals("createNativeAd")) {
                returnValue.put("id", createNativeAd(arguments.getString("placement_id")));

            } else if (command.equals("runTestSuite")) {
                // Without a test suite this branch falls through to the final return true.
                if (testSuite != null) {
                    return runTestSuite();
                }
            } else if (command.equals("enableTracking")) {

                setTrackingEnabled(arguments.getBoolean("enable"));
                return true;
            } else if (command.equals("getBannerAd")) {

                String bannerName = arguments.getString("name");

                // -1 is returned to the caller when the name is not a registered banner.
                int bannerViewId = -1;

                if (banners.containsKey(bannerName)) {
                    bannerViewId = banners.get(bannerName).getViewId();
                    // A found banner is also made visible, asynchronously on the UI thread.
                    setBannerVisibility(true, bannerName);
                } else {

                    // The miss is reported with the registered banner names, the interstitial
                    // wrappers joined by their string form, and the init log, to help trace
                    // placement names that never registered.
                    String bannerNames = TextUtils.join(", ",
                            ((AbstractMap<String, ralnevo_Banner_Ad_Container>) banners).keySet());
                    String interstitialNames = TextUtils.join(", ", interstitials);
                    Crashlytics.logException(new RuntimeException("Banner " + bannerName + " not found.\n" +
                            "Banners: " + bannerNames + "\n" +
                            "Interstitals: " + interstitialNames + "\n" +
                            "START OF INIT MSG:\n" + initLog));

                }
                returnValue.put("id", bannerViewId);

            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registers each placement in config.placements under its name and returns false at the first
     * JSON error. Placements parsed before the error stay registered. initAsync ignores the
     * result, so failures show up only in the log and in initLog.
     */
    private boolean loadPlacements(JSONObject config) {

        initLog += "init started\n";
        try {
            JSONObject placementsJson = config.getJSONObject("placements");
            Iterator<String> iter = placementsJson.keys();

            while (iter.hasNext()) {

                String placementName = iter.next();

                JSONObject placement = placementsJson.getJSONObject(placementName);
                String adType = placement.getString("type");
                String adId = placement.getString("id");
                // appid is read and MobileAds.initialize is called once per placement. An empty
                // placements object therefore skips both.
                appId = config.getString("appid");
                initLog += "Admob init appid " + appId + "\n";
                MobileAds.initialize(ralnevo.getActivity(), appId);

                if (adType.equals("banner")) {

                    banners.put(placementName, new ralnevo_Banner_Ad_Container(adId, placementName, this));
                    initLog += "banner added " + placementName + "\n";

                } else if (adType.equals("interstitial")) {

                    // Several placement names may correspond to one ad id
                    boolean found = false;
                    // Example: placements "menu" and "level_end" that both use ad id X share one
                    // wrapper holding both names. Loading or showing either name uses the same
                    // interstitial ad.
                    for (InterstitialAdWrapper i : interstitials) {
                        if (i.adId.equals(adId)) {
                            i.addPlacement(placementName);
                            found = true;
                        }
                    }

                    if (!found) {
                        interstitials.add(new InterstitialAdWrapper(adId, placementName));
                    }
                    initLog += "interstitial added " + placementName + "\n";

                } else if (adType.equals("native")) {

                    nativeAds.put(placementName, new ralnevo_Native_Ad_Container(adId, placementName));

                    // Only the first native placement starts the sweep, which covers every entry
                    // in the shared map.
                    if (!expirationCheckStarted) {

                        expirationCheckStarted = true;
                        startExpirationCheck();
                    }

                } else if (adType.equals("rewarded")) {

                    // Rewarded ad

                    RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(ralnevo.getActivity());

                    // The listener gets the placement name, ad id, this plugin and the ad itself.
                    // The first load starts right away, so rewarded ads need no cacheAd call.
                    rewardedAd.setRewardedVideoAdListener(new ralnevo_Admob_Rewarded_AdListener(placementName, adId, this, rewardedAd));
                    rewardedAds.put(placementName, rewardedAd);
                    loadRewardedAd(placementName, adId);
                    initLog += "rewarded added " + placementName + "\n";
                }
            }

        } catch (JSONException e) {

            initLog += "[ralnevo_Admob] Configuration error. Error: " + e.toString() + "\n";
            Log.d("cocos2d-x", "[ralnevo_Admob] Configuration error. Error: " + e.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns -1 for unknown names. Otherwise it stores the view id on the container and returns
     * it. createNativeAd calls it only for loaded ads.
     */
    public int bindNativeView(final String adName) {

        ralnevo_Native_Ad_Container adContainer = nativeAds.get(adName);
        if (adContainer == null) return -1;
        adContainer.viewId = ralnevo.bindNativeView(adContainer.nativeAd, adName, adContainer);

        return adContainer.viewId;
    }

    private boolean setTestDevices(JSONArray devices) {

        // Clearing first replaces the list rather than merging into it. A parse error partway
        // leaves only the devices read so far.
        testDevices.clear();

        try {
            for (int i = 0; i < devices.length(); ++i) {

                testDevices.push(devices.getString(i));
            }
        } catch (JSONException e) {

            Log.e("cocos2d-x", "[ralnevo_admob] Error parsing test devices list. Error: " + e.getMessage());
            return false;
        }

        return true;
    }


    private boolean trackingEnabled = true;

    /**
     * Method that constructs an ad request builder (for banner, interstitial, native and rewarded ads)
     * @return AdRequest builder that is ready to build
     */
    protected AdRequest.Builder buildAdRequest() {

        AdRequest.Builder adRequestBuilder;

        // With tracking off, the "npa" = "1" extra is attached for the AdMob adapter, which
        // requests non-personalized ads.
        if (trackingEnabled) {

            adRequestBuilder = new AdRequest.Builder();

        } else {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            Log.d("cocos2d-x", "ralnevo_admob] build request - enable Tracking: false");

            adRequestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        // Iterates over a snapshot because setTestDevices may clear testDevices from the command
        // thread while this runs.
        for (String deviceId : new ArrayList<>(testDevices)) { adRequestBuilder.addTestDevice(deviceId); }

        return adRequestBuilder;
    }

    // True if the ad has been cached
    private boolean cacheAd(String adName) {

        // Lookup order is banners, then interstitials, then native ads. Rewarded names return
        // false here, because they load at init and through loadRewardedAd. cacheAdAsync ignores
        // the result.
        if (banners.containsKey(adName)) {

            banners.get(adName).load();
            return true;
        }

        for (InterstitialAdWrapper i : interstitials) {
            if (i.hasPlacement(adName)) {
                // The load is on the shared wrapper, so it serves every placement name mapped to
                // that ad id.
                i.interstitialAd.loadAd(buildAdRequest().build());
                return true;
            }
        }

        if (nativeAds.containsKey(adName)) {

            // The first request goes through the container's adLoader, and later calls use reload.
            if (!nativeAds.get(adName).loaded) {

                nativeAds.get(adName).adLoader.loadAd(buildAdRequest().build());
            } else {

                nativeAds.get(adName).reload();
            }

            return true;
        }

        return false;
    }

    // True if the ad has been displayed
    private boolean showAd(String adName, String adLocation) {

        // Banners are just made visible. An interstitial is shown only once loaded; if it is not
        // loaded, the search goes on to other wrappers and then to rewarded ads.
        if (banners.containsKey(adName)) {

            banners.get(adName).setVisible(true);
            return true;
        }

        for (InterstitialAdWrapper i : interstitials) {

            if (i.hasPlacement(adName) && i.interstitialAd.isLoaded()) {

                if (!adLocation.isEmpty()) {

                    // The log name is the caller's location when given, else the placement name.
                    i.listener.setLogName(adLocation);
                } else {

                    i.listener.setLogName(adName);
                }

                // One listener serves every name on the wrapper, so the most recently shown name
                // is the one reported.
                i.listener.setAdName(adName); // Save current interstitial name, for listener to report it upon dismissal

                i.interstitialAd.show();
                return true;
            }
        }

        // Attempt to display rewarded ad
        if (rewardedAds.containsKey(adName)) {

            RewardedVideoAd rewardedAd = rewardedAds.get(adName);

            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
            }

            // Returns true for any known rewarded name, even when nothing was shown because the ad
            // was not loaded.
            return true;
        }

        return false;
    }

    // True if the placement is a banner
    private boolean hideAd(String adName) {

        if (banners.containsKey(adName)) {

            banners.get(adName).setVisible(false);
            return true;
        }

        return false;
    }

    // True if ready
    private boolean isReady(String adName) {

        // Banners are not checked, so a banner name reports false. An interstitial name reports
        // whether its shared ad is loaded.
        for (InterstitialAdWrapper i : interstitials) {
            if (i.hasPlacement(adName)) return i.interstitialAd.isLoaded();
        }

        if (nativeAds.containsKey(adName)) {

            return nativeAds.get(adName).loaded;
        }

        if (rewardedAds.containsKey(adName)) {

            return rewardedAds.get(adName).isLoaded();
        }

        return false;
    }

    private int measureBannerWidth(String adName) {

        // The width depends only on the activity, not on the placement. It is stored in the shared
        // cache so later getBannerWidth calls skip measuring.
        if (banners.containsKey(adName)) {
            bannerWidth = AdSize.SMART_BANNER.getWidthInPixels(ralnevo.getActivity());
            return bannerWidth;
        }

        return 0;
    }

    private int measureBannerHeight(String adName) {

        if (banners.containsKey(adName)) {
            bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(ralnevo.getActivity());
            return bannerHeight;
        }

        return 0;
    }

    /**
     * Async versions run the work on the UI thread.
     */

    private boolean initAsync(final JSONObject config) {

        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadPlacements(config);
            }
        });

        return true;
    }

    private boolean cacheAdAsync(final String adName) {

        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cacheAd(adName);
            }
        });

        return true;
    }

    private boolean showAdAsync(final String adName, final String location) {

        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAd(adName, location);
            }
        });

        return true;
    }

    private boolean hideAdAsync(final String adName) {

        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                hideAd(adName);
            }
        });

        return true;
    }

    private int getBannerWidth(final String adName) {

        // The cache is used only for a known banner name. Unknown names are measured and get 0,
        // which leaves the cache unchanged.
        if (banners.containsKey(adName) && bannerWidth > 0) return bannerWidth;

        UIWithResultDeadlock<Integer> w = new UIWithResultDeadlock<>(new CallWithResult() {
            @Override
            public Object call() {
                return measureWidth();
            }

            public Integer measureWidth() {
                return measureBannerWidth(adName);
            }
        });
        Integer width = w.getResult();
        // A null result from UIWithResultDeadlock becomes 0.
        return width == null ? 0 : width;
    }

    private int getBannerHeight(final String adName) {

        // Same caching rule as getBannerWidth, applied to the height cache.
        if (banners.containsKey(adName) && bannerHeight > 0) return bannerHeight;

        UIWithResultDeadlock<Integer> h = new UIWithResultDeadlock<>(new CallWithResult() {
            @Override
            public Object call() {
                return measureHeight();
            }

            public Integer measureHeight() {
                return measureBannerHeight(adName);
            }
        });
        Integer height = h.getResult();
        return height == null ? 0 : height;
    }

    private boolean isAdReady(final String adName) {

        UIWithResultDeadlock<Boolean> r = new UIWithResultDeadlock<>(new CallWithResult() {
            @Override
            public Object call() {
                return checkReady();
            }

            public Boolean checkReady() {
                return isReady(adName);
            }
        });
        Boolean ready = r.getResult();
        // A null result is treated as not ready.
        return ready == null ? false : ready;
    }

    private int createNativeAd(final String placementId) {

        UIWithResultDeadlock<Integer> r = new UIWithResultDeadlock<>(new CallWithResult() {
            @Override
            public Object call() {
                return bindLayout();
            }

            public Integer bindLayout() {

                // Unknown placement ids and unloaded ads give -1.
                if (nativeAds.containsKey(placementId) && nativeAds.get(placementId).loaded) {

                    return bindNativeView(placementId);
                } else {

                    Log.w(TAG, "ad not loaded cant bind layout if ad not yet loaded");
                }

                return -1;
            }
        });

        Integer bindResult = r.getResult();
        // A null result becomes -1, the same value as an unloaded or unknown native ad.
        return bindResult == null ? -1 : bindResult;
    }

    /**
     * The flag affects only requests built after this call, and each adapter is told the new
     * value.
     */
    private void setTrackingEnabled(boolean enable) {

        trackingEnabled = enable;
        for (IAdmobAdapter adapter : adapters) adapter.setTrackingEnabled(enable);
    }


    private boolean runTestSuite() {

        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchTestSuite(appId);
            }
        });

        return true;
    }

    /**
     * Uses appId from the last init, which is null if no placements have been loaded yet.
     */
    private boolean launchTestSuite(String appId) {

        testSuite.run(appId);
        return true;
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Precondition: name must be a registered banner, because the lookup inside the runnable is
     * not checked. getBannerAd checks this before calling.
     */
    protected boolean setBannerVisibility(final boolean visible, final String name) {

        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                banners.get(name).setVisible(visible);
            }
        });
        return true;
    }

    @Override
    public void onStart() {

        // Lifecycle callbacks are only forwarded to adapters. The ads here are not paused or
        // resumed by this class.
        for (IAdmobAdapter adapter : adapters) adapter.onStart();
    }

    @Override
    public void onStop() {

        for (IAdmobAdapter adapter : adapters) adapter.onStop();
    }

    @Override
    public void onResume() {

        for (IAdmobAdapter adapter : adapters) adapter.onResume();
    }

    @Override
    public void onPause() {

        for (IAdmobAdapter adapter : adapters) adapter.onPause();
    }

    @Override
    public boolean onBackPressed() {

        for (IAdmobAdapter adapter : adapters) adapter.onBackPressed();

        // Always false, so the back press is never consumed by this plugin, whatever the adapters
        // do.
        return false;
    }


    @Override
    public void onDestroy() {

        // Only banner views are destroyed here. Interstitial, native and rewarded objects are left
        // as they are.
        for (ralnevo_Banner_Ad_Container bannerView : banners.values()) {

            if (bannerView.getAdView() != null) {

                bannerView.getAdView().destroy();
            }
        }

        for (IAdmobAdapter adapter : adapters) adapter.onDestroy();
    }

    public void addAdapter(IAdmobAdapter adapter) {

        adapters.add(adapter);
    }


    private void startExpirationCheck() {

        try {
            // A Handler built with no arguments binds to the calling thread's looper. Because
            // loadPlacements runs on the UI thread, the sweeps run there too.
            handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    expireNativeAds();
                    // The runnable reposts itself after each sweep, so sweeps repeat every
                    // checkIntervalMs for the life of the looper.
                    handler.postDelayed(this, checkIntervalMs);
                }

            }, checkIntervalMs);

        } catch (Exception e) {
            Log.w(TAG, "Exception in startAdsExpirationCheck: " + e.getMessage());
        }
    }

    // Reloads native ads that were loaded more than an hour ago
    private void expireNativeAds() {

        Iterator<Map.Entry<String, ralnevo_Native_Ad_Container>> nativeIterator =
                nativeAds.entrySet().iterator();

        while (nativeIterator.hasNext()) {

            Map.Entry<String, ralnevo_Native_Ad_Container> entry = nativeIterator.next();
            ralnevo_Native_Ad_Container adData = entry.getValue();

            // A loadTime of 0 means the ad has never loaded, so it is skipped. Example: an ad
            // loaded at time T is 3610 s old at the next sweep, which is more than 3600 s, so it
            // is reloaded.
            if (adData.loadTime != 0L &&
                    (System.currentTimeMillis() - adData.loadTime) > 3600 * 1000) {

                adData.reload();
            }
        }
    }

    protected void loadRewardedAd(String placementName, String placementId) {

        // Names that are not registered as rewarded placements are ignored silently. The request
        // carries the current tracking and test device settings.
        if (rewardedAds.containsKey(placementName)) {

            rewardedAds.get(placementName).loadAd(placementId, buildAdRequest().build());
        }
    }

    private String getSdkVersion() {
        // A fixed string answers the getVersion command; the SDK itself is not queried.
        return "11.0.2";
    }
}
