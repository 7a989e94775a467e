/*
 * Runs music-book requests through the repository for the UI. Each public method starts one
 * request with a StringObserver callback and publishes the result through LiveData. The tag list,
 * music list, detail and search calls pass the raw JSON string on unchanged and ignore failures,
 * so parsing is left to observers. The preview, collect and add-to-lesson calls first parse the
 * response as BaseEntity. They then move the shared stateLiveData through a loading state to one
 * final state: logout, success, server error or transport failure. All three share stateLiveData,
 * so overlapping calls overwrite each other's states and the last post wins.
 */
package com.talsadex.student.ui.music

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.MutableLiveData
import com.talsadex.baselib.viewmodel.BaseViewModel
import com.talsadex.student.entity.BaseEntity
import com.talsadex.student.entity.classtable.music.MusicBookEntity
import com.talsadex.student.net.StringObserver
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken

@HiltViewModel
class MusicViewModel @Inject constructor(private val repo: MusicRepository) : BaseViewModel() {

    val tagLiveData = MutableLiveData<String>()
    val detailLiveData = MutableLiveData<String>()
    val searchLiveData = MutableLiveData<String>()
    val collectLiveData = MutableLiveData<String>()

    /**
     * Carries the caller's list position back only after a collect or add-to-lesson call succeeds,
     * so the UI can update that one row.
     */
    val positionLiveData = MutableLiveData<Int>()

    /**
     * Starts idle. Each stateful call posts a loading state and then one final state for whichever
     * outcome path runs.
     */
    val stateLiveData = MutableLiveData(MusicViewState.initial())

    fun getTagList() {
        repo.getTagList(object : StringObserver() {
            override fun onSuccess(resultJson: String?) {
                tagLiveData.postValue(resultJson)
            }

            // The failure is dropped, so tagLiveData observers get no value at all, not even null,
            // when the request fails.
            override fun onFail(e: Throwable?) {}
        })
    }

