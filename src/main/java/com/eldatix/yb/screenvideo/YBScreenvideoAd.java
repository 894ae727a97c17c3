/*
 * Loads and shows a full-screen video ad for one ad scene through a singleton. loadScreenvideoAd
 * signs the appid, scene id and SDK version with the app secret, fetches the scene config over
 * Retrofit, checks a per-day cap and a minimum interval, and then hands the first usable toutiao
 * config to loadCsjScreenvideoAd. A loaded ad is stored in CacheManager under a fixed key, and the
 * static type is set to "1". isCache and showScreenVideoAd read that pair, so a load must come
 * before a show. The daily counter and the last-load time change only after the video reports it
 * is cached.
 */
package com.eldatix.yb.screenvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.eldatix.yb.adinterface.ScreenVideoListener;
import com.eldatix.yb.bean.VideoInfo;
import com.eldatix.yb.base.YBSdk;
import com.eldatix.yb.cache.CacheManager;
import com.eldatix.yb.network.ApiService;
import com.eldatix.yb.network.ApiError;
import com.eldatix.yb.network.ErrorObserver;
import com.eldatix.yb.network.RetrofitClient;
import com.eldatix.yb.report.AdReporter;
import com.eldatix.yb.utils.DateUtils;
import com.eldatix.yb.utils.SignUtils;
import com.eldatix.yb.utils.SpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.HashMap;
import java.util.List;

public class YBScreenvideoAd {
    private static final String TAG = "YBScreenvideoAd";

    /**
     * Created eagerly, so every caller shares this one instance, along with its time and
     * mttFullVideoAd fields.
     */
    private static YBScreenvideoAd screenvideoAd = new YBScreenvideoAd();
    /**
     * Records which platform's ad is waiting: "1" after a toutiao load and null after a show. Both
     * isCache and showScreenVideoAd test this field before they look in the cache.
     */
    private static String type = "";

    private TTFullScreenVideoAd mttFullVideoAd;

    /**
     * Wall-clock millis of the last cached load, held only in memory. It starts at 0, so the first
     * interval check after process start sees a very large gap, while the daily counter in SpUtils
     * survives restarts.
     */
    private long time = 0;

    private YBScreenvideoAd() {
    }

    public static YBScreenvideoAd getInstance() {
        return screenvideoAd;
    }


    //加载全屏视频广告流程首先去校验场景ID
    public void loadScreenvideoAd(final Context context, final String appid, final String ad_scene_id, String app_secret, final boolean isLandscape, final ScreenVideoListener screenVideoListener) {
        // The flow is: fetch the scene config, check the daily cap and the minimum interval, then
        // load. Every outcome reaches screenVideoListener.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appid", appid);
        paramsMap.put("ad_scene_id", ad_scene_id);
        paramsMap.put("sdkVer", "1.2.6");

        // The signed map, not paramsMap, is what goes to getAdConfig.
        HashMap<String, String> sign = SignUtils.sign(paramsMap, app_secret);

        RetrofitClient retrofitClient = RetrofitClient.create(context, SpUtils.decode("aHR0cDovL2FwaS5seWludGVyZmFjZS5jb20vdjEuMC8="));
        Retrofit retrofit = retrofitClient
                .getRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);
        Observable<VideoInfo> observable = apiService.getAdConfig(sign);
        // The request runs on the io scheduler and the result is observed on the main thread, so
        // the listener calls in onNext and onError happen there.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<VideoInfo>(context) {
                    @Override
                    public void onNext(VideoInfo videoInfo) {


                        // A response without data means the server matched nothing for this scene
                        // id.
                        if (videoInfo.getData() == null) {
                            screenVideoListener.onError("请检查场景id是否正确");
                        } else {
                            // Same stored day: the daily cap is checked first, then the interval.
                            // Example: maxShow 3 with a stored count of 3 gives the no-match
                            // error, while a count of 2 goes on to the interval test.
                            if (SpUtils.get(context, "screentoday") == DateUtils.today()) {
                                if (SpUtils.get(context, "screen") < videoInfo.getData().getMaxShow()) {


                                    // Seconds since the last cached load, rounded up. Example:
                                    // 4,200 ms ago gives 4.2, and ceil gives 5, which passes a
                                    // timeInterval of 5 but not 6.
                                    long intervals = (long) Math.ceil(((System.currentTimeMillis() - time) / 1000.0));   //毫秒转秒

                                    if (intervals >= videoInfo.getData().getTimeInterval()) {
                                        ScreenAd(videoInfo,context,appid,ad_scene_id,isLandscape, screenVideoListener);
                                    } else {
                                        screenVideoListener.onError("请勿频繁请求");
                                    }


                                } else {
                                    screenVideoListener.onError("没有匹配到广告");
                                }

                            } else {
                                // First request on a new day: a maxShow of 0 turns the scene off.
                                // Otherwise the counter is reset to 0 and the interval test is
                                // skipped. The stored day itself is rewritten only later, by
                                // interval().
                                if (videoInfo.getData().getMaxShow() == 0) {
                                    screenVideoListener.onError("没有匹配到广告");
                                } else {
                                    SpUtils.put(context,"screen",0);
                                    ScreenAd(videoInfo,context,appid,ad_scene_id,isLandscape, screenVideoListener);
                                }
                            }

                        }

                    }

