/*
 * Builds the phone-and-password login screen and hands its clicks and observed results to separate
 * handler objects. initView creates the LoginViewModel that initListener observes, so initView has
 * to run before initListener; reading the lateinit viewModel earlier throws. The activity itself
 * is passed to every handler, and each handler gets a number that tells it which role it plays.
 */
package com.pellenex.synoren.login

import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import app.login.handlers.LoginByPasswordClickListener
import app.login.handlers.LoginByPasswordResultHandler
import app.ui.click.MultiActionClickListener
import com.pellenex.synoren.auroramodel.FunctionObserverAdapter
import com.pellenex.synoren.base.BaseVBActivity
import com.pellenex.synoren.databinding.ActivityLoginBinding
import com.pellenex.synoren.login.viewmodel.LoginViewModel

/** Login with phone number and password. */
class LoginByPasswordActivity : BaseVBActivity<ActivityLoginBinding>() {
    lateinit var viewModel: LoginViewModel

    override fun getBindingInflater(): (LayoutInflater) -> ActivityLoginBinding = ActivityLoginBinding::inflate

    override fun initView() {
        // ViewModelProvider(this) ties the model to this activity, so the same instance survives
        // configuration changes.
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]
    }

    override fun initData() {
        // One listener class serves all three views, and only the number passed tells them apart.
        binding.ivClose.setOnClickListener(LoginByPasswordClickListener(this, 0))
        binding.tvForgotPassword.setOnClickListener(LoginByPasswordClickListener(this, 1))
        binding.tvSkip.setOnClickListener(LoginByPasswordClickListener(this, 2))
        binding.btnLogin.setOnClickListener(MultiActionClickListener(9, binding, this))
    }

    override fun initListener() {
        // Both observers use the adapter kind 12 and differ only in the handler number. They stop
        // receiving updates when this activity is destroyed.
        viewModel.loading.observe(this, FunctionObserverAdapter(12, LoginByPasswordResultHandler(this, 0)))
        viewModel.loginResult.observe(this, FunctionObserverAdapter(12, LoginByPasswordResultHandler(this, 1)))
    }
}
