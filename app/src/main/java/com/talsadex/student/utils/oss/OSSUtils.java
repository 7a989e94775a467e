/*
 * Uploads local image files as PNG objects to an Alibaba Cloud OSS bucket and hands back where
 * each one can be read. initOSS must run first. It builds a cached Observable that fetches STS
 * credentials from the app's backend, records the endpoint named in that reply, and creates the
 * client; the static client, oss and endpoint fields are shared by both upload methods. Each
 * upload call waits on that cached client, then re-encodes and puts every image in parallel on its
 * own thread pool. Results are delivered on the main thread in the order of the input list.
 */
package com.talsadex.student.utils.oss;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.talsadex.baselib.ext.KLog;
import com.talsadex.student.Route;
import com.talsadex.student.entity.classtable.music.UploadImageEntity;
import com.talsadex.student.entity.user.UserInfo;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSUtils {
  private static OSS oss;
  /** The client once the STS reply has named the endpoint; uploads wait for it. */
  private static Observable<OSS> client;
  private static final String TAG = OSSUtils.class.getSimpleName();

  /** Where the objects are put and read, as the STS reply names it */
  private static String endpoint;
  /**
   * Every upload goes to this one bucket; only the object key built per image changes.
   */
  private static final String BUCKET_NAME = "bulaoss";

  /**
   * The client is built on an io thread once the first STS reply (the credentials and the endpoint)
   * has arrived; upload calls made before then wait for it.
   */
  public static void initOSS(Context mContext) {

    // The create block runs once, and cache() replays its OSS to every later subscriber, or
    // replays its error if the token fetch or parsing failed, so a failed init makes each later
    // upload fail the same way until initOSS is called again.
    client = Observable.create((ObservableOnSubscribe<OSS>) e -> {
              OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(
                      Route.INSTANCE.getBASE_URL() + "/simsApp/queryPortalStsInfo");
              // 临时凭证的回复里同时给出上传地址
              credentialProvider.setDecoder(data -> {
                // Called on each STS reply, so endpoint follows the latest reply; the raw data is
                // returned unchanged for the provider to parse. A reply without an "Endpoint"
                // field makes getAsString throw here.
                endpoint = new Gson().fromJson(data, JsonObject.class).get("Endpoint").getAsString();
                return data;
              });
              // Fetches the token synchronously on the io thread so the decoder has already set
              // endpoint before the client below is built with it.
              credentialProvider.getValidFederationToken();
              ClientConfiguration conf = new ClientConfiguration();
              // Timeouts are in milliseconds, so 15 * 1000 is 15 seconds.
              conf.setConnectionTimeout(15 * 1000); // 连接超时
              conf.setSocketTimeout(15 * 1000); // socket超时
              conf.setMaxConcurrentRequest(5); // 最大并发请求数

              conf.setMaxErrorRetry(2); // 失败后最大重试次数
              oss = new OSSClient(mContext, endpoint, credentialProvider, conf);
              e.onNext(oss);
              e.onComplete();
            })
            .subscribeOn(Schedulers.io())
            .cache();
    // Subscribing here starts the build at once instead of at the first upload; the outcome is
    // only logged.
    client.subscribe(ready -> KLog.e(TAG + "OSS初始化完成"), throwable -> {
              KLog.e(throwable.getMessage());
            });
  }

  /**
   * 批量上传图片
   *
   * @param pathList 原图片路径list
   */
  public static Observable<String> upImagesPath(final List<String> pathList) {
    // Callers must null-check the result. Null is returned both when initOSS was never called and
    // when the list is null or empty.
    if (client == null) {
      KLog.e(TAG + "oss == null 没有初始化OSS");
      return null;
    }

    if (pathList == null || pathList.size() == 0) {
      KLog.e(TAG + "pathList == null  图片数组不能为空");
      return null;
    }

    // A new pool per call, sized to the CPU count (8 threads on an 8-core device), bounds how many
    // images are encoded and uploaded at once; doFinally shuts it down when the stream completes,
    // fails or is disposed.
    ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime()
            .availableProcessors());

    // concatMapEager subscribes to the inner Observables ahead of time so uploads run in parallel,
    // but emits in list order: if the second of three images finishes first, its URL is held until
    // the first is emitted.
    return client.flatMap(ready -> Observable.fromIterable(pathList))
            .concatMapEager(s -> Observable.just(s)
                    .map(s1 -> {

                      long now = TimeUtils.getNowMills();
                      String random = UUID.randomUUID().toString(); // 每张图片一个不重复的名字
                      // Gives keys such as "123_<uuid>.png", so two images in the same millisecond
                      // still get different names.
                      String fileName = now + "_" + random + ".png";

                      MMKV mmkv = MMKV.defaultMMKV();
                      // If no user info is stored, userInfo is null, getId throws and the whole
                      // stream ends with that error.
                      UserInfo userInfo = mmkv.decodeParcelable("user_info", UserInfo.class);

                      String id = userInfo.getId();

                      // With id "42" the key is OSS_FILE_START +
                      // "/simsRescource/42/123_<uuid>.png"; File.separator is "/" on Android.
                      String uploadPath =
                              Route.INSTANCE.getOSS_FILE_START() + "/simsRescource" + File.separator + id + File.separator + fileName;

                      // The returned URL is the endpoint from the latest STS reply joined to the
                      // key.
                      String webUrl = endpoint + File.separator + uploadPath;


                      // The file is decoded and re-encoded as PNG whatever its original format,
                      // matching the ".png" key; PNG is lossless, so the quality value 100 has no
                      // effect.
                      Bitmap bitmap = ImageUtils.getBitmap(new File(s1));
                      // 得到图片的字节
                      byte[] bytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 100);

                      KLog.e(bytes.toString());
                      KLog.e(webUrl);

                      PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, uploadPath, bytes);

                      // The URL is returned once the object is stored; a failed upload ends
                      // the stream with its error.
                      oss.putObject(put);

                      return webUrl;

                    })
                    .subscribeOn(Schedulers.from(executor))
            )
            .subscribeOn(Schedulers.io())
            .doFinally(executor::shutdown)
            .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Runs the same pipeline as upImagesPath, but takes each local path from the entity's fileName
   * and changes the entity in place, setting webUrl and replacing fileName with the object key. It
   * emits that same object and returns null in the same two cases.
   */
  public static Observable<UploadImageEntity> upImages(final List<UploadImageEntity> imageList) {
    if (client == null) {
      KLog.e(TAG + "oss == null 没有初始化OSS");
      return null;
    }

    if (imageList == null || imageList.size() == 0) {
      KLog.e(TAG + "imageList == null  图片数组不能为空");
      return null;
    }

    ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime()
            .availableProcessors());

    return client.flatMap(ready -> Observable.fromIterable(imageList))
            .concatMapEager(s -> Observable.just(s)
                    .map(s1 -> {

                      long now = TimeUtils.getNowMills();
                      String random = UUID.randomUUID().toString(); // 每张图片一个不重复的名字
                      String fileName = now + "_" + random + ".png";

                      MMKV mmkv = MMKV.defaultMMKV();
                      UserInfo userInfo = mmkv.decodeParcelable("user_info", UserInfo.class);

                      String id = userInfo.getId();

                      String uploadPath =
                              Route.INSTANCE.getOSS_FILE_START() + "/simsRescource" + File.separator + id + File.separator + fileName;

                      String webUrl = endpoint + File.separator + uploadPath;


                      // The entity is changed before the upload, so a failed putObject still
                      // leaves it holding the new webUrl.
                      s1.setWebUrl(webUrl);


                      Bitmap bitmap = ImageUtils.getBitmap(new File(s1.getFileName()));
                      // 得到图片的字节
                      byte[] bytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 100);


                      KLog.e(bytes.toString());
                      // The local file has already been read above; doing this first would make
                      // that read use the object key as a local path.
                      s1.setFileName(uploadPath);
                      KLog.e(uploadPath);

                      PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, uploadPath, bytes);

                      oss.putObject(put);

                      return s1;

                    })
                    .subscribeOn(Schedulers.from(executor))
            )
            .subscribeOn(Schedulers.io())
            .doFinally(executor::shutdown)
            .observeOn(AndroidSchedulers.mainThread());
  }


}
