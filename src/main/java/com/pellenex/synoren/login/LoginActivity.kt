/*
 * Inflates the verification-code layout binding. initView gets the activity's LoginViewModel, and
 * initData attaches the next, password-login and skip buttons. initListener routes the loading and
 * checkHasUser LiveData to LoginResultHandler kinds 0 and 2.
 */
package com.pellenex.synoren.login

import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import app.login.handlers.LoginClickListener
import app.login.handlers.LoginResultHandler
import app.ui.click.MultiActionClickListener
import com.pellenex.synoren.auroramodel.FunctionObserverAdapter
import com.pellenex.synoren.base.BaseVBActivity
import com.pellenex.synoren.databinding.ActivityVerificationCodeBinding
import com.pellenex.synoren.login.viewmodel.LoginViewModel

/** Login by phone: takes the number and the agreement, then checks whether the user exists. */
class LoginActivity : BaseVBActivity<ActivityVerificationCodeBinding>() {
    /**
     * Empty until set; JvmField exposes it to the listeners as a plain field.
     */
    @JvmField
    var phoneNumber: String = ""

    lateinit var viewModel: LoginViewModel

    override fun getBindingInflater(): (LayoutInflater) -> ActivityVerificationCodeBinding =
        ActivityVerificationCodeBinding::inflate

    override fun initView() {
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]
    }

    override fun initData() {
        // The next button passes the activity and its binding to MultiActionClickListener kind 8.
        binding.btnNext.setOnClickListener(MultiActionClickListener(8, this, binding))
        binding.tvPasswordLogin.setOnClickListener(LoginClickListener(this, 0))
        binding.tvSkip.setOnClickListener(LoginClickListener(this, 1))
    }

    override fun initListener() {
        viewModel.loading.observe(this, FunctionObserverAdapter(12, LoginResultHandler(this, 0)))
        viewModel.checkHasUser.observe(this, FunctionObserverAdapter(12, LoginResultHandler(this, 2)))
    }
}
