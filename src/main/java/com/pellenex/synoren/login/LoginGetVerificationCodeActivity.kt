/*
 * Runs the verification-code login screen. It reads the phone number from the launching intent,
 * then asks LoginViewModel to send a "login" code to that number. The view model's loginResult,
 * loading and mobileCode updates are passed to LoginCodeResultHandler instances. The get-code and
 * action buttons both use LoginCodeClickListener, which is given the same binding and this
 * activity. phoneNumber is lateinit, so initListener must run after initView has set it, or
 * reading it throws.
 */
package com.pellenex.synoren.login

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.FunctionObserverAdapter
import com.pellenex.synoren.base.BaseVBActivity
import com.pellenex.synoren.databinding.ActivityLoginGetVerificationCodeBinding
import com.pellenex.synoren.login.viewmodel.LoginViewModel
import app.login.handlers.CountdownTimer
import app.login.handlers.LoginCodeClickListener
import app.login.handlers.LoginCodeResultHandler

class LoginGetVerificationCodeActivity :
    BaseVBActivity<ActivityLoginGetVerificationCodeBinding>() {
    // 存储手机
    lateinit var phoneNumber: String

    // 倒计时对象
    val countdownTimer = CountdownTimer(this, 1)

    // viewmodel 对象
    lateinit var viewModel: LoginViewModel

    /**
     * The base class inflates the layout through this constructor reference and exposes the result
     * as binding.
     */
    override fun getBindingInflater(): (LayoutInflater) -> ActivityLoginGetVerificationCodeBinding =
         ActivityLoginGetVerificationCodeBinding::inflate

    override fun isInsetsEnabled() = false
    override fun initView() {
        // 获取手机号码
        val phoneNumber = intent.getStringExtra("phoneNumber").toString()
        // The local val hides the field, so the field must be set explicitly or it stays
        // uninitialized.
        this.phoneNumber = phoneNumber
    }

    /**
     * 初始化监听器
     */
    override fun initListener() {
        // 监听请求状态
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        // The observers are registered before sendVerificationCode below, so the loading and
        // code updates from that request are both observed.
        with(viewModel) {
            // All three streams use the adapter argument 12. They differ only in the last
            // LoginCodeResultHandler argument: 2, 0 and 1.
            loginResult.observe(
                this@LoginGetVerificationCodeActivity,
                FunctionObserverAdapter(12, LoginCodeResultHandler(this@LoginGetVerificationCodeActivity, 2))
            )
            loading.observe(
                this@LoginGetVerificationCodeActivity,
                FunctionObserverAdapter(12, LoginCodeResultHandler(this@LoginGetVerificationCodeActivity, 0))
            )
            mobileCode.observe(
                this@LoginGetVerificationCodeActivity,
                FunctionObserverAdapter(12, LoginCodeResultHandler(this@LoginGetVerificationCodeActivity, 1))
            )
        }
        // 发送验证码
        viewModel.sendVerificationCode(phoneNumber, "login")
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        // 设置标题
        binding.titleBar.titleText.text = getString(R.string.login_mode_verification)
        // 标题栏
        binding.titleBar.iconView.setOnClickListener { finish() }
        // Both buttons share the LoginCodeClickListener class and differ only in its last
        // argument: 0 here and 1 for actionButton.
        binding.getCode.setOnClickListener(LoginCodeClickListener(binding, this, 0))
        // 操作按钮
        binding.actionButton.setOnClickListener(LoginCodeClickListener(binding, this, 1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // binding is used only after super.onCreate returns.
        super.onCreate(savedInstanceState)
        // 沉浸式状态栏设置，以标题栏容器为参照
        ImmersionBar.with(this)
            .titleBar(binding.titleBar.containerLayout)
            .statusBarDarkFont(false)
            .init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer was built with this activity, so it is cancelled as the activity goes away.
        countdownTimer.cancel()
    }
}
