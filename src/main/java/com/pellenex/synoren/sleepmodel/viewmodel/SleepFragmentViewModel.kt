/*
 * Loads the voice book list and a single book's detail with POST requests, and publishes the
 * results through LiveData. Each load runs in scopeNet. On success it sets the matching LiveData.
 * Any exception posts its message to one error LiveData that both loads share, so observers cannot
 * tell which request failed.
 */
package com.pellenex.synoren.sleepmodel.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.LogUtils
import com.drake.net.Post
import com.drake.net.utils.scopeNet
import model.VoiceBookDetail
import model.VoiceBookListResponse

class SleepFragmentViewModel : ViewModel() {

    // 私有 MutableLiveData，用于内部更新
    private val _audioGroupList = MutableLiveData<VoiceBookListResponse>()

    // 公共 LiveData，用于暴露给外部观察者
    val audioGroupListLive: MutableLiveData<VoiceBookListResponse> = _audioGroupList

    // 私有 MutableLiveData，用于内部更新
    private val _audioGroupDetail = MutableLiveData<VoiceBookDetail>()

    // 公共 LiveData，用于暴露给外部观察者
    val audioGroupDetailLive: MutableLiveData<VoiceBookDetail> = _audioGroupDetail

    // 私有 MutableLiveData，用于内部更新
    private val _errorMessage = MutableLiveData<String>()

    // 公共 LiveData，用于暴露给外部观察者
    val errorMessageLive: MutableLiveData<String> = _errorMessage

    fun loadAudioGroupDetail(audioGroupId: String) {
        scopeNet {
            try {
                val response: VoiceBookDetail = Post<VoiceBookDetail>("/resource/voiceBookDetail") {
                    param("bookId", audioGroupId)
                }.await()
                // setValue is allowed only on the main thread. The catch path uses postValue,
                // which any thread may call. Errors posted in quick succession can merge, so only
                // the last one reaches observers.
                _audioGroupDetail.value = response
                LogUtils.d(response.toString())

            } catch (e: Exception) {
                // A null exception message becomes an empty string.
                _errorMessage.postValue(e.message ?: "")
            }
        }
    }

    fun loadAudioGroupList() {
        scopeNet {
            try {
                // This request sends no parameters.
                val response: VoiceBookListResponse = Post<VoiceBookListResponse>("/resource/voiceBookList") {
                }.await()

                _audioGroupList.value = response
                LogUtils.d(response.toString())

            } catch (e: Exception) {
                _errorMessage.postValue(e.message ?: "")
            }
        }
    }


}
