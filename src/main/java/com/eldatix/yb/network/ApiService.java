/*
 * Retrofit interface whose calls send every map entry as a query parameter and emit the parsed
 * reply through an RxJava Observable.
 */
package com.eldatix.yb.network;

import com.eldatix.yb.bean.VideoInfo;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The SDK server's calls. Every ad load asks for its scene's config with the signed params of
 * SignUtils.sign; AdReporter sends one event per report call.
 */
public interface ApiService {

    @GET("adConfig")
    Observable<VideoInfo> getAdConfig(@QueryMap Map<String, String> map);

    @GET("adReport")
    Observable<ApiResponse<Object>> report(@QueryMap Map<String, String> map);
}
