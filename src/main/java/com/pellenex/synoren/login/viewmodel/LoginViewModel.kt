/*
 * Holds the observable state of the login screens and sends their requests to the server. Each
 * public call builds a LoginCallback with its own number and hands it, with a path and a body
 * builder, to netPost. netPost runs the POST in scopeNet and reports start, result, error and end
 * to that callback. Screens read results through the read-only LiveData views of the mutable
 * fields, and a shared counter drives the loading flag across overlapping requests.
 */
package com.pellenex.synoren.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.DownloadCallback
import com.drake.net.Post
import com.drake.net.request.BodyRequest
import com.drake.net.utils.scopeNet
import com.pellenex.synoren.auroramodel.viewmodel.FormParamsFiller
import model.LoginResponseData
import model.MobileCodeData
import model.ResetPasswordResponseData
import java.util.concurrent.atomic.AtomicInteger

class LoginViewModel: ViewModel()  {

    val mutableMobileCode = MutableLiveData<MobileCodeData>()
    val mutableLoginResult = MutableLiveData<LoginResponseData>()
    val mutableCheckHasUser = MutableLiveData<Int>()
    val mutableResetResult = MutableLiveData<ResetPasswordResponseData>()


    /**
     * 获取短信验证码返回结果
     */
    val mobileCode: LiveData<MobileCodeData> = mutableMobileCode

    /**
     * 检查账号是否存在结果
     */
    val checkHasUser: LiveData<Int> = mutableCheckHasUser

    /**
     * 修改密码返回结果
     */
    val resetResult: LiveData<ResetPasswordResponseData> = mutableResetResult

    /**
     * 登录返回结果
     */
    val loginResult: LiveData<LoginResponseData> = mutableLoginResult


    /**
     * Number of requests now running, changed by incrementLoading and decrementLoading, so the
     * loading flag stays true until the last request ends.
     */
    val loadingCount = AtomicInteger(0)


    /**
     * 正在加载
     */
    val mutableLoading = MutableLiveData<Boolean>()

    /**
     * 正在加载
     */
    val loading: LiveData<Boolean> = mutableLoading





    companion object {
        @JvmStatic
        fun decrementLoading(model: LoginViewModel) {
            with(model) {
                // If decrements outnumber increments, the count is reset to zero. A stray extra
                // call gives 1 -> 0 -> -1 -> 0 and posts false again instead of leaving a negative
                // count.
                if (loadingCount.decrementAndGet() <= 0) {
                    loadingCount.set(0)
                    mutableLoading.postValue(false)
                }
            }
        }

        @JvmStatic
        fun incrementLoading(model: LoginViewModel) {
            with(model) {
                // getAndIncrement returns the old value, so only the 0 -> 1 step posts true; a
                // second overlapping request moves 1 -> 2 and posts nothing.
                if (loadingCount.getAndIncrement() == 0) {
                    mutableLoading.postValue(true)
                }
            }
        }
    }



    // The calls the screens make; the paths are those of the server (stubs/server).
    fun checkHasUser(phoneNumber: String) = checkHasUser(LoginCallback(this, 3), "/user/checkHasUser", phoneNumber)
    /**
     * Code login and password login share one path; the third LoginRequestBuilder argument, 1 here
     * and 2 below, tells them apart, while the verification code request passes 0.
     */
    fun gotoLoginByCode(phoneNumber: String, code: String) = gotoLoginByCode(LoginCallback(this, 1), "/user/login", phoneNumber, code)
    fun gotoLoginByPassword(phoneNumber: String, password: String) =
        gotoLoginByPassword(LoginCallback(this, 2), "/user/login", phoneNumber, password)
    fun resetPassword(phoneNumber: String, verificationCode: String, newPassword: String) =
        resetPassword(LoginCallback(this, 4), "/user/resetPassword", phoneNumber, verificationCode, newPassword)

    fun sendVerificationCode(phoneNumber: String, type: String) {
        netPost<MobileCodeData>(LoginCallback(this, 0),"/user/getMobileCode",LoginRequestBuilder(phoneNumber,type,0))
    }

    //检查手机号是否为老用户
    fun checkHasUser(callback: DownloadCallback, url:String, phoneNumber: String){
        netPost<Int>(callback,url, FormParamsFiller(phoneNumber,1))
    }

    //执行验证码登录
    fun gotoLoginByCode(callback: DownloadCallback, url:String, phoneNumber: String, code: String){
        netPost<LoginResponseData>(callback,url, LoginRequestBuilder(phoneNumber,code,1))
    }

    //执行密码登录
    fun gotoLoginByPassword(callback: DownloadCallback, url:String, phoneNumber: String, password: String){
        netPost<LoginResponseData>(callback,url, LoginRequestBuilder(phoneNumber,password,2))
    }

    //执行重置密码请求
    fun resetPassword(callback: DownloadCallback, url:String, phoneNumber: String, verificationCode: String, newPassword: String){
        netPost<ResetPasswordResponseData>(callback,url, PasswordBodyBuilder(phoneNumber,verificationCode,newPassword))
    }

    // 在 scopeNet 中发起 POST 请求，并把开始、结果、错误和结束通知给回调
    private inline fun <reified T : Any> netPost(
        callback: DownloadCallback,
        url: String,
        noinline block: (BodyRequest.() -> Unit)?
    ) {
        scopeNet {
            callback.onStart()
            try {
                // await suspends the coroutine until the body arrives as T; a thrown exception
                // skips onSuccess and goes to onError.
                val response = Post<T>(url,null,block).await()
                callback.onSuccess(response)
            } catch (e: Exception) {
                // A missing or blank message is replaced by a fixed failure text, so onError never
                // gets an empty string.
                val errMsg = e.message?.takeIf { it.isNotBlank() }?:"网络请求失败"
                callback.onError(errMsg)
            } finally {
                // Runs after both onSuccess and onError, pairing with the onStart above.
                callback.onComplete()
            }
        }
    }


}
