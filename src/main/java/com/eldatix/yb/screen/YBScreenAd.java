/*
 * Loads an interaction ad in two stages: the adConfig request for the scene, then toutiao's
 * express interaction ad. The config reply passes daily-cap and interval checks on the main
 * thread; a passing one goes to ScreenAd, which picks the rank-1 toutiao config, and
 * loadCsjInteractionAd loads, renders and shows it. Render success calls interval, which records
 * the time in memory and the day and count in SpUtils for the next load's checks. Every toutiao
 * event is forwarded to the ScreenListener and reported through AdReporter.
 */
package com.eldatix.yb.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.eldatix.yb.adinterface.ScreenListener;
import com.eldatix.yb.base.YBSdk;
import com.eldatix.yb.bean.VideoInfo;
import com.eldatix.yb.network.ApiError;
import com.eldatix.yb.network.ApiService;
import com.eldatix.yb.network.ErrorObserver;
import com.eldatix.yb.network.RetrofitClient;
import com.eldatix.yb.report.AdReporter;
import com.eldatix.yb.utils.DateUtils;
import com.eldatix.yb.utils.SignUtils;
import com.eldatix.yb.utils.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * Singleton that loads the toutiao interaction ad of a scene once the server config allows it,
 * renders it and shows it on the activity.
 */
public class YBScreenAd {

    private static YBScreenAd screenAd = new YBScreenAd();

    /**
     * Time of the last shown ad, in ms, kept only in memory.
     */
    private long time = 0;

    private YBScreenAd() {
    }

    public static YBScreenAd getInstance() {
        return screenAd;
    }

