/*
 * Loads one banner ad into a caller's FrameLayout, trying the ad sources from a remote config in
 * order. loadBannerAd fetches the config with a signed request, then checks a daily cap and a
 * minimum gap between loads, both kept in SpUtils and in the field time. BannerAd numbers the
 * recognised sources 1..n in mbanner and starts source 1. When loadCsjBannerAd or loadGdtBannerAd
 * fails, it starts the entry whose sort is one higher, up to position 4, so loading runs as a
 * chain. Each successful load calls interval, which feeds the cap and gap checks of the next call;
 * because all state sits on the one shared instance, a new load replaces the list and timestamp of
 * an earlier one.
 */
package com.eldatix.yb.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.eldatix.yb.adinterface.BannerListener;
import com.eldatix.yb.network.ApiService;
import com.eldatix.yb.network.ErrorObserver;
import com.eldatix.yb.network.ApiError;
import com.eldatix.yb.network.RetrofitClient;
import com.eldatix.yb.base.YBSdk;
import com.eldatix.yb.bean.VideoInfo;
import com.eldatix.yb.report.AdReporter;
import com.eldatix.yb.utils.AdDetailLauncher;
import com.eldatix.yb.utils.AppUtils;
import com.eldatix.yb.utils.SpUtils;
import com.eldatix.yb.utils.SignUtils;
import com.eldatix.yb.utils.DateUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 横幅广告，包含：
 * 自家，头条，优量汇
 */
public class YBBannerAd {
    private final static String TAG = "YBBannerAd";
    /**
     * Eagerly created single instance, so every caller shares the source list, the last-load
     * timestamp and the current banner view.
     */
    private static YBBannerAd bannerUtils = new YBBannerAd();

    private YBBannerAd() {
    }

    public static YBBannerAd getInstance() {
        return bannerUtils;
    }

    /**
     * Current UnifiedBannerView; the next gdt load destroys it before making a new one, so one gdt
     * banner at most is live.
     */
    private UnifiedBannerView bannerView;
    /**
     * Recognised sources in config order, each given sort 1..n; the fallback chain, hasNext and
     * loadAd all read it.
     */
    private List<VideoInfo.DataBean.ConfigsBean> mbanner = new ArrayList<>();
    private boolean ISDOWNLOAD = false;
    private boolean INSTALLED = false;
    /**
     * True until the first onAdShow of a toutiao load sends its "3" report, so that report goes
     * out once per load; loadCsjBannerAd and both dislike callbacks set it back to true.
     */
    private boolean ADCOUNT = true;
    /**
     * Millis of the last successful load, set in interval; it starts at 0, so the first gap check
     * after startup always passes.
     */
    private long time = 0;
    private int BannerSort = 0;

