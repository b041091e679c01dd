/*
 * Counts nested showLoading and hideLoading calls so that loading turns true on the first show and
 * false once the count is back to zero; for example, two shows and then one hide keeps it true.
 * Extra hides clamp the count at zero and post false again.
 */
package com.pellenex.synoren.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel: ViewModel() {

    var loadingCount: Int = 0
    val loading = MutableLiveData<Boolean>()

    fun showLoading() {
        loadingCount++
        if (1 == loadingCount) loading.value = true
    }

    fun hideLoading() {
        loadingCount--
        if(loadingCount <= 0){
            loadingCount=0
            loading.value = false;
        }
    }

}
