/*
 * Builds one event's query params and sends them with a fire-and-forget subscription on the io
 * scheduler. Unlike the config request, these params carry no sign. The caller gets no result:
 * success is ignored and failure only reaches the log.
 */
package com.eldatix.yb.report;

import android.content.Context;
import android.util.Log;

import com.eldatix.yb.network.ApiError.ApiException;
import com.eldatix.yb.network.ApiResponse;
import com.eldatix.yb.network.ApiService;
import com.eldatix.yb.network.ErrorObserver;
import com.eldatix.yb.network.RetrofitClient;
import com.eldatix.yb.utils.SpUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Sends one ad event to the server in the background. type: "1" loaded, "2" error, "3" show, "4"
 * click, "5" video start, "6" video complete, "11" close. A failed report is only logged.
 */
public class AdReporter {

    public static void report(Context context, String appid, String ad_scene_id, String type, String platform, String materialId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", appid);
        map.put("ad_scene_id", ad_scene_id);
        map.put("type", type);
        map.put("platform", platform);
        // YBScreenAd always passes "0" here.
        map.put("materialId", materialId);
        map.put("sdkVer", "1.2.6");
        // Without observeOn, onNext and onError run on an io thread; they only log, so no view is
        // touched.
        RetrofitClient.create(context, SpUtils.decode("aHR0cDovL2FwaS5seWludGVyZmFjZS5jb20vdjEuMC8="))
                .getRetrofit().create(ApiService.class)
                .report(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorObserver<ApiResponse<Object>>(context) {
                    @Override
                    public void onNext(ApiResponse<Object> response) {
                    }

                    @Override
                    public void onError(ApiException e) {
                        // getCause gives the original throwable, since ApiException wraps it.
                        Log.e("YBSdk", "report " + type + " failed: " + e.getCause());
                    }
                });
    }
}