    /**
     * Requests the config for appId and sceneId, then either loads or reports a reason through
     * bannerListener.onError. Every outcome, including network failure, ends in a listener call.
     */
    public void loadBannerAd(final Context context, final Activity activity, final String appId, final String sceneId, String secret, final int width, final int height, final FrameLayout frameLayout, final BannerListener bannerListener) {

        HashMap<String, String> map = new HashMap<>();
        map.put("appid", appId);
        map.put("ad_scene_id", sceneId);
        map.put("sdkVer", "1.2.6");

        // The base URL is kept encoded and decoded through SpUtils before the Retrofit client is
        // built.
        String url = SpUtils.decode("aHR0cDovL2FwaS5seWludGVyZmFjZS5jb20vdjEuMC8=");
        // The request runs on the io scheduler and results arrive on the main thread, which the
        // listener and view work below needs.
        RetrofitClient.create(context, url)
                .getRetrofit().create(ApiService.class)
                .getAdConfig(SignUtils.sign(map, secret))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<VideoInfo>(context) {
                    @Override
                    public void onNext(VideoInfo videoInfo) {
                        if (videoInfo.getData() == null) {
                            bannerListener.onError("请检查场景id是否正确");
                        } else {
                            // Same-day branch: "bannertoday" is written by interval, and "banner"
                            // then holds the number of loads made today.
                            if (SpUtils.get(context, "bannertoday") == DateUtils.today()) {
                                //保持回调次数与接口MaxShow一致，回调次数保存在"banner"
                                if (SpUtils.get(context, "banner") < videoInfo.getData().getMaxShow()) {
                                    //保证广告间隔，TimeInterval
                                    //System.currentTimeMillis() 获取当前时间戳；time------广告回调的时间戳
                                    if ((long) Math.ceil((System.currentTimeMillis() - time) / 1000.0) < videoInfo.getData().getTimeInterval()) {
                                        // Elapsed seconds are rounded up before the comparison.
                                        // For example, 4.2 s gives 5, and with a TimeInterval of 5
                                        // the check 5 < 5 fails, so the load goes ahead; 3.9 s
                                        // gives 4 < 5 and is rejected here.
                                        bannerListener.onError("请勿频繁请求");
                                    } else {
                                        BannerAd(videoInfo, context, activity, appId, sceneId, width, height, frameLayout, bannerListener);
                                    }
                                } else {

                                    // Daily cap reached, because today's count already equals or
                                    // exceeds MaxShow.
                                    bannerListener.onError("没有匹配到广告");
                                }
                            } else {
                                // New day, or no day stored yet: no gap check is done here, and
                                // the counter is reset to 0 before loading unless MaxShow is 0.
                                if (videoInfo.getData().getMaxShow() == 0) {
                                    //新的一天，接口返回MaxShow为0则不展示
                                    bannerListener.onError("没有匹配到广告");
                                } else {
                                    SpUtils.put(context, "banner", 0);
                                    BannerAd(videoInfo, context, activity, appId, sceneId, width, height, frameLayout, bannerListener);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ApiError.ApiException e) {
                        // Every API failure is reported with the same generic network message.
                        bannerListener.onError("网络错误");

                    }
                });
    }

    /**
     * Rebuilds mbanner from the config, keeping only toutiao, gdt and ybad entries and numbering
     * them in order. For example, configs [gdt, other, ybad] give gdt sort 1 and ybad sort 2,
     * while "other" is dropped and gets no sort.
     */
    private void BannerAd(VideoInfo videoInfo, Context context, Activity activity, String appid, String ad_scene_id, int width, int height, FrameLayout frameLayout, BannerListener
            bannerListener) {
        List<VideoInfo.DataBean.ConfigsBean> configs = videoInfo.getData().getConfigs();
        // Reset so numbering restarts at 1 for each config response; the fallback code relies on
        // sorts being consecutive.
        BannerSort = 0;
        mbanner.clear();
        for (VideoInfo.DataBean.ConfigsBean bean : configs) {
            if (bean.getPlatform().equals("toutiao")) {
                BannerSort ++;
                bean.setSort(BannerSort);
                mbanner.add(bean);
            } else if (bean.getPlatform().equals("gdt")) {
                BannerSort ++;
                bean.setSort(BannerSort);
                mbanner.add(bean);
            } else if (bean.getPlatform().equals("ybad")) {
                BannerSort ++;
                bean.setSort(BannerSort);
                mbanner.add(bean);
            }
        }
        // With no recognised source the error is reported, and the loop below then finds no entry
        // to start.
        if (mbanner.isEmpty()) {
            bannerListener.onError("没有匹配到广告");
        }
        // Only the sort 1 entry starts here, with count "1" as its position; later entries are
        // reached only through the failure callbacks.
        for (VideoInfo.DataBean.ConfigsBean bean : mbanner) {
            if (bean.getSort() == 1) {
                if (bean.getPlatform().equals("toutiao")) {
                    loadCsjBannerAd(context, activity, "1", appid, ad_scene_id, bean.getAd_id(), width, height, frameLayout, bannerListener);
                    break;
                } else if (bean.getPlatform().equals("gdt")) {
                    loadGdtBannerAd(context, activity, "1", appid, ad_scene_id, bean.getAppid(), bean.getAd_id(), width, height, frameLayout, bannerListener);
                    break;
                } else if (bean.getPlatform().equals("ybad")) {
                    loadAd(context, appid, ad_scene_id, frameLayout, bannerListener);
                    break;
                }
            }
        }
    }

    //自家广告
    private void loadAd(Context context, String appid, String ad_scene_id, FrameLayout
            frameLayout, BannerListener bannerListener) {
        // Shows the own "ybad" materials as pages of a ViewFlipper. Layouts and ids are looked up
        // by name at runtime, so the host app must ship yb_banner, viewFlipper, view_banner,
        // yb_banner_iv and yb_banner_cancel.
        frameLayout.removeAllViews();

        int layoutId = context.getResources().getIdentifier("yb_banner", "layout", context.getPackageName());
        View view = View.inflate(context, layoutId, null);

        int id_viewFlipper = context.getResources().getIdentifier("viewFlipper", "id", context.getPackageName());
        final ViewFlipper viewFlipper = view.findViewById(id_viewFlipper);

        // No break here, so each ybad entry adds its pages, calls interval and fires the success
        // callbacks once.
        for (VideoInfo.DataBean.ConfigsBean bean : mbanner) {
            if (bean.getPlatform().equals("ybad")) {
                final List<VideoInfo.DataBean.ConfigsBean.AdmaterialBean> ad = bean.getAdmaterial();
                if (ad != null && ad.size() > 0) {
                    // Counts this display toward the gap and the daily cap before the pages are
                    // built.
                    interval(context);
                    int id = 0;
                    for (int i = 0; i < ad.size(); i++) {
                        int id_view_banner = context.getResources().getIdentifier("view_banner", "layout", context.getPackageName());
                        View bannerView = View.inflate(context, id_view_banner, null);

                        int id_iv = context.getResources().getIdentifier("yb_banner_iv", "id", context.getPackageName());
                        AQuery aQuery = new AQuery(bannerView).id(id_iv);
                        // AQuery loads the image from the material URL into the page's image view,
                        // with memory cache off and file cache on.
                        aQuery.image(ad.get(i).getImgurl(), false, true);
                        id = ad.get(i).getMaterialId();
                        // Copied into a final local so that each page's cancel button reports its
                        // own material id.
                        final int materialId = id;


                        int id_cancel = context.getResources().getIdentifier("yb_banner_cancel", "id", context.getPackageName());
                        bannerView.findViewById(id_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bannerListener.onDismiss();
                                frameLayout.removeAllViews();
                                // A material id of 0 is never reported.
                                if (materialId != 0) {
                                    AdReporter.report(context, appid, ad_scene_id, "11", "ybad", String.valueOf(materialId));
                                }

                            }
                        });
                        viewFlipper.addView(bannerView);
                        viewFlipper.setFlipInterval(4000);
                    }
                    // After the loop, id holds only the last material's id, so the show report "3"
                    // carries that one id.
                    AdReporter.report(context, appid, ad_scene_id, "3", "ybad", String.valueOf(id));
                    bannerListener.onSuccess();
                    bannerListener.onAdShow();

                } else {
                    bannerListener.onError("未匹配到广告");
                }
            }
        }

        // The displayed page index is used to look up the materials of the first ybad entry. This
        // matches the pages when the flipper was filled from a single ybad entry.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerListener.onAdClicked();
                int showIndex = viewFlipper.getDisplayedChild();

                for (VideoInfo.DataBean.ConfigsBean bean : mbanner) {
                    if (bean.getPlatform().equals("ybad")) {
                        List<VideoInfo.DataBean.ConfigsBean.AdmaterialBean> ads = bean.getAdmaterial();
                        //包名
                        String pkgname = ads.get(showIndex).getPackagename();
                        //素材id
                        int materialId = ads.get(showIndex).getMaterialId();

                        //判断应用是否已经安装
                        if (AppUtils.isInstalled(context, pkgname)) {
                            // An installed app is launched directly, and no click report "4" is
                            // sent on this path.
                            PackageManager packageManager = context.getPackageManager();
                            Intent intent = packageManager.getLaunchIntentForPackage(pkgname);
                            context.startActivity(intent);
                        } else {
                            if (materialId != 0) {
                                AdReporter.report(context, appid, ad_scene_id, "4", "ybad", String.valueOf(materialId));
                            }
                            //自家广告跳转页面url
                            String url = ads.get(showIndex).getUrl();
                            String detail = ads.get(showIndex).getDetail();
                            // An app that is not installed opens the detail page with the
                            // material's url and detail.
                            new AdDetailLauncher().launch(context, url,appid, ad_scene_id, detail);
                        }
                        break;
                    }
                }
            }
        });
        frameLayout.addView(view);
    }

    //头条广告
    private void loadCsjBannerAd(Context context, final Activity activity, final String count, final String appid, final String ad_scene_id, String ad_id, final int width, final int height, final FrameLayout frameLayout, final BannerListener bannerListener) {
        // count is this source's position as text, "1" to "4". ADCOUNT is set back to true so the
        // first show of this load is reported.
        ADCOUNT = true;
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ad_id) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(width, 0) //期望模板广告view的size
                .setImageAcceptedSize(width, height)
                .build();

        // With no SDK instance the error is reported at once and no fallback source is tried.
        if (YBSdk.get() != null) {
            TTAdNative ttAdNative = YBSdk.get().createAdNative(context);
            //请求广告，对请求回调的广告作渲染处理
            ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e("YBSdk", "toutiao" + message);
                    AdReporter.report(context, appid, ad_scene_id, "2", "toutiao", "0");

                    // Stops at position 4, or when the entry at the next sort is not gdt or ybad.
                    // For example, with count "1" and toutiao at sort 2, hasNext fails and the
                    // error is reported, so two toutiao entries never chain.
                    if (count.equals("4") || !hasNext(Integer.parseInt(count) + 1, "gdt", "ybad")) {
                        //未匹配到广告
                        bannerListener.onError(message);
                    } else {
                        frameLayout.removeAllViews();
                        // Each branch looks for sort count+1; for example, count "2" searches for
                        // sort 3 and passes "3" on.
                        if (count.equals("1")) {
                            for (VideoInfo.DataBean.ConfigsBean bean : mbanner) {
                                if (bean.getSort() == 2) {
                                    if (bean.getPlatform().equals("gdt")) {
                                        loadGdtBannerAd(context, activity, "2", appid, ad_scene_id, bean.getAppid(), bean.getAd_id(), width, height, frameLayout, bannerListener);
                                        break;
                                    } else if (bean.getPlatform().equals("ybad")) {
                                        loadAd(context, appid, ad_scene_id, frameLayout, bannerListener);

                                        break;
                                    }
                                }
                            }

                        } else if (count.equals("2")) {
                            for (VideoInfo.DataBean.ConfigsBean bean : mbanner) {
                                if (bean.getSort() == 3) {
                                    if (bean.getPlatform().equals("gdt")) {
                                        loadGdtBannerAd(context, activity, "3", appid, ad_scene_id, bean.getAppid(), bean.getAd_id(), width, height, frameLayout, bannerListener);
                                        break;
                                    } else if (bean.getPlatform().equals("ybad")) {
                                        loadAd(context, appid, ad_scene_id, frameLayout, bannerListener);

                                        break;
                                    }
                                }
                            }
                        } else if (count.equals("3")) {
                            for (VideoInfo.DataBean.ConfigsBean bean : mbanner) {
                                if (bean.getSort() == 4) {
                                    if (bean.getPlatform().equals("gdt")) {
                                        loadGdtBannerAd(context, activity, "4", appid, ad_scene_id, bean.getAppid(), bean.getAd_id(), width, height, frameLayout, bannerListener);
                                        break;
                                    } else if (bean.getPlatform().equals("ybad")) {
                                        loadAd(context, appid, ad_scene_id, frameLayout, bannerListener);

                                        break;
                                    }
                                }
                            }
                        }

                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        // An empty result goes through the same fallback as a failed request, with
                        // code 0.
                        onError(0, "未匹配到广告");
                        return;
                    }
                    final TTNativeExpressAd mTTAd = ads.get(0);
                    //设置轮播间隔 ms
                    mTTAd.setSlideIntervalTime(30 * 1000);

                    // Listeners are bound before render(), so that onRenderSuccess, which places
                    // the view, reaches them.
                    bindAdListener(context, appid, ad_scene_id, mTTAd, activity, frameLayout, bannerListener);
                    mTTAd.render();


                }
            });
        } else {
            bannerListener.onError("SDK未初始化成功");

        }

    }

    /**
     * Wires the express ad's render, show and click events to bannerListener and to the reports.
     * The ad view enters the frame only on render success.
     */
    private void bindAdListener(final Context context, final String appid, final String ad_scene_id, final TTNativeExpressAd ad, final Activity activity, final FrameLayout frameLayout, final BannerListener bannerListener) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                bannerListener.onAdClicked();
                AdReporter.report(context, appid, ad_scene_id, "4", "toutiao", "0");
            }

            @Override
            public void onAdShow(View view, int type) {
                bannerListener.onAdShow();
                // Clearing the flag here means later onAdShow calls, such as slide changes, do not
                // send "3" again.
                if (ADCOUNT) {
                    ADCOUNT = false;
                    AdReporter.report(context, appid, ad_scene_id, "3", "toutiao", "0");

                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                bannerListener.onError(msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The load counts toward the gap and cap only once rendering succeeds, not when
                // the ad arrives.
                interval(context);
                bannerListener.onSuccess();
                frameLayout.removeAllViews();
                frameLayout.addView(view);
                // Report "1" is sent only while ADCOUNT is still true, which means before the
                // first show has been reported.
                if (ADCOUNT) {
                    AdReporter.report(context, appid, ad_scene_id, "1", "toutiao", "0");

                }
            }
        });
        //dislike设置
        bindDislike(context, appid, ad_scene_id, ad, activity, frameLayout, bannerListener);
        // A download listener is attached only for interaction type 4; all of its callbacks are
        // empty.
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {


            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {


            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * Uses the Activity for the default dislike dialog. Picking a reason removes the view,
     * destroys the ad and reports "11".
     */
    private void bindDislike(final Context context, final String appid, final String ad_scene_id, final TTNativeExpressAd ad, final Activity activity, final FrameLayout frameLayout, final BannerListener bannerListener) {
        //使用默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                ADCOUNT = true;
                frameLayout.removeAllViews();
                bannerListener.onDismiss();
                ad.destroy();
                AdReporter.report(context, appid, ad_scene_id, "11", "toutiao", "0");

            }

            @Override
            public void onCancel() {
                // Cancel only sets ADCOUNT back to true, so the next onAdShow of the same ad
                // reports "3" again.
                ADCOUNT = true;
            }
        });
    }

    //优量汇广告
    private void loadGdtBannerAd(final Context context, final Activity activity, final String count, final String appid, final String ad_scene_id, String gdtappid, String gdt_ad_id, final int width, final int height, final FrameLayout
            frameLayout, final BannerListener bannerListener) {
        // Destroys the previous gdt view before the field is replaced.
        if (bannerView != null) {
            bannerView.destroy();

        }
        // UnifiedBannerView is built with the Activity and the entry's own gdt appid and ad id.
        this.bannerView = new UnifiedBannerView(activity, gdtappid, gdt_ad_id, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e("YBSdk", "gdt" + adError.getErrorMsg() + "错误码:" + adError.getErrorCode());
                AdReporter.report(context, appid, ad_scene_id, "2", "gdt", "0");

                // Mirrors the toutiao fallback with toutiao or ybad as the allowed next source.
                // The failed view stays in the frame until the next source replaces it: loadAd
                // clears it at once, the toutiao path only on render success.
                if (count.equals("4") || !hasNext(Integer.parseInt(count) + 1, "toutiao", "ybad")) {
                    //未匹配到广告
                    bannerListener.onError(adError.getErrorMsg());
                } else {
                    if (count.equals("1")) {
                        for (VideoInfo.DataBean.ConfigsBean bean : mbanner) {
                            if (bean.getSort() == 2) {
                                if (bean.getPlatform().equals("toutiao")) {
                                    loadCsjBannerAd(context, activity, "2", appid, ad_scene_id, bean.getAd_id(), width, height, frameLayout, bannerListener);
                                    break;
                                } else if (bean.getPlatform().equals("ybad")) {
                                    loadAd(context, appid, ad_scene_id, frameLayout, bannerListener);
                                    break;
                                }
                            }
                        }

                    } else if (count.equals("2")) {
                        for (VideoInfo.DataBean.ConfigsBean bean : mbanner) {
                            if (bean.getSort() == 3) {
                                if (bean.getPlatform().equals("toutiao")) {
                                    loadCsjBannerAd(context, activity, "3", appid, ad_scene_id, bean.getAd_id(), width, height, frameLayout, bannerListener);
                                    break;
                                } else if (bean.getPlatform().equals("ybad")) {
                                    loadAd(context, appid, ad_scene_id, frameLayout, bannerListener);
                                    break;
                                }
                            }
                        }

                    } else if (count.equals("3")) {
                        for (VideoInfo.DataBean.ConfigsBean bean : mbanner) {
                            if (bean.getSort() == 4) {
                                if (bean.getPlatform().equals("toutiao")) {
                                    loadCsjBannerAd(context, activity, "4", appid, ad_scene_id, bean.getAd_id(), width, height, frameLayout, bannerListener);
                                    break;
                                } else if (bean.getPlatform().equals("ybad")) {
                                    loadAd(context, appid, ad_scene_id, frameLayout, bannerListener);
                                    break;
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onADReceive() {
                // Receiving the ad counts the load through interval and sends report "1".
                bannerListener.onSuccess();
                interval(context);
                AdReporter.report(context, appid, ad_scene_id, "1", "gdt", "0");
            }

            @Override
            public void onADExposure() {
                bannerListener.onAdShow();
                AdReporter.report(context, appid, ad_scene_id, "3", "gdt", "0");

            }

            @Override
            public void onADClosed() {
                bannerListener.onDismiss();
                // Destroys whichever view the field holds at that moment.
                bannerView.destroy();
                AdReporter.report(context, appid, ad_scene_id, "11", "gdt", "0");
            }

            @Override
            public void onADClicked() {
                bannerListener.onAdClicked();
                AdReporter.report(context, appid, ad_scene_id, "4", "gdt", "0");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // The view is added to the frame before loadAD, so it is already in the layout while
        // loading.
        frameLayout.removeAllViews();
        frameLayout.addView(bannerView);
        this.bannerView.loadAD();
    }

    //排序为sort的下一个广告源是否是给定平台之一
    private boolean hasNext(int sort, String... platforms) {
        // Example: with mbanner [toutiao sort 1, gdt sort 2], hasNext(2, "gdt", "ybad") returns
        // true, and hasNext(3, ...) returns false.
        for (VideoInfo.DataBean.ConfigsBean bean : mbanner) {
            if (bean.getSort() == sort && Arrays.asList(platforms).contains(bean.getPlatform())) {
                return true;
            }
        }
        return false;
    }

    //记录展示时间与当天展示次数
    private void interval(Context context) {
        // Stores the load time, today's date and the incremented day counter. For example, with a
        // MaxShow of 3, a counter going from 2 to 3 makes the next same-day call fail the cap
        // check.
        time = System.currentTimeMillis();
        SpUtils.put(context, "bannertoday", DateUtils.today());
        SpUtils.put(context, "banner", SpUtils.get(context, "banner") + 1);
    }
}
