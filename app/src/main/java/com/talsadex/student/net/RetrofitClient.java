/*
 * Keeps one client and rebuilds it in getInstance whenever Route's base URL differs from the URL
 * it was built with, so a caller that holds an old instance keeps using the old server. Every
 * request passes through one OkHttp interceptor that adds the stored token, and every reply body
 * comes back as a plain String. The public send methods only turn their arguments into a query map
 * or request body, then hand the Observable to deliver.
 */
package com.talsadex.student.net;

import com.talsadex.student.Route;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 网络请求：GET 的参数放在查询串，post 与 postJsonObj 发 JSON（post 不记日志，用于密码），postLogWithParams 发文件；
 * 每个请求带上保存的 user_token，结果以字符串在主线程交给 StringObserver
 */
public class RetrofitClient {
    /** 当前服务器地址，见 Route.BASE_URL */
    public static String baseUrl = Route.INSTANCE.getBASE_URL();

    private static RetrofitClient instance;
    /**
     * URL this client was built for; getInstance compares it with the current Route URL.
     */
    private final String url;
    private final ApiService api;

    interface ApiService {
        @GET
        Observable<String> get(@Url String url, @QueryMap Map<String, String> params);

        @POST
        Observable<String> post(@Url String url, @Body RequestBody body);
    }

    private RetrofitClient(String url) {
        this.url = url;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The token is read on every request rather than at build time, so logging in
                    // or out takes effect without a new client. An empty or missing token sends no
                    // header.
                    String token = MMKV.defaultMMKV().decodeString("user_token", "");
                    Request.Builder request = chain.request().newBuilder();
                    if (token != null && !token.isEmpty()) request.header("token", token);
                    return chain.proceed(request.build());
                })
                .build();
        api = new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * synchronized keeps two threads from both building a client. baseUrl is updated together with
     * the client, so the public field names the server in use.
     */
    public static synchronized RetrofitClient getInstance() {
        String current = Route.INSTANCE.getBASE_URL();
        if (instance == null || !instance.url.equals(current)) {
            instance = new RetrofitClient(current);
            baseUrl = current;
        }
        return instance;
    }

    public void get(String url, Observer<String> observer) {
        get(url, new HashMap<String, String>(), observer);
    }

    public void get(String url, Map<String, ?> params, Observer<String> observer) {
        Map<String, String> query = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Null keys and values are dropped and the rest become strings; e.g. {lessonId=12,
            // page=null} sends only lessonId=12.
            if (entry.getKey() != null && entry.getValue() != null) {
                query.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        deliver(api.get(url, query), observer);
    }

    public void post(String url, Map<String, String> params, Observer<String> observer) {
        deliver(api.post(url, NetTool.INSTANCE.getJsonBody(new HashMap<>(params))), observer);
    }

    public void postJsonObj(String url, Map<String, ?> params, Observer<String> observer) {
        deliver(api.post(url, NetTool.INSTANCE.getJsonObjBody(new HashMap<>(params))), observer);
    }

    public void postLogWithParams(String url, Map<String, String> params, File file, Observer<String> observer) {
        deliver(api.post(url, NetTool.INSTANCE.getXLogFileWithParamsBody(new HashMap<>(params), file)), observer);
    }

    private void deliver(Observable<String> call, Observer<String> observer) {
        // Nothing is sent until subscribe. The request runs on the io scheduler, and onNext or
        // onError reach the observer on the main thread.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