    //加载插屏广告流程首先去校验场景ID
    public void loadInteractionAd(final Context context, final String appid, final String ad_scene_id, String appSecret, final int width, final int height, final Activity activity, final ScreenListener screenListener) {
        // The sign covers these three entries; appSecret is only used inside SignUtils.sign and is
        // not among the sent params.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("appid", appid);
        paramsMap.put("ad_scene_id", ad_scene_id);
        paramsMap.put("sdkVer", "1.2.6");

        // The request runs on the io scheduler and its reply is observed on the main thread, so
        // every listener callback and SpUtils access below happens there.
        RetrofitClient.create(context, SpUtils.decode("aHR0cDovL2FwaS5seWludGVyZmFjZS5jb20vdjEuMC8="))
                .getRetrofit().create(ApiService.class)
                .getAdConfig(SignUtils.sign(paramsMap, appSecret))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<VideoInfo>(context) {
                    @Override
                    public void onNext(VideoInfo videoInfo) {
                        // A null data means the scene was not matched, including any non-200
                        // reply, since those carry data null; nothing is counted or reported.
                        if (videoInfo.getData() == null) {
                            screenListener.onError("请检查场景id是否正确");
                        } else if (SpUtils.get(context, "interactiontoday") == DateUtils.today()) {
                            // Same day as the last rendered ad: the count must be below maxShow,
                            // e.g. count 3 with maxShow 3 gives "没有匹配到广告", and only then is the
                            // interval checked.
                            if (SpUtils.get(context, "interaction") < videoInfo.getData().getMaxShow()) {
                                // Elapsed seconds rounded up: 12,300 ms gives 12.3, so 13, which
                                // fails an interval of 15 with "请勿频繁请求". With time still 0 the
                                // elapsed value equals the clock in seconds, so the first load of
                                // a process is practically never throttled.
                                long intervals = (long) Math.ceil(((System.currentTimeMillis() - time) / 1000.0));   //毫秒转秒
                                if (intervals >= videoInfo.getData().getTimeInterval()) {
                                    ScreenAd(videoInfo, context, appid, ad_scene_id, width, height, activity, screenListener);
                                } else {
                                    screenListener.onError("请勿频繁请求");
                                }
                            } else {
                                screenListener.onError("没有匹配到广告");
                            }
                        } else if (videoInfo.getData().getMaxShow() == 0) {
                            //新的一天，接口返回MaxShow为0则不展示
                            screenListener.onError("没有匹配到广告");
                        } else {
                            // A stored day other than today, or 0 while unset, starts a new day:
                            // the count resets and the interval check is skipped. The day is
                            // stored only on render success, so until an ad renders each load
                            // comes through here again.
                            SpUtils.put(context, "interaction", 0);
                            ScreenAd(videoInfo, context, appid, ad_scene_id, width, height, activity, screenListener);
                        }
                    }

                    @Override
                    public void onError(ApiError.ApiException e) {
                        // Any transport or HTTP failure ends here with the same message; no report
                        // is sent.
                        screenListener.onError("网络错误");
                    }
                });
    }

    /**
     * Only the first config with sort 1 and platform toutiao is used; other platforms or ranks are
     * never tried, and no match gives "没有匹配到广告". configs and each platform must be non-null, or
     * the loop throws.
     */
    private void ScreenAd(VideoInfo videoInfo, Context context, String appid, String ad_scene_id, int width, int height, Activity activity, ScreenListener screenListener) {
        List<VideoInfo.DataBean.ConfigsBean> configs = videoInfo.getData().getConfigs();
        for (VideoInfo.DataBean.ConfigsBean bean : configs) {
            if (bean.getSort() == 1 && bean.getPlatform().equals("toutiao")) {
                loadCsjInteractionAd(context, appid, ad_scene_id, bean.getAd_id(), width, height, activity, screenListener);
                return;
            }
        }
        screenListener.onError("没有匹配到广告");
    }

    /**
     * 加载穿山甲插屏广告
     */
    private void loadCsjInteractionAd(final Context context, final String appid, final String ad_scene_id, String third_ad_id, int width, int height, final Activity activity, final ScreenListener screenListener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(third_ad_id)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();

        // Without init there is no manager: the listener gets "SDK未初始化成功" and nothing is reported.
        if (YBSdk.get() != null) {
            YBSdk.get().createAdNative(context).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    screenListener.onError(message);
                    AdReporter.report(context, appid, ad_scene_id, "2", "toutiao", "0");
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        // Routing an empty list through onError gives it the same listener message
                        // path and the type "2" report.
                        onError(0, "未匹配到广告");
                        return;
                    }
                    final TTNativeExpressAd ad = ads.get(0);
                    // Only one ad was requested, so only the first is used; the listener is set
                    // before render so the render result reaches it.
                    ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdDismiss() {
                            screenListener.onDismiss();
                            AdReporter.report(context, appid, ad_scene_id, "11", "toutiao", "0");
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            screenListener.onClicked();
                            AdReporter.report(context, appid, ad_scene_id, "4", "toutiao", "0");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            screenListener.onShow();
                            AdReporter.report(context, appid, ad_scene_id, "3", "toutiao", "0");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            screenListener.onError(msg);
                            AdReporter.report(context, appid, ad_scene_id, "2", "toutiao", "0");
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // Counted toward the daily cap once rendered, then shown at once.
                            screenListener.onSuccess();
                            // interval runs before the success report and the show, so the cap and
                            // interval account for this ad even if showing fails.
                            interval(context);
                            AdReporter.report(context, appid, ad_scene_id, "1", "toutiao", "0");
                            ad.showInteractionExpressAd(activity);
                        }
                    });
                    ad.render();
                }
            });
        } else {
            screenListener.onError("SDK未初始化成功");
        }
    }

    /**
     * Stores the time, today's day and count+1; apply updates memory at once, so a count reset on
     * a new day reads back as 0 and becomes 1.
     */
    private void interval(Context context) {
        time = System.currentTimeMillis();
        SpUtils.put(context, "interactiontoday", DateUtils.today());
        SpUtils.put(context, "interaction", SpUtils.get(context, "interaction") + 1);
    }
}
