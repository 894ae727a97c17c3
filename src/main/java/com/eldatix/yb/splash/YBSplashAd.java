/*
 * Loads a splash ad into the caller's FrameLayout, trying toutiao and gdt configs in turn.
 * loadSplashAd signs and fetches the scene config and applies a daily cap and a minimum-interval
 * check under the splash keys. SplashAd ranks the usable configs into msplash and starts rank 1.
 * When a loader fails, it looks up the next rank in msplash and starts the other platform's
 * loader, for at most three attempts. msplash, SplashSort, time and splashOrder are fields of a
 * singleton, so overlapping loads share them.
 */
package com.eldatix.yb.splash;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashOrder;
import com.qq.e.comm.util.AdError;
import com.eldatix.yb.adinterface.Splashlistener;
import com.eldatix.yb.bean.VideoInfo;
import com.eldatix.yb.base.YBSdk;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YBSplashAd {
    private static final String TAG = "YBSplashAd";

    /**
     * Created eagerly, so all callers share the ranking list and the interval state below.
     */
    private static YBSplashAd splashUtils = new YBSplashAd();
    /**
     * Millis of the last successful splash load, held only in memory. Its start value of 0 makes
     * the first interval after process start very large.
     */
    private long time = 0;

    /**
     * Set when each gdt fetch starts and read by onADDismissed. It keeps the order from the most
     * recent gdt attempt until the next attempt replaces it.
     */
    private SplashOrder splashOrder;

    /**
     * Last rank handed out by SplashAd.
     */
    private int SplashSort = 0;

    /**
     * Ranked toutiao and gdt configs for the current load. SplashAd fills it, and hasNext and the
     * fallback loops read it. It is cleared at the start of each SplashAd.
     */
    private List<VideoInfo.DataBean.ConfigsBean> msplash = new ArrayList<>();

    private YBSplashAd() {
    }

    public static YBSplashAd getInstance() {
        return splashUtils;
    }


    public void loadSplashAd(final Context context, final Activity activity, final String appid, final String ad_scene_id, String app_secret, final FrameLayout frameLayout, final Splashlistener splashlistener) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appid", appid);
        paramsMap.put("ad_scene_id", ad_scene_id);
        paramsMap.put("sdkVer", "1.2.6");

        HashMap<String, String> sign = SignUtils.sign(paramsMap, app_secret);

        RetrofitClient retrofitClient = RetrofitClient.create(context, SpUtils.decode("aHR0cDovL2FwaS5seWludGVyZmFjZS5jb20vdjEuMC8="));
        Retrofit retrofit = retrofitClient
                .getRetrofit();
        ApiService apiService = retrofit.create(ApiService.class);
        Observable<VideoInfo> observable = apiService.getAdConfig(sign);
        // Network work runs on io, and onNext and onError are observed on the main thread, where
        // the FrameLayout is later changed.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<VideoInfo>(context) {
                    @Override
                    public void onNext(VideoInfo videoInfo) {

                        if (videoInfo.getData() == null) {
                            splashlistener.onError("请检查场景id是否正确");
                        } else {
                            // Same stored day: the daily cap is checked first, then the interval.
                            // Example: maxShow 5 with a stored count of 5 gives the no-match
                            // error, and no ad network is asked.
                            if (SpUtils.get(context, "splashtoday") == DateUtils.today()) {
                                if (SpUtils.get(context, "splash") < videoInfo.getData().getMaxShow()) {


                                    // Seconds since the last success, rounded up. Example: 2,001
                                    // ms gives 2.001, and ceil gives 3.
                                    long intervals = (long) Math.ceil(((System.currentTimeMillis() - time) / 1000.0));   //毫秒转秒

                                    if (intervals >= videoInfo.getData().getTimeInterval()) {
                                        SplashAd(videoInfo, context, activity, appid, ad_scene_id, frameLayout, splashlistener);
                                    } else {
                                        splashlistener.onError("请勿频繁请求");
                                    }


                                } else {
                                    splashlistener.onError("没有匹配到广告");
                                }

                            } else {
                                if (videoInfo.getData().getMaxShow() == 0) {
                                    splashlistener.onError("没有匹配到广告");
                                } else {
                                    // New day: the counter is reset to 0 and the interval check is
                                    // skipped. The day key is written only on success, in
                                    // interval().
                                    SpUtils.put(context,"splash",0);
                                    SplashAd(videoInfo, context, activity, appid, ad_scene_id, frameLayout, splashlistener);
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(ApiError.ApiException e) {
                        // Every network or API failure reaches the caller as one generic message.
                        splashlistener.onError("网络错误");


                    }

                });
    }

    private void SplashAd(VideoInfo videoInfo, Context context, final Activity activity, final String appid, final String ad_scene_id, final FrameLayout frameLayout, Splashlistener splashlistener) {
        List<VideoInfo.DataBean.ConfigsBean> configs = videoInfo.getData().getConfigs();
        // Ranking restarts from 0 on every call, so ranks run 1..n over this response alone.
        SplashSort = 0;
        msplash.clear();
        // The server's sort values are overwritten in the beans themselves. Toutiao and gdt
        // entries get consecutive ranks in list order, and other platforms are dropped. Example:
        // [gdt, other, toutiao] becomes gdt at rank 1 and toutiao at rank 2.
        for (VideoInfo.DataBean.ConfigsBean bean : configs) {
            if (bean.getPlatform().equals("toutiao")) {
                SplashSort = SplashSort + 1;

                bean.setSort(SplashSort);

                msplash.add(bean);
            } else {
                if (bean.getPlatform().equals("gdt")) {
                    SplashSort = SplashSort + 1;

                    bean.setSort(SplashSort);
                    msplash.add(bean);
                }
            }


        }

        // The chain starts with rank 1 and count "1". An empty list loads nothing and gives an
        // error.
        if (msplash.isEmpty()) {
            splashlistener.onError("没有匹配到广告");
        }
        // When msplash is not empty, exactly one entry holds rank 1 and it is toutiao or gdt, so
        // exactly one loader starts here.
        for (VideoInfo.DataBean.ConfigsBean bean : msplash) {
            if (bean.getSort() == 1) {
                if (bean.getPlatform().equals("toutiao")) {

                    loadCsjSplashAd(context, activity, "1", appid, ad_scene_id, frameLayout, bean.getAd_id(), splashlistener);
                    break;

                } else {
                    if (bean.getPlatform().equals("gdt")) {

                        loadGdtSplashAd(context, activity, "1", appid, ad_scene_id, frameLayout, bean.getAppid(), bean.getAd_id(), splashlistener);
                        break;
                    }
                }
            }

        }
    }


    /**
     * 加载穿山甲的开屏广告
     */

    private void loadCsjSplashAd(final Context context, final Activity activity, final String count, final String appid, final String ad_scene_id, final FrameLayout frameLayout, String third_ad_id, final Splashlistener splashlistener) {
        // The 3000 passed to loadSplashAd below is the load timeout in milliseconds.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(third_ad_id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        if (YBSdk.get() != null){
            YBSdk.get().createAdNative(context).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @MainThread
                @Override
                public void onError(int i, String s) {

                    Log.e("YBSdk", "toutiao"+i+"=="+s);

                    AdReporter.report(context,appid,ad_scene_id,"2","toutiao","0");

                    // The fallback only looks at the next rank and only for gdt. If that rank is
                    // toutiao too, or missing, or this is rank 3, the chain ends with the error.
                    if (count.equals("3") || !hasNext(Integer.parseInt(count) + 1, "gdt")) {
                        splashlistener.onError(s);
                    } else {
                        // count is the rank of the attempt that just failed, as a string. Example:
                        // with [toutiao, gdt, toutiao], rank 1 fails and gdt starts with "2". If
                        // gdt fails, toutiao starts with "3", and that failure ends the chain.
                        if (count.equals("1")) {
                            for (VideoInfo.DataBean.ConfigsBean bean:msplash){
                                if (bean.getSort() == 2){
                                    if (bean.getPlatform().equals("gdt")){


                                        loadGdtSplashAd(context,activity,"2",appid,ad_scene_id,frameLayout,bean.getAppid(),bean.getAd_id(),splashlistener);


                                    }
                                }
                            }

                        } else {
                            if (count.equals("2")) {
                                for (VideoInfo.DataBean.ConfigsBean bean:msplash){
                                    if (bean.getSort() == 3){
                                        if (bean.getPlatform().equals("gdt")){


                                            loadGdtSplashAd(context,activity,"3",appid,ad_scene_id,frameLayout,bean.getAppid(),bean.getAd_id(),splashlistener);


                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @MainThread
                @Override
                public void onTimeout() {
                    // A timeout ends the chain with an error. Unlike onError, it sends no report
                    // and starts no fallback.
                    splashlistener.onError("加载超时");

                }

                @MainThread
                @Override
                public void onSplashAdLoad(final TTSplashAd ad) {
                    // A null ad returns without calling the listener at all.
                    if (ad == null) {
                        return;
                    }

                    View splashView = ad.getSplashView();

                    // Anything already in the container is cleared before the splash view is
                    // added.
                    frameLayout.removeAllViews();

                    frameLayout.addView(splashView);
                    // The interaction listener is attached before onSuccess so that clicks, shows
                    // and skips reach the caller. interval() then counts this load toward the
                    // daily cap.
                    SplashInteractionListener(context, appid, ad_scene_id, ad, splashlistener);

                    splashlistener.onSuccess();
                    interval(context);
                    AdReporter.report(context, appid, ad_scene_id, "1", "toutiao", "0");

                }
            }, 3000);
        } else {
            splashlistener.onError("SDK未初始化成功");
        }

    }


    /**
     * 加载广点通的开屏广告
     */

    private void loadGdtSplashAd(final Context context, final Activity activity, final String count, final String appid, final String ad_scene_id, FrameLayout frameLayout, String third_appid, final String third_ad_id, final Splashlistener splashlistener) {

        // The gdt SDK receives the Activity, the gdt app id and ad id from the config, and 3000 as
        // its fetch delay in milliseconds.
        SplashAD mSplashAD = new SplashAD(activity, third_appid, third_ad_id, new SplashADListener() {

            @Override
            public void onADDismissed() {
                // When splashOrder reports a join ad, dismissal only writes a log. The caller gets
                // no onDismiss, and no close report is sent.
                if (splashOrder != null && splashOrder.isJoinAd()) {

                    Log.e("YBSdk", "onADDismissed 为空");
                }else {

                    splashlistener.onDismiss();
                    AdReporter.report(context,appid,ad_scene_id,"11","gdt","0");
                }


            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e("YBSdk", "gdt"+adError.getErrorMsg()+adError.getErrorCode());

                AdReporter.report(context,appid,ad_scene_id,"2","gdt","0");
                // The same rule as the toutiao loader with the platforms swapped: only a toutiao
                // entry at the next rank continues the chain, and rank 3 ends it whatever follows.
                if (count.equals("3") || !hasNext(Integer.parseInt(count) + 1, "toutiao")) {
                    splashlistener.onError(adError.getErrorMsg());
                } else {
                    if (count.equals("1")) {
                        for (VideoInfo.DataBean.ConfigsBean bean:msplash){
                            if (bean.getSort() == 2){
                                if (bean.getPlatform().equals("toutiao")){


                                    loadCsjSplashAd(context,activity,"2",appid,ad_scene_id,frameLayout,bean.getAd_id(),splashlistener);


                                }
                            }
                        }
                    } else {
                        if (count.equals("2")) {
                            for (VideoInfo.DataBean.ConfigsBean bean:msplash){
                                if (bean.getSort() == 3){
                                    if (bean.getPlatform().equals("toutiao")){


                                        loadCsjSplashAd(context,activity,"3",appid,ad_scene_id,frameLayout,bean.getAd_id(),splashlistener);


                                    }
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onADPresent() {
                // For gdt, the success call, the daily count and the event "1" report happen when
                // the ad is presented. Toutiao counts at load instead.
                splashlistener.onSuccess();
                interval(context);
                AdReporter.report(context,appid,ad_scene_id,"1","gdt","0");


            }

            @Override
            public void onADClicked() {
                splashlistener.onAdClicked();
                AdReporter.report(context,appid,ad_scene_id,"4","gdt","0");
            }

            @Override
            public void onADTick(long l) {
            }

            // Exposure sends an event "3" report but does not call the listener.
            @Override
            public void onADExposure() {

                AdReporter.report(context,appid,ad_scene_id,"3","gdt","0");

            }
        }, 3000);

        // Fetch and show happen in one step into the caller's frame. Results arrive only through
        // the listener above.
        mSplashAD.fetchAndShowIn(frameLayout);

        // Built after the fetch starts, from the YB appid rather than the gdt app id.
        splashOrder = new SplashOrder(activity, appid);

    }

    /**
     * Maps toutiao interaction events onto the caller's listener. Skip and time-over both end in
     * onDismiss with the same close report, and a show only sends a report.
     */
    private void SplashInteractionListener(final Context context, final String appid, final String ad_scene_id, final TTSplashAd ad, final Splashlistener splashlistener) {
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                splashlistener.onAdClicked();
                AdReporter.report(context,appid,ad_scene_id,"4","toutiao","0");

            }

            @Override
            public void onAdShow(View view, int i) {
                AdReporter.report(context,appid,ad_scene_id,"3","toutiao","0");

            }

            @Override
            public void onAdSkip() {
                splashlistener.onDismiss();
                AdReporter.report(context,appid,ad_scene_id,"11","toutiao","0");

            }

            @Override
            public void onAdTimeOver() {
                splashlistener.onDismiss();
                AdReporter.report(context,appid,ad_scene_id,"11","toutiao","0");

            }
        });
    }

    /**
     * Whether rank sort is on the given platform, so the fallback can load it.
     */
    private boolean hasNext(int sort, String platform) {
        // Linear scan of msplash. It returns false when no entry holds that rank, or when that
        // rank belongs to the platform that just failed.
        for (VideoInfo.DataBean.ConfigsBean bean : msplash) {
            if (bean.getSort() == sort && bean.getPlatform().equals(platform)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the success time and today's date, then adds one to the stored splash count.
     * loadSplashAd compares that count against maxShow.
     */
    private void interval(Context context) {
        time = System.currentTimeMillis();

        SpUtils.put(context,"splashtoday", DateUtils.today());
        SpUtils.put(context,"splash",SpUtils.get(context,"splash")+1);

    }
}