                    @Override
                    public void onError(ApiError.ApiException e) {
                        // Every network or API failure becomes one generic message, and the
                        // exception detail is not passed to the caller.
                        screenVideoListener.onError("网络错误");
                    }

                });
    }

    private void ScreenAd(VideoInfo videoInfo, Context context, final String appid, final String ad_scene_id,final boolean isLandscape, final ScreenVideoListener screenVideoListener) {

        // Only the first entry with sort 1 and platform "toutiao" is loaded. If none matches,
        // nothing loads and the listener gets an error.
        List<VideoInfo.DataBean.ConfigsBean> configs = videoInfo.getData().getConfigs();

        // Entries for any platform other than toutiao are never loaded by this class, even when
        // they carry sort 1.
        for (VideoInfo.DataBean.ConfigsBean  bean:configs) {
            if (bean.getSort() == 1){
                if (bean.getPlatform().equals("toutiao")){
                    loadCsjScreenvideoAd(context,appid,ad_scene_id,bean.getAd_id(),isLandscape,screenVideoListener);
                    return;
                }
            }
        }
        screenVideoListener.onError("没有匹配到广告");

    }


    /**
     * 加载穿山甲全屏视频广告
     */
    private void loadCsjScreenvideoAd(final Context context, final String appid, final String ad_scene_id, String third_ad_id, final boolean isLandscape, final ScreenVideoListener screenVideoListener) {
        //加载全屏视频广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(third_ad_id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(isLandscape ? 2 : 1)
                .build();

        // A null from YBSdk.get() ends the request with an error before any ad slot is used.
        if (YBSdk.get() != null){
            YBSdk.get().createAdNative(context).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The SDK's error text is passed through unchanged, and then an event "2"
                    // report is sent.
                    screenVideoListener.onError(s);
                    AdReporter.report(context,appid,ad_scene_id,"2","toutiao","0");
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    // type and the cache entry are set at load time, so isCache can report true
                    // before onSuccess, which waits for onFullScreenVideoCached.
                    type = "1";
                    mttFullVideoAd = ttFullScreenVideoAd;
                    // The current time is stored with the ad, along with appid and scene id.
                    // isCache relies on CacheManager.isExpired for this key.
                    CacheManager.getInstance().put("chuangshanjiaScreen", ttFullScreenVideoAd,appid,ad_scene_id,String.valueOf(System.currentTimeMillis()));

                    // Show, bar click, close and completion each send a report with their own
                    // event code, and all but the bar click also reach the caller's listener.
                    // Skips do nothing.
                    mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            screenVideoListener.onVideoStart();
                            AdReporter.report(context,appid,ad_scene_id,"5","toutiao","0");
                        }
                        @Override
                        public void onAdVideoBarClick() {
                            AdReporter.report(context,appid,ad_scene_id,"4","toutiao","0");

                        }

                        @Override
                        public void onSkippedVideo() {

                        }

                        @Override
                        public void onAdClose() {
                            screenVideoListener.onAdClose();
                            AdReporter.report(context,appid,ad_scene_id,"11","toutiao","0");

                        }

                        @Override
                        public void onVideoComplete() {
                            screenVideoListener.onVideoComplete();
                            AdReporter.report(context,appid,ad_scene_id,"6","toutiao","0");
                        }
                    });

                }

                @Override
                public void onFullScreenVideoCached() {
                    // Success is signalled only once the video is cached. interval() then counts
                    // this load toward the daily cap, even if the ad is never shown.
                    screenVideoListener.onSuccess();
                    interval(context);
                    AdReporter.report(context,appid,ad_scene_id,"1","toutiao","0");
                }
            });
        }else {
            screenVideoListener.onError("SDK未初始化成功");
        }
    }


    public void showScreenVideoAd(final Activity activity) {

        // Only a toutiao ad (type "1") can be shown. Any other type, or no load at all, makes the
        // call do nothing and tells no listener.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("1")) {
                TTFullScreenVideoAd ScreenVideoAd = (TTFullScreenVideoAd) CacheManager.getInstance().get("chuangshanjiaScreen");
                if (ScreenVideoAd != null) {
                    // The show call is posted to the UI thread, but type is cleared and the cache
                    // entry removed right away on the calling thread. A second call before the
                    // next load therefore finds nothing.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ScreenVideoAd.showFullScreenVideoAd(activity);
                        }
                    });
                    type = null;
                    CacheManager.getInstance().remove("chuangshanjiaScreen");
                }
            }
        }


    }

    public boolean isCache() {
        // type is null after a show and empty before any load, and both mean no ad is ready.
        if (type==null || TextUtils.isEmpty(type)) {
            return false;

        }else {

            if (type.equals("1")) {
                Object o = CacheManager.getInstance().get("chuangshanjiaScreen");
                if (o != null) {

                    // An ad that is still cached but past its expiry counts as not ready. The
                    // entry is not removed here, so showScreenVideoAd can still find it.
                    if (CacheManager.getInstance().isExpired("chuangshanjiaScreen")) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }

            }else {
                return false;
            }

        }

    }


    private void interval(Context context) {
        // Runs from onFullScreenVideoCached. It rewrites today's date and adds one to whatever
        // count is stored. loadScreenvideoAd has already reset that count to 0 on a new day.
        time = System.currentTimeMillis();

        SpUtils.put(context,"screentoday", DateUtils.today());
        SpUtils.put(context,"screen", SpUtils.get(context,"screen") + 1);
    }

}
