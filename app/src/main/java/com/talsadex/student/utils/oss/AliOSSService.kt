/*
 * Uploads image bytes to object storage with credentials fetched from an STS URL, and runs batch
 * uploads of file paths through a caller-supplied callback. Both single-upload methods build a
 * client when subscribed, make an object key from the stored user id, the current time in
 * milliseconds and a random UUID, then turn the SDK's asynchronous callback into an Rx stream.
 * uploadFile emits the object key, while uploadFileObs emits the put result as JSON.
 * uploadImageList hands each path to the callback, keeps results in input order and returns the
 * whole list on the main thread.
 */
package com.talsadex.student.utils.oss

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.talsadex.baselib.ext.KLog
import com.talsadex.student.Route
import com.talsadex.student.entity.user.UserInfo
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID

/**
 * As a Kotlin object it is initialised once per process, so the configuration below is built once
 * and reused by every client.
 */
object AliOSSService {
    private const val TAG = "上传图片"
    private val clientConfiguration = config()

    /**
     * Shared by every client here; with two retries a request gets up to three attempts.
     */
    private fun config(): ClientConfiguration {
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时，15秒
        conf.socketTimeout = 15 * 1000 // socket超时，15秒
        conf.maxConcurrentRequest = 5 // 最大并发请求数，5个
        conf.maxErrorRetry = 2 // 失败后最大重试次数，2次
        return conf
    }

    /**
     * The credential provider is created once per call and shared by every subscription to the
     * returned Flowable. On success the Flowable emits one item, the object key, and then
     * completes.
     */
    fun uploadFile(context: Context, stsUrl: String, fileData: ByteArray, position: String?): Flowable<String> {
        val credentialProvider: OSSCredentialProvider =
            OSSAuthCredentialsProvider(stsUrl)
        return Flowable.create(FlowableOnSubscribe<String> {
            // A new client is built on every subscription, so each subscribe starts its own
            // upload.
            var oss = OSSClient(context, "https://oss-cn-qingdao.aliyuncs.com", credentialProvider, clientConfiguration)
            val currentTimes = TimeUtils.getNowMills()
            val random = UUID.randomUUID()
            val userInfo =
                MMKV.defaultMMKV().decodeParcelable<UserInfo>("user_info", UserInfo::class.java)
            // Requires a stored user_info entry; its id becomes a path segment.
            val uid = userInfo.id
            // Keys have the form prefix/simsRescource/uid/millis_uuid.png. For uid 42 the key is
            // prefix/simsRescource/42/millis_uuid.png, where millis is the current time in
            // milliseconds. The UUID keeps two uploads in the same millisecond from sharing a key.
            var objectKey: String =
                Route.OSS_FILE_START + "/simsRescource" + File.separator + uid + File.separator + currentTimes + "_" + random + ".png"
            KLog.e("图片名字:$objectKey")
            // The whole byte array is sent as one put to the fixed bucket, under the key built
            // above.
            val put = PutObjectRequest("bulaoss", objectKey, fileData)

            // 异步上传
            oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    // The subscriber receives the key, not a URL, so callers must build any link
                    // from it themselves.
                    it.onNext(objectKey)
                    it.onComplete()

                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {

                    // Each non-null exception is forwarded to the subscriber.
                    clientException?.fillInStackTrace()?.let { e ->
                        it.onError(e)
                    }
                    serviceException?.fillInStackTrace()?.let { e ->
                        it.onError(e)
                    }
                    // 请求异常
                }
            })

        }, BackpressureStrategy.LATEST)
    }


    /**
     * Uses the same per-subscription client, user lookup and key scheme as uploadFile, but returns
     * an Observable.
     */
    fun uploadFileObs(context: Context, stsUrl: String, fileData: ByteArray): Observable<String> {
        val credentialProvider: OSSCredentialProvider =
            OSSAuthCredentialsProvider(stsUrl)

        return Observable.create<String> {
            // As in uploadFile, each subscription creates its own client and starts a separate
            // upload.
            var oss = OSSClient(context, "https://oss-cn-qingdao.aliyuncs.com", credentialProvider, clientConfiguration)
            val currentTimes = TimeUtils.getNowMills()
            val random = UUID.randomUUID()
            val userInfo =
                MMKV.defaultMMKV().decodeParcelable<UserInfo>("user_info", UserInfo::class.java)
            val uid = userInfo.id
            var objectKey: String =
                Route.OSS_FILE_START + "/simsRescource" + File.separator + uid + File.separator + currentTimes + "_" + random + ".png"
            KLog.e("图片名字:$objectKey")
            val put = PutObjectRequest("bulaoss", objectKey, fileData)

            // 异步上传
            oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    // Emits the put result as Gson JSON rather than the object key.
                    var json = Gson().toJson(result)

                    it.onNext(json)
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {

                    clientException?.fillInStackTrace()?.let { e ->
                        it.onError(e)
                    }
                    serviceException?.fillInStackTrace()?.let { e ->
                        it.onError(e)
                    }
                    // 请求异常
                }
            })

        }
    }

    /**
     * Results come back through callBack.uploadAllFinished rather than a return value. Nothing
     * here holds the subscription.
     */
    fun uploadImageList(imageList: List<String>, callBack: UploadCallBack) {

        // The single outer item only starts the chain; toList then gathers all results into one
        // list, which is empty when imageList is empty.
        Observable.just("token")
            .flatMap { token ->
                //开始 上传图片并合并每张图片上传后的 图片链接
                Observable.fromIterable(imageList).map {
                    Log.d(TAG, "准备上传的图片路径 $it")
                    it
                }
                    .concatMapEager {
                        // Each path gets its own inner stream on the io scheduler, so
                        // concatMapEager can run the uploads at once and still emit them in
                        // imageList order. For example, with paths a, b and c, if b finishes first
                        // the output is still a, b, c. onErrorReturnItem turns a failed upload
                        // into the string "null", so one failure does not end the batch and each
                        // result keeps its input position.
                        Observable.just(it)
                            .observeOn(Schedulers.io())
                            .map {

                                Log.d(
                                    TAG,
                                    "正在上传的图片 ${it}当前线程" + Thread.currentThread().name
                                )
                                // Called on an io thread and must block until it returns the
                                // uploaded link.
                                callBack.startUploadImage(it)
                            }.onErrorReturnItem("null")

                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // Logs each ordered result on the main thread before the chain switches
                        // back to io for toList.
                        Log.d(TAG, "testRxjavaToList apply map  $it")
                        it
                    }
                    .observeOn(Schedulers.io())
            }.toList()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it ->
                Log.d(TAG, "testRxjavaToList subscribe  $it")
                // Runs on the main thread. The list has one entry per input path, with "null" for
                // any failed upload.
                callBack.uploadAllFinished(it)
            }
    }

    /**
     * Implementations do the actual upload of a single path; the finished callback arrives on the
     * main thread.
     */
    interface UploadCallBack {
        /**
         * Its return value becomes the entry for that path in the list passed to
         * uploadAllFinished.
         */
        fun startUploadImage(filePath: String): String
        fun uploadStatus(result: String): String
        fun uploadAllFinished(imgUrlList: List<String>)
    }

}
