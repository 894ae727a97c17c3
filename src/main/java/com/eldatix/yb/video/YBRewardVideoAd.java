/*
 * Loads and shows rewarded video ads from two ad networks through one shared instance. loadVideoAd
 * fetches a signed config for the scene from a remote API. It checks a daily show cap and a
 * minimum gap, using counts kept in SpUtils and the time field, then numbers the usable configs
 * and starts with the first. Each network loader forwards events to the VideoListener, reports
 * them through AdReporter and, on a load error, may fall back to the next config. A loaded ad goes
 * into CacheManager and type records its network, so showVideoAd and isCache depend on an earlier
 * successful load.
 */
package com.eldatix.yb.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.eldatix.yb.adinterface.VideoListener;
import com.eldatix.yb.base.YBSdk;
import com.eldatix.yb.bean.VideoInfo;
import com.eldatix.yb.report.AdReporter;
import com.eldatix.yb.cache.CacheManager;
import com.eldatix.yb.utils.DateUtils;
import com.eldatix.yb.utils.SignUtils;
import com.eldatix.yb.utils.SpUtils;
import com.eldatix.yb.network.ApiError;
import com.eldatix.yb.network.ApiService;
import com.eldatix.yb.network.ErrorObserver;
import com.eldatix.yb.network.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All per-load state lives in fields of the single shared instance, so a new load replaces the
 * context, listener and config list of the previous one.
 */
public class YBRewardVideoAd {
    public static final String TAG = "YBRewardVideoAd";
    private static YBRewardVideoAd videoManagerAd = new YBRewardVideoAd();
    private Context context;
    /**
     * Latest toutiao ad from onRewardVideoAdLoad; showVideoAd reads the CacheManager entry rather
     * than this field.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set to true on the first finished download from a toutiao ad and never reset in this class;
     * INSTALLED works the same for installs.
     */
    private boolean ISDOWNLOAD = false;
    private boolean INSTALLED = false;
    /**
     * Wall-clock millis set by interval when a video finishes caching; loadVideoAd measures the
     * request gap against it.
     */
    private long time = 0;
    private RewardVideoAD rewardVideoAD;
    /**
     * Static marker of the network that holds the cached ad: "1" is toutiao and "3" is gdt.
     * isCache also checks "2" against a "baidu" key. showVideoAd sets it to null after a show.
     */
    private static String type = "";
    /**
     * Running counter that numbers accepted configs; after RewardAd it equals madlist's size.
     */
    private int VideoSort = 0;
    /**
     * Accepted configs in response order, each stamped with a sort starting at 1; the fallback
     * chain and hasNext find entries by that sort.
     */
    private List<VideoInfo.DataBean.ConfigsBean> madlist = new ArrayList<>();
    private VideoListener mvideolistener;

    private YBRewardVideoAd() {
    }


    public static YBRewardVideoAd getInstance() {
        return videoManagerAd;
    }


