package com.talsadex.student.utils.oss;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.talsadex.baselib.ext.KLog;
import com.talsadex.student.Route;
import com.talsadex.student.entity.classtable.music.UploadImageEntity;
import com.talsadex.student.entity.user.UserInfo;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Static holder for the shared OSS client; every upload helper here reads the single static oss
 * field set by initOSS.
 */
public class OSSUtils {
  private static OSS oss;
  private static final String TAG = OSSUtils.class.getSimpleName();

  private static final String ENDPOINT = "https://oss-cn-qingdao.aliyuncs.com";
  private static final String BUCKE_NAME = "bulaoss";

  /**
   * The client is assigned asynchronously, so upload calls made before the subscriber runs see oss
   * == null and return null. The provider is built on the main thread and the client on an io
   * thread.
   */
  public static void initOSS(Context mContext) {

    Observable.create((ObservableOnSubscribe<OSSAuthCredentialsProvider>) e -> {
      OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(
              Route.INSTANCE.getBASE_URL() + "/simsApp/queryPortalStsInfo");

      e.onNext(credentialProvider);
    })
            .observeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(oSSAuthCredentialsProvider -> {
              ClientConfiguration conf = new ClientConfiguration();
              conf.setConnectionTimeout(15 * 1000); // 连接超时
              conf.setSocketTimeout(15 * 1000); // socket超时
              conf.setMaxConcurrentRequest(5); // 最大并发请求数

              conf.setMaxErrorRetry(2); // 失败后最大重试次数
              oss = new OSSClient(mContext, ENDPOINT, oSSAuthCredentialsProvider, conf);
            }, throwable -> {
              KLog.e(throwable.getMessage());
            });
  }

  /**
   * 批量上传图片
   *
   * @param pathList 原图片路径list
   */
  public static Observable<String> upImagesPath(final List<String> pathList) {
    // Callers must null-check the result. Null is returned both when the client is missing and
    // when the list is null or empty.
    if (oss == null) {
      KLog.e(TAG + "oss == null 没有初始化OSS");
      return null;
    }

    if (pathList == null || pathList.size() == 0) {
      KLog.e(TAG + "pathList == null  图片数组不能为空");
      return null;
    }

    // The pool has one thread per available core, and doFinally shuts it down. A new pool is built
    // on every call.
    ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime()
            .availableProcessors());

    // concatMapEager subscribes to every item at once on the pool but still emits the URLs in
    // input order.
    return Observable.fromIterable(pathList)
            .concatMapEager(s -> Observable.just(s)
                    .map(s1 -> {

                      long now = TimeUtils.getNowMills();
                      int random = ThreadLocalRandom.current().nextInt(0, 1000); // 设定生成随机数范围
                      // now and random are added as numbers, not joined as text. For example,
                      // now=5000 and random=7 give "5007.png".
                      String fileName = now + random + ".png";

                      MMKV mmkv = MMKV.defaultMMKV();
                      // This expects a UserInfo stored under "user_info", because its id is read
                      // directly.
                      UserInfo userInfo = mmkv.decodeParcelable("user_info", UserInfo.class);

                      String id = userInfo.getId();

                      String uploadPath =
                              Route.INSTANCE.getOSS_FILE_START() + "/simsRescource" + File.separator + id + File.separator + fileName;

                      String webUrl = ENDPOINT.substring(0, 8) + "bulaoss." + ENDPOINT.substring(8) + File.separator + uploadPath;


                      // Every source is re-encoded as PNG, whatever its format, to match the .png
                      // key.
                      Bitmap bitmap = ImageUtils.getBitmap(new File(s1));
                      // 得到图片的字节
                      byte[] bytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 100);

                      KLog.e(bytes.toString());
                      KLog.e(webUrl);

                      PutObjectRequest put = new PutObjectRequest(BUCKE_NAME, uploadPath, bytes);

                      // The URL is returned once the request is handed off. The callbacks only
                      // log, so the emitted value neither waits for nor reflects the upload
                      // result.
                      oss.asyncPutObject(put,
                              new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest putObjectRequest,
                                                      PutObjectResult putObjectResult) {
                                  KLog.e("oss上传成功" + new Gson().toJson
                                          (putObjectRequest));
                                }

                                @Override
                                public void onFailure(PutObjectRequest putObjectRequest,
                                                      ClientException e,
                                                      ServiceException e1) {
                                  KLog.e("oss上传失败");
                                }
                              });

                      return webUrl;

                    })
                    .subscribeOn(Schedulers.from(executor))
            )
            .subscribeOn(Schedulers.io())
            .doFinally(executor::shutdown)
            .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * This is the same flow as upImagesPath, but each entity is updated in place and re-emitted.
   */
  public static Observable<UploadImageEntity> upImages(final List<UploadImageEntity> pathList) {
    if (oss == null) {
      KLog.e(TAG + "oss == null 没有初始化OSS");
      return null;
    }

    if (pathList == null || pathList.size() == 0) {
      KLog.e(TAG + "pathList == null  图片数组不能为空");
      return null;
    }

    ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime()
            .availableProcessors());

    return Observable.fromIterable(pathList)
            .concatMapEager(s -> Observable.just(s)
                    .map(s1 -> {

                      long now = TimeUtils.getNowMills();
                      int random = ThreadLocalRandom.current().nextInt(0, 1000); // 设定生成随机数范围
                      String fileName = now + random + ".png";

                      MMKV mmkv = MMKV.defaultMMKV();
                      UserInfo userInfo = mmkv.decodeParcelable("user_info", UserInfo.class);

                      String id = userInfo.getId();

                      String uploadPath =
                              Route.INSTANCE.getOSS_FILE_START() + "/simsRescource" + File.separator + id + File.separator + fileName;

                      String webUrl = ENDPOINT.substring(0, 8) + "bulaoss." + ENDPOINT.substring(8) + File.separator + uploadPath;


                      // webUrl is set before the upload is started, so it is present even if the
                      // upload later fails.
                      s1.setWebUrl(webUrl);


                      // The local path must be read here, before the next steps overwrite fileName
                      // with the object key.
                      Bitmap bitmap = ImageUtils.getBitmap(new File(s1.getFileName()));
                      // 得到图片的字节
                      byte[] bytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 100);


                      KLog.e(bytes.toString());
                      // From here on, fileName holds the remote object key, not the local path.
                      s1.setFileName(uploadPath);
                      KLog.e(uploadPath);

                      PutObjectRequest put = new PutObjectRequest(BUCKE_NAME, uploadPath, bytes);

                      oss.asyncPutObject(put,
                              new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest putObjectRequest,
                                                      PutObjectResult putObjectResult) {
                                  KLog.e("oss上传成功" + new Gson().toJson
                                          (putObjectRequest));
                                }

                                @Override
                                public void onFailure(PutObjectRequest putObjectRequest,
                                                      ClientException e,
                                                      ServiceException e1) {
                                  KLog.e("oss上传失败");
                                }
                              });

                      return s1;

                    })
                    .subscribeOn(Schedulers.from(executor))
            )
            .subscribeOn(Schedulers.io())
            .doFinally(executor::shutdown)
            .observeOn(AndroidSchedulers.mainThread());
  }


}
