/*
 * Loads one native feed ad for a scene by first fetching a signed ad configuration from a remote
 * service, then trying the configured ad networks in sort order. loadNativeAd enforces a daily
 * show cap and a minimum interval using persisted counters. NativeAd copies the config list into
 * the shared mfeed list and starts the source with sort 1, and the "toutiao" and "gdt" loaders
 * fall back to each other for sorts 2 and 3. A loaded ad is rendered into a splash, banner or
 * full-screen layout chosen by AdType, and results reach the caller through FeedListener while
 * events go to AdReporter. One shared instance holds the fallback list, the skip timer and the
 * last-load timestamp, so every load shares this state.
 */
package com.eldatix.yb.feed;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.eldatix.yb.R;
import com.eldatix.yb.adinterface.FeedListener;
import com.eldatix.yb.network.ApiService;
import com.eldatix.yb.network.ErrorObserver;
import com.eldatix.yb.network.ApiError;
import com.eldatix.yb.network.RetrofitClient;
import com.eldatix.yb.base.YBSdk;
import com.eldatix.yb.bean.VideoInfo;
import com.eldatix.yb.report.AdReporter;
import com.eldatix.yb.utils.ImageDialog;
import com.eldatix.yb.utils.NativeDialog;
import com.eldatix.yb.utils.ResourceUtil;
import com.eldatix.yb.utils.SpUtils;
import com.eldatix.yb.utils.SignUtils;
import com.eldatix.yb.utils.DateUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YBNativeFeedAd {
    /**
     * Created eagerly and returned by getInstance; the private constructor keeps this the only
     * instance.
     */
    private static YBNativeFeedAd ybFeedAd = new YBNativeFeedAd();
    private YBNativeFeedAd(){}
    public static YBNativeFeedAd getInstance(){
        return ybFeedAd;
    }

    /**
     * Copy of the configs from the most recent config response, read by the fallback branches and
     * hasNext; NativeAd replaces it on every call, so a newer load changes the fallback list seen
     * by an older one still waiting on a network.
     */
    private List<VideoInfo.DataBean.ConfigsBean>mfeed=new ArrayList<>();
    /**
     * Skip countdown used only by the splash style (AdType "1"); Time cancels any previous timer,
     * so at most one is meant to run.
     */
    private CountDownTimer timer;
    /**
     * Epoch milliseconds of the last successful ad load, set by interval; it starts at 0, so the
     * first interval check always sees a very large difference.
     */
    private long time=0;
    /**
     * 广告加载
     * @param context
     * @param VideoAppId
     * @param VideoSceneId
     * @param VideoAppSecret
     * @param AdType 广告样式
     */
    public void loadNativeAd(final Context context,final Activity activity, final String  VideoAppId, final String VideoSceneId, final String VideoAppSecret, final String AdType, final FeedListener feedListener){
        // These parameters are signed with the app secret at the request below, so the secret
        // itself is not put into the map.
        HashMap<String, String> map = new HashMap<>();
        map.put("appid",VideoAppId);//聚合id
        map.put("ad_scene_id",VideoSceneId);//场景
        map.put("sdkVer","1.2.6");//sdkVer
        //1.创建retrofit对象
        Retrofit retrofit = RetrofitClient.create(context, SpUtils.decode("aHR0cDovL2FwaS5seWludGVyZmFjZS5jb20vdjEuMC8="))
                .getRetrofit();
        //2.创建访问API的请求
        ApiService requestServer = retrofit.create(ApiService.class);
        // The request runs on an io thread, but results are observed on the main thread because
        // onNext inflates views and calls the listener.
        requestServer.getAdConfig(SignUtils.sign(map,VideoAppSecret))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<VideoInfo>(context) {
                    @Override
                    public void onNext(VideoInfo videoInfo) {
                        // A response without data means the scene did not resolve, so the caller
                        // is pointed at the scene id.
                        if (videoInfo.getData()==null){
                            feedListener.onError("请检查场景id是否正确");
                            return;
                        }
                        // The stored counter only counts for the day saved by interval; on any
                        // other day, including before the first load, the else branch resets it.
                        if (SpUtils.get(context,"nativetoday")==DateUtils.today()){
                            // Loading is allowed only while today's load count is below the
                            // server's maximum; e.g. a count of 3 with a maximum of 3 ends in the
                            // no-match error.
                            if (SpUtils.get(context,"native")<videoInfo.getData().getMaxShow()){//最大展示量控制
                                // Reads the field time, the last-load timestamp; the local
                                // declared on the next line shadows it only afterwards.
                                long diff = (System.currentTimeMillis() - time);//时间戳差
                                // Rounds up to whole seconds: a difference of 2500 ms becomes 3,
                                // and with an interval of 5 that request is refused as too
                                // frequent.
                                long time = (long) Math.ceil(diff / 1000.0);//秒
                                if (time< videoInfo.getData().getTimeInterval()){
                                    feedListener.onError("请勿频繁请求");
                                }else {
                                    //展示信息流广告
                                    NativeAd(videoInfo,context,activity,VideoAppId,VideoSceneId,AdType, feedListener);
                                }
                            }else {
                                feedListener.onError("没有匹配到广告");
                            }
                        }else {
                            // On a new day a maximum of 0 means no ad may be shown at all, so
                            // nothing is requested.
                            if(videoInfo.getData().getMaxShow()==0){
                                feedListener.onError("没有匹配到广告");
                            }else {
                                // Resets the count before loading; interval increments it and
                                // stores today's date only once an ad actually loads.
                                SpUtils.put(context,"native",0);
                                //展示信息流广告
                                NativeAd(videoInfo,context,activity,VideoAppId,VideoSceneId,AdType, feedListener);
                            }
                        }
                    }
                    @Override
                    public void onError(ApiError.ApiException e) {
                        // Every network or API failure reaches the caller as the same generic
                        // message.
                        feedListener.onError("网络错误");
                    }
                });

    }

    /**
     * Starts the fallback chain at position "1" with the first sort-1 config whose platform is
     * "toutiao" or "gdt"; a sort-1 config for any other platform is skipped, and with no match the
     * caller gets the no-match error.
     */
    private void NativeAd(VideoInfo videoInfo, Context context, Activity activity,String VideoAppId,String VideoSceneId, String AdType, FeedListener feedListener) {
        List<VideoInfo.DataBean.ConfigsBean> configs = videoInfo.getData().getConfigs();
        //集合复用
        mfeed.clear();
        mfeed.addAll(configs);
        for (VideoInfo.DataBean.ConfigsBean configsBean : configs) {
            if (configsBean.getSort()==1){
                if (configsBean.getPlatform().equals("toutiao")){//穿山甲
                    loadCsjFeedAd(context,activity,"1",AdType,VideoAppId,VideoSceneId,configsBean.getAd_id(),feedListener);
                    return;
                }else if (configsBean.getPlatform().equals("gdt")){//广点通
                    loadGdtFeedAd(context,activity,"1",AdType,VideoAppId,VideoSceneId,configsBean.getAppid(),configsBean.getAd_id(),feedListener);
                    return;
                }
            }
        }
        feedListener.onError("没有匹配到广告");
    }

    /**
     * 穿山甲信息流
     * @param context
     * @param activity
     * @param count
     * @param Adtype
     * @param appId
     * @param sceneId
     * @param codeId
     * @param listener
     */
    private void loadCsjFeedAd(final Context context, final Activity activity, final String count, final String Adtype, final String appId, final String sceneId, String codeId, final FeedListener listener) {

        // Asks for a single ad with 640x320 images; only the first ad of the result is used below.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640,320)
                .setAdCount(1)
                .build();
        // Without an initialized SDK object no ad request is made and the caller gets an
        // initialization error at once.
        if (YBSdk.get()!=null){
            TTAdNative mTTAdNative = YBSdk.get().createAdNative(context);
            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int i, String s) {
                    Log.e("YBSdk","toutiao"+s);
                    // Reports code "2" for this platform before deciding whether to fall back.
                    AdReporter.report(context,appId,sceneId,"2","toutiao","0");
                    // The chain stops at position "3", or when the next sort is not "gdt"; a
                    // "toutiao" failure only ever falls back to "gdt". Example: failing at "1"
                    // with sort 2 set to "gdt" loads that source as position "2".
                    if (count.equals("3")||!hasNext(Integer.parseInt(count)+1,"gdt")){
                        listener.onError(s);
                    }else if (count.equals("1")){
                        // The loop does not stop after a match, so two sort-2 "gdt" entries would
                        // start two loads with the same listener.
                        for (VideoInfo.DataBean.ConfigsBean bean : mfeed)
                            if (bean.getSort()==2){
                                if (bean.getPlatform().equals("gdt")){
                                    loadGdtFeedAd(context,activity,"2",Adtype,appId,sceneId,bean.getAppid(),bean.getAd_id(),listener);
                                }
                            }
                    }else if (count.equals("2")){
                        for (VideoInfo.DataBean.ConfigsBean bean:mfeed){
                            if (bean.getSort()==3){
                                if (bean.getPlatform().equals("gdt")) {
                                    loadGdtFeedAd(context,activity, "3", Adtype, appId, sceneId, bean.getAppid(), bean.getAd_id(),listener);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    // An empty result returns without calling the listener, so the caller gets
                    // neither success nor error.
                    if (list==null||list.size()==0){
                        return;
                    }
                    AdReporter.report(context,appId,sceneId,"1","toutiao","0");
                    AdReporter.report(context,appId,sceneId,"3","toutiao","0");
                    //穿山甲自渲染
                    interval(context);
                    TTFeedAd ad = list.get(0);
                    View view=null;
                    // Splash style: the layout and ids are resolved by name at runtime, and the
                    // first image in the ad's image list is shown, so that list must not be empty.
                    if (Adtype.equals("1")){
                        view  = View.inflate(context,context.getResources().getIdentifier("native_splash","layout",context.getPackageName()),null);
                        AQuery aQuery=new AQuery(view);
                        aQuery.id(context.getResources().getIdentifier("sp_iv","id",context.getPackageName())).image(ad.getImageList().get(0).getImageUrl(),false,true);
                        aQuery.id(context.getResources().getIdentifier("sp_tv","id",context.getPackageName())).text(ad.getDescription());
                        TextView sp_skip = view.findViewById(context.getResources().getIdentifier("sp_skip", "id", context.getPackageName()));
                        // Starts the five-second countdown that rewrites the skip text and
                        // dismisses on finish.
                        Time(sp_skip,listener);
                        sp_skip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onDismiss();
                                // Cancelling here keeps the countdown from calling onDismiss a
                                // second time after a manual skip.
                                if (timer!=null){
                                    timer.cancel();
                                    timer=null;
                                }
                                AdReporter.report(context,appId,sceneId,"11","toutiao","0");
                            }
                        });
                        // The caller receives the inflated view and is responsible for attaching
                        // it.
                        listener.onSuccess(view);
                    }else if (Adtype.equals("2")){
                        view=View.inflate(context, ResourceUtil.getLayout("native_banner",context),null);
                        AQuery aQuery=new AQuery(view);
                        aQuery.id(ResourceUtil.getId("banner_iv",context)).image(ad.getImageList().get(0).getImageUrl(),false,true);
                        aQuery.id(ResourceUtil.getId("banner_title",context)).text(ad.getTitle());
                        aQuery.id(ResourceUtil.getId("banner_title2",context)).text(ad.getDescription());
                        view.findViewById(R.id.banner_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onDismiss();
                                AdReporter.report(context,appId,sceneId,"11","toutiao","0");
                            }
                        });
                        listener.onSuccess(view);
                    }else if (Adtype.equals("3")){
                        view=View.inflate(context, ResourceUtil.getLayout("native_screen",context),null);
                        // Full-screen style shows its own dialog, so onSuccess is never called for
                        // AdType "3".
                        final ImageDialog dialog = new ImageDialog(context,ad.getImageList().get(0).getImageUrl(), view ,ad.getDescription());
                        dialog.setCancelListener(new ImageDialog.CancelListener() {
                            @Override
                            public void cancel() {
                                dialog.dismiss();
                                listener.onDismiss();
                                AdReporter.report(context,appId,sceneId,"11","toutiao","0");
                            }
                        });
                        dialog.show();
                    }
                    // The root view is passed both as container and as clickable view, so a tap
                    // anywhere in the layout can count as a creative click.
                    ad.registerViewForInteraction((ViewGroup) view, view, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {

                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            // Only creative clicks are forwarded and reported with code "4"; the
                            // plain click and show callbacks are left empty.
                            listener.onAdClicked();
                            AdReporter.report(context,appId,sceneId,"4","toutiao","0");
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {

                        }
                    });
                }
            });
        }else {
            listener.onError("SDK未初始化成功");
        }
    }

    /**
     * gdt信息流
     * @param context
     * @param countType
     * @param Adtype
     * @param APPID
     * @param PosID
     */
    private void loadGdtFeedAd(final Context context, final Activity activity, final String countType, final String Adtype, final String appId, final String sceneId, String APPID, String PosID, final FeedListener listener) {
        // The express ad is built from the activity rather than the context, with the size from
        // getMyADSize and the gdt app id and position id from the config.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, getMyADSize(), APPID, PosID, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.e("YBSdk","gdt"+error.getErrorMsg());
                AdReporter.report(context,appId,sceneId,"2","gdt","0");
                //gdt取不到穿山甲
                if (countType.equals("3")||!hasNext(Integer.parseInt(countType)+1,"toutiao")){
                    listener.onError(error.getErrorMsg());
                }else if (countType.equals("1")){
                    for (VideoInfo.DataBean.ConfigsBean feedBean : mfeed)
                        if (feedBean.getSort()==2){
                            if (feedBean.getPlatform().equals("toutiao")){
                                loadCsjFeedAd(context,activity,"2",Adtype,appId,sceneId,feedBean.getAd_id(),listener);
                            }
                        }
                }else if (countType.equals("2")){
                    for (VideoInfo.DataBean.ConfigsBean configsBean:mfeed){
                        if (configsBean.getSort()==3) {
                            if (configsBean.getPlatform().equals("toutiao")){
                                loadCsjFeedAd(context, activity, "3", Adtype, appId, sceneId, configsBean.getAd_id(), listener);
                            }
                        }
                    }
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // As with the other loader, an empty result ends silently without a listener
                // callback.
                if (list==null||list.size()==0){
                    return;
                }
                AdReporter.report(context,appId,sceneId,"1","gdt","0");
                //gdt自定义
                AdReporter.report(context,appId,sceneId,"3","gdt","0");

                // Counted at load time, the same as in the other loader.
                interval(context);
                NativeExpressADView adView = list.get(0);
                View view=null;
                if (Adtype.equals("1")){
                    // Splash style: the express view replaces whatever the sp_ll container held,
                    // and the skip text drives the shared countdown.
                    view=View.inflate(context, ResourceUtil.getLayout("gtd_native_splash",context),null);
                    RelativeLayout relativeLayout=view.findViewById(ResourceUtil.getId("sp_ll",context));
                    TextView tv=view.findViewById(ResourceUtil.getId("gdt_sp_skip",context));
                    relativeLayout.removeAllViews();
                    relativeLayout.addView(adView);
                    Time(tv,listener);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onDismiss();
                            if (timer!=null){
                                timer.cancel();
                                timer=null;
                            }
                            AdReporter.report(context,appId,sceneId,"11","gdt","0");
                        }
                    });
                    listener.onSuccess(view);
                }else if (Adtype.equals("2")){
                    // Banner style only embeds the ad view; closing is handled by onADClosed.
                    view=View.inflate(context,ResourceUtil.getLayout("gdt_native_banner",context),null);
                    RelativeLayout banner_ll=view.findViewById(ResourceUtil.getId("native_banner_rl",context));
                    banner_ll.removeAllViews();
                    banner_ll.addView(adView);
                    listener.onSuccess(view);
                }else if (Adtype.equals("3")){
                    view = View.inflate(context,ResourceUtil.getLayout("gdt_screen_view",context),null);
                    RelativeLayout screen_rl = view.findViewById(ResourceUtil.getId("Screen_rl",context));
                    screen_rl.removeAllViews();
                    screen_rl.addView(adView);
                    // Kept in a field of this listener so onADClosed can dismiss the dialog later.
                    nativeDialog = new NativeDialog(context,view);
                    nativeDialog.show();
                }
                // Rendering is requested only after the view has a parent; the render result
                // callbacks below are empty, so a render failure is not reported.
                adView.render();
            }
            // Set only for AdType "3"; null for the other styles, which is why onADClosed checks
            // it.
            private NativeDialog nativeDialog;
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {

            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {

            }

            @Override
            public void onADExposure(NativeExpressADView adView) {

            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                listener.onAdClicked();
                AdReporter.report(context,appId,sceneId,"4","gdt","0");
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // One close path for all three styles: dismiss the dialog if any, stop the splash
                // countdown, then notify and report code "11".
                if (nativeDialog!=null){
                    nativeDialog.dismiss();
                }
                if (timer!=null){
                    timer.cancel();
                    timer=null;
                }
                listener.onDismiss();
                AdReporter.report(context,appId,sceneId,"11","gdt","0");

            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {

            }
        });

        // Requests one ad, matching the single view taken from the result.
        nativeExpressAD.loadAD(1);//加载广告返回数量
    }
    /**
     * 腾讯广告自定义大小
     */
    private ADSize getMyADSize() {
            // Full width with automatic height lets the ad fill whichever container it is added
            // to.
            return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }


    /**
     * Runs a five-second countdown on the shared timer, writing the remaining time into tv and
     * dismissing the ad when it ends.
     */
    private void Time(final TextView tv, final FeedListener listener){
        if (timer!=null){
            timer.cancel();
        }
        // 5000 ms total with a 1000 ms tick, so the skip label updates about once per second for
        // five seconds.
        timer = new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText("跳过 "+ DateUtils.formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // When the countdown ends without a skip, the ad is dismissed; the finished timer
                // only needs its reference cleared, not cancelled.
                listener.onDismiss();
                if (timer!=null){
                    timer=null;
                }
            }
        };
        timer.start();
    }

    /**
     * 排序为sort的广告源是否是给定平台
     */
    private boolean hasNext(int sort, String platform){
        // True when some config in mfeed has exactly this sort and platform; e.g. hasNext(2,
        // "gdt") decides whether a failed position-1 "toutiao" load falls back.
        for (VideoInfo.DataBean.ConfigsBean configsBean : mfeed){
            if (configsBean.getSort()==sort&&configsBean.getPlatform().equals(platform)){
                return true;
            }
        }
        return false;
    }

    /**
     * Records one shown ad: stores the load time for the interval check, stamps today's date, and
     * increments the daily count, e.g. from 2 to 3.
     */
    private void interval(Context context){
        time=System.currentTimeMillis();
        SpUtils.put(context,"nativetoday",DateUtils.today());
        SpUtils.put(context,"native",SpUtils.get(context,"native")+1);
    }
}