    /**
     * The map of appid, ad_scene_id and sdkVer is signed with org_app_key, the request runs on an
     * io thread, and results come back on the main thread. The caller learns the outcome only
     * through videolistener: onSuccess once a video is cached, or onError with a message.
     * isorientation true asks toutiao for orientation 2, false for 1.
     */
    public void loadVideoAd(final Context mcontext, final String appid, final String ad_scene_id, final String org_app_key, final boolean isorientation, final VideoListener videolistener) {
        this.context = mcontext;
        this.mvideolistener = videolistener;
        Map<String, String> map = new HashMap<>();
        map.put("appid", appid);
        map.put("ad_scene_id", ad_scene_id);
        map.put("sdkVer", "1.2.6");
        // The base URL is kept encoded and SpUtils decodes it before the client is built.
        RetrofitClient retrofitClient = RetrofitClient.create(mcontext, SpUtils.decode("aHR0cDovL2FwaS5seWludGVyZmFjZS5jb20vdjEuMC8="));
        retrofitClient.getRetrofit().create(ApiService.class)
                .getAdConfig(SignUtils.sign(map, org_app_key))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<VideoInfo>(mcontext) {
                    @Override
                    public void onNext(VideoInfo result) {
                        // With no data, the caller is told to check the scene id and nothing is
                        // loaded.
                        if (result.getData() == null) {
                            videolistener.onError("请检查场景id是否正确");
                            return;
                        }
                        // rewardtoday holds the day of the last cached video. On the same day the
                        // stored count must be below maxShow: with maxShow 5, a count of 4 passes
                        // and 5 is refused. A new day skips the cap and the gap check.
                        if (SpUtils.get(mcontext, "rewardtoday") == DateUtils.today()) {
                            if (SpUtils.get(mcontext, "reward") < result.getData().getMaxShow()) {
                                // Elapsed seconds since the last cached video, rounded up: 4500 ms
                                // gives 5. The field starts at 0, so the first request after
                                // process start always passes.
                                long sec = (long) Math.ceil((System.currentTimeMillis() - time) / 1000.0);
                                // timeInterval is compared in seconds: with an interval of 30 and
                                // a video cached 12 s ago, sec is 12 and the request is refused.
                                if (sec < result.getData().getTimeInterval()) {
                                    videolistener.onError("请勿频繁请求");
                                    return;
                                } else {
                                    RewardAd(result, mcontext, appid, ad_scene_id, isorientation, videolistener);
                                }

                            } else {
                                videolistener.onError("没有匹配到广告");
                                return;
                            }
                        } else {
                            // A maxShow of 0 refuses the scene on a new day; otherwise the count
                            // restarts at 0 before loading.
                            if (result.getData().getMaxShow() == 0) {
                                videolistener.onError("没有匹配到广告");
                            } else {
                                SpUtils.put(mcontext, "reward", 0);
                                RewardAd(result, mcontext, appid, ad_scene_id, isorientation, videolistener);
                            }


                        }

                    }
                    @Override
                    public void onError(ApiError.ApiException error) {
                        // Every network or API failure reaches the caller as the same message.
                        videolistener.onError("网络错误");
                    }
                });
    }

    /**
     * Only toutiao and gdt configs are kept, numbered in the order they appear: configs [gdt,
     * other, toutiao] give gdt sort 1 and toutiao sort 2. Resetting VideoSort and clearing madlist
     * first keeps entries from an earlier load out of the chain.
     */
    private void RewardAd(VideoInfo result, final Context context, final String appid, final String ad_scene, boolean isorientation, final VideoListener mvideolistener) {
        List<VideoInfo.DataBean.ConfigsBean> configs = result.getData().getConfigs();
        VideoSort = 0;
        madlist.clear();
        for (VideoInfo.DataBean.ConfigsBean mbean : configs) {
            if (mbean.getPlatform().equals("toutiao")) {
                VideoSort++;
                mbean.setSort(VideoSort);
                madlist.add(mbean);
            } else if (mbean.getPlatform().equals("gdt")) {
                VideoSort++;
                mbean.setSort(VideoSort);
                madlist.add(mbean);
            }
        }
        // With an empty or all-unknown config list, nothing is loaded and the listener gets an error.
        if (madlist.isEmpty()) {
            mvideolistener.onError("没有匹配到广告");
        }
        // Only the sort-1 entry is loaded here; later entries are reached only through the error
        // fallbacks.
        for (VideoInfo.DataBean.ConfigsBean mbean : madlist) {
            if (mbean.getSort() == 1) {
                if (mbean.getPlatform().equals("toutiao")) {
                    getChuanshanjiaAd(context, "1", appid, ad_scene, mbean.getAd_id(), isorientation, mvideolistener);
                    break;
                } else if (mbean.getPlatform().equals("gdt")) {
                    getGuangdiantong(context, "1", appid, ad_scene, mbean.getAppid(), mbean.getAd_id(), isorientation, mvideolistener);
                    break;
                }
            }
        }

    }



    /**
     * i is the sort of this attempt as a string, "1" to "3", and picks the fallback step on error.
     * On success onRewardVideoAdLoad caches the ad and attaches listeners, then
     * onRewardVideoCached tells the caller and counts the video.
     */
    private void getChuanshanjiaAd(final Context context, final String i, final String appid, final String ad_scene_id, String ad_id, boolean isorientation, final VideoListener videolistener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ad_id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setMediaExtra("media_extra") //用户透传的信息，可不传
                .setOrientation(isorientation ? 2 : 1)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        // Without an initialized SDK the chain stops here with an error and no fallback.
        if (YBSdk.get() == null) {
            videolistener.onError("SDK未初始化成功");
            return;
        }
        YBSdk.get().createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("YBSdk", "toutiao" + message);
                // AdReporter event codes follow the callback they are sent from: "1" on load or
                // cache, "2" on error, "4" on click, "5" on show, "6" on completion, "11" on
                // close.
                AdReporter.report(context, appid, ad_scene_id, "2", "toutiao", "0");
                // The index is this attempt's sort. On "1" or "2" the next sort is tried only if
                // it is a "gdt" entry. Otherwise, and on "3", the error is passed to the caller.
                if (i.equals("3") || !hasNext(Integer.parseInt(i) + 1, "gdt")) {
                    videolistener.onError(message);
                } else if (i.equals("1")) {//头条报错走广点通
                    for (VideoInfo.DataBean.ConfigsBean mbean : madlist) {
                        if (mbean.getSort() == 2) {
                            if (mbean.getPlatform().equals("gdt")) {
                                getGuangdiantong(context, "2", appid, ad_scene_id, mbean.getAppid(), mbean.getAd_id(), isorientation, videolistener);
                            }
                        }
                    }

                } else if (i.equals("2")) {
                    for (VideoInfo.DataBean.ConfigsBean mbean : madlist) {
                        if (mbean.getSort() == 3) {
                            if (mbean.getPlatform().equals("gdt")) {
                                getGuangdiantong(context, "3", appid, ad_scene_id, mbean.getAppid(), mbean.getAd_id(), isorientation, videolistener);
                            }
                        }
                    }

                }
            }

            @Override
            public void onRewardVideoCached() {
                // Success means cached, not just loaded; interval then counts it toward maxShow
                // and the gap.
                videolistener.onSuccess();
                interval(context);
                AdReporter.report(context, appid, ad_scene_id, "1", "toutiao", "0");

            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                // type "1" makes showVideoAd and isCache read the "chuangshanjia" key; the load
                // time is stored with the entry.
                type = "1";
                mttRewardVideoAd = ad;
                CacheManager.getInstance().put("chuangshanjia", mttRewardVideoAd,appid,ad_scene_id,String.valueOf(System.currentTimeMillis()));
                // Show, completion and close go to the caller and are reported, bar clicks are
                // only reported, and the remaining callbacks are left empty.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        videolistener.onVideoStart();
                        AdReporter.report(context, appid, ad_scene_id, "5", "toutiao", "0");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdReporter.report(context, appid, ad_scene_id, "4", "toutiao", "0");
                    }

                    @Override
                    public void onAdClose() {
                        videolistener.onAdClose();
                        AdReporter.report(context, appid, ad_scene_id, "11", "toutiao", "0");
                    }

                    @Override
                    public void onVideoComplete() {
                        videolistener.onVideoComplete();
                        AdReporter.report(context, appid, ad_scene_id, "6", "toutiao", "0");
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Only finished downloads and installs change state, and each only sets its flag.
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
                        if (!ISDOWNLOAD) {
                            ISDOWNLOAD = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        if (!INSTALLED) {
                            INSTALLED = true;
                        }
                    }
                });
            }
        });

    }
    /**
     * appid_ and ad_id are gdt's own ids; index works like i in the toutiao loader. The gdt path
     * reports "1" on load and waits for caching to call onSuccess and interval. isorientation is
     * only passed on to a toutiao fallback.
     */
    private void getGuangdiantong(final Context context, final String index, final String appid, final String ad_scene_id, String appid_, String ad_id, boolean isorientation, final VideoListener videolistener) {
        rewardVideoAD = new RewardVideoAD(context, appid_, ad_id, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // type "3" points showVideoAd and isCache at the "gdt" key.
                type = "3";
                CacheManager.getInstance().put("gdt",rewardVideoAD,appid,ad_scene_id,String.valueOf(System.currentTimeMillis()));
                AdReporter.report(context, appid, ad_scene_id, "1", "gdt", "0");
            }

            @Override
            public void onVideoCached() {
                // 视频素材缓存成功，可在此回调后进行广告展示
                videolistener.onSuccess();
                interval(context);
            }

            @Override
            public void onADShow() {
                videolistener.onVideoStart();
                AdReporter.report(context, appid, ad_scene_id, "5", "gdt", "0");

                // 广告展示
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward() {
                // 广告奖励发放回调
            }

            @Override
            public void onADClick() {
                AdReporter.report(context, appid, ad_scene_id, "4", "gdt", "0");
                // 广告被点击
            }

            @Override
            public void onVideoComplete() {
                // 视频素材播放完毕，广告流程结束
                videolistener.onVideoComplete();
                AdReporter.report(context, appid, ad_scene_id, "6", "gdt", "0");
            }

            @Override
            public void onADClose() {
                // 用户关闭广告时的回调
                videolistener.onAdClose();
                AdReporter.report(context, appid, ad_scene_id, "11", "gdt", "0");

            }

            @Override
            public void onError(AdError adError) {
                Log.e("YBSdk", "gdt" + adError.getErrorMsg());
                // 广告发生错误的回调
                AdReporter.report(context, appid, ad_scene_id, "2", "gdt", "0");
                // This mirrors the toutiao fallback: the next sort is tried only if it is a
                // "toutiao" entry, else, and on "3", the chain ends with the error.
                if (index.equals("3") || !hasNext(Integer.parseInt(index) + 1, "toutiao")) {
                    videolistener.onError(adError.getErrorMsg());
                } else if (index.equals("1")) {
                    for (VideoInfo.DataBean.ConfigsBean mbean : madlist) {
                        if (mbean.getSort() == 2) {
                            if (mbean.getPlatform().equals("toutiao")) {
                                getChuanshanjiaAd(context, "2", appid, ad_scene_id, mbean.getAd_id(), isorientation, videolistener);
                            }
                        }
                    }
                } else if (index.equals("2")) {
                    for (VideoInfo.DataBean.ConfigsBean mbean : madlist) {
                        if (mbean.getSort() == 3) {
                            if (mbean.getPlatform().equals("toutiao")) {
                                getChuanshanjiaAd(context, "3", appid, ad_scene_id, mbean.getAd_id(), isorientation, videolistener);
                            }
                        }
                    }
                }
            }
        });
        // The field is assigned before loadAD runs, so onADLoad caches a set rewardVideoAD.
        rewardVideoAD.loadAD();
    }


    /**
     * Shows the ad named by type on the activity's UI thread, then clears type and removes the
     * cache entry, so each loaded ad is shown at most once. With no type or no cached object
     * nothing happens and the caller is not told. Expiry is not checked here; isCache does that.
     */
    public void showVideoAd(final Activity activity) {
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("1")) {
                 final TTRewardVideoAd ttRewardVideoAd= (TTRewardVideoAd) CacheManager.getInstance().get("chuangshanjia");
                if (ttRewardVideoAd != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ttRewardVideoAd.showRewardVideoAd(activity);
                        }
                    });
                    type=null;
                    CacheManager.getInstance().remove("chuangshanjia");
                }

            } else if (type.equals("3")) {
                final RewardVideoAD GdtVideoAd= (RewardVideoAD) CacheManager.getInstance().get("gdt");
                if(GdtVideoAd!=null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GdtVideoAd.showAD();
                        }
                    });
                    type=null;
                    CacheManager.getInstance().remove("gdt");
                }

            }

        }

    }

    /**
     * 判断是否有未过期的缓存广告
     */
    public boolean isCache() {
        // A null type fails both tests and gives false, as it does after showVideoAd. A known type
        // returns true only if its entry exists and has not expired.
        if (null != type || !TextUtils.isEmpty(type)) {
            if (type.equals("1")) {
                if(CacheManager.getInstance().get("chuangshanjia")!=null){
                    return !CacheManager.getInstance().isExpired("chuangshanjia");
                }
            } else if (type.equals("2")) {
                if (CacheManager.getInstance().get("baidu") != null) {
                    return !CacheManager.getInstance().isExpired("baidu");
                }
            } else if (type.equals("3")) {
                if (CacheManager.getInstance().get("gdt") != null) {
                    if(!CacheManager.getInstance().isExpired("gdt")){
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Whether the config ranked sort is on the given platform, so the fallback can load it.
     */
    private boolean hasNext(int sort, String platform) {
        // After a toutiao failure at sort 1 with madlist [toutiao 1, gdt 2], hasNext(2, "gdt") is
        // true and gdt is tried; with [toutiao 1, toutiao 2] it is false and the error ends the
        // chain.
        for (VideoInfo.DataBean.ConfigsBean mbean : madlist) {
            if (mbean.getSort() == sort && mbean.getPlatform().equals(platform)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs once for each cached video: it stores the time for the gap check, marks today as the
     * count's day and adds one to the stored count, so 2 becomes 3.
     */
    private void interval(Context context) {
        time = System.currentTimeMillis();
        SpUtils.put(context, "rewardtoday", DateUtils.today());
        int count = SpUtils.get(context, "reward") + 1;
        SpUtils.put(context, "reward", count);
    }
}