    fun getMusicList(tagId: String) {
        repo.getMusicList(
            tagId,
            object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    tagLiveData.postValue(resultJson)
                }

                override fun onFail(e: Throwable?) {}
            }
        )
    }

    fun getMusicDetail(bookId: String) {
        repo.getMusicDetail(
            bookId,
            object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    detailLiveData.postValue(resultJson)
                }

                override fun onFail(e: Throwable?) {}
            }
        )
    }

    fun searchMusic(bookName: String) {
        repo.queryMusicByName(
            bookName,
            object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    searchLiveData.postValue(resultJson)
                }

                override fun onFail(e: Throwable?) {}
            }
        )
    }

    /**
     * The loading state is posted before the request so the UI can show progress. Because its
     * bookEntity is null, it also clears any book shown earlier.
     */
    fun queryMusicPre(bookId: String) {
        stateLiveData.postValue(
            MusicViewState(isLoading = true, errorMsg = null, throwable = null, isLogOut = false, bookEntity = null)
        )
        repo.queryMusicPre(bookId, object : StringObserver() {
            override fun onSuccess(resultJson: String?) {
                // The response is parsed as an envelope first. Logout is checked before success,
                // so a logged-out response never reaches the success or error branch.
                val baseEntity = GsonUtils.fromJson(
                    resultJson,
                    BaseEntity::class.java
                )
                if (baseEntity.isLogOut()) {
                    stateLiveData.postValue(
                        MusicViewState(isLoading = false, errorMsg = null, throwable = null, isLogOut = true, bookEntity = null)
                    )
                    return
                }
                if (baseEntity.isSuccessful()) {
                    // getResult() is written back to JSON and parsed with a TypeToken, turning the
                    // untyped result into a MusicBookEntity.
                    val musicBookEntity: MusicBookEntity =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(baseEntity.getResult()),
                            object : TypeToken<MusicBookEntity>() {}.type
                        )
                    stateLiveData.postValue(
                        MusicViewState(isLoading = false, errorMsg = null, throwable = null, isLogOut = false, bookEntity = musicBookEntity)
                    )
                } else {
                    // A server-side failure shows the envelope's message, with no throwable
                    // attached.
                    stateLiveData.postValue(
                        MusicViewState(isLoading = false, errorMsg = baseEntity.getMessage(), throwable = null, isLogOut = false, bookEntity = null)
                    )
                }
            }

            // A transport failure keeps the Throwable as well as its message. errorMsg is null
            // when e or its message is null.
            override fun onFail(e: Throwable?) {
                stateLiveData.postValue(
                    MusicViewState(isLoading = false, errorMsg = e?.message, throwable = e, isLogOut = false, bookEntity = null)
                )
            }
        })
    }

    /**
     * isCancel is only passed through to the repository. position is echoed back through
     * positionLiveData on success.
     */
    fun collectMusic(bookId: String, isCancel: Boolean, position: Int) {
        stateLiveData.postValue(
            MusicViewState(isLoading = true, errorMsg = null, throwable = null, isLogOut = false, bookEntity = null)
        )
        repo.collectMusic(
            bookId,
            isCancel,
            object : StringObserver() {
                override fun onSuccess(resultJson: String) {
                    val baseEntity = GsonUtils.fromJson(
                        resultJson,
                        BaseEntity::class.java
                    )
                    if (baseEntity.isLogOut()) {
                        stateLiveData.postValue(
                            MusicViewState(isLoading = false, errorMsg = null, throwable = null, isLogOut = true, bookEntity = null)
                        )
                        return
                    }
                    // The raw JSON is published for every response that is not a logout, whether
                    // it succeeded or not, and before the state changes. collectLiveData observers
                    // must therefore check the result themselves.
                    collectLiveData.postValue(resultJson)
                    if (baseEntity.isSuccessful()) {
                        stateLiveData.postValue(
                            MusicViewState(isLoading = false, errorMsg = null, throwable = null, isLogOut = false, bookEntity = null)
                        )
                        // The position is posted only after the idle state, so observers see it
                        // just for successful calls.
                        positionLiveData.postValue(position)
                    } else {
                        stateLiveData.postValue(
                            MusicViewState(isLoading = false, errorMsg = baseEntity.getMessage(), throwable = null, isLogOut = false, bookEntity = null)
                        )
                    }
                }

                override fun onFail(e: Throwable?) {
                    stateLiveData.postValue(
                        MusicViewState(isLoading = false, errorMsg = e?.message, throwable = e, isLogOut = false, bookEntity = null)
                    )
                }
            }
        )
    }

    /**
     * Unlike collectMusic, logout is not checked first. A logged-out response falls into the else
     * branch and is reported with both errorMsg and isLogOut taken from the envelope.
     */
    fun addMusicToLesson(lessonId: String, bookId: String, position: Int) {
        stateLiveData.postValue(
            MusicViewState(isLoading = true, errorMsg = null, throwable = null, isLogOut = false, bookEntity = null)
        )
        repo.addMusicToLessonId(
            lessonId,
            bookId,
            object : StringObserver() {
                override fun onSuccess(resultJson: String?) {
                    val baseEntity =
                        GsonUtils.fromJson(
                            resultJson,
                            BaseEntity::class.java
                        )
                    if (baseEntity.isSuccessful()) {
                        stateLiveData.postValue(
                            MusicViewState(isLoading = false, errorMsg = null, throwable = null, isLogOut = false, bookEntity = null)
                        )
                        // As in collectMusic, the position goes out only on success.
                        positionLiveData.postValue(position)
                    } else {
                        stateLiveData.postValue(
                            MusicViewState(
                                isLoading = false,
                                errorMsg = baseEntity.getMessage(),
                                throwable = null,
                                isLogOut = baseEntity.isLogOut(),
                                bookEntity = null
                            )
                        )
                    }
                }

                // Transport failures are handled the same way as in the other stateful calls: the
                // message and the cause are kept, and isLogOut stays false.
                override fun onFail(e: Throwable?) {
                    stateLiveData.postValue(
                        MusicViewState(isLoading = false, errorMsg = e?.message, throwable = e, isLogOut = false, bookEntity = null)
                    )
                }
            }
        )
    }
}
