/*
 * initView takes this activity's LoginViewModel, and initData wires the close, get-code, submit
 * and two clear buttons. initListener routes the loading and resetResult LiveData into
 * FindPasswordResultHandler kinds 0 and 1. The countdown timer lives as long as the activity and
 * is cancelled in onDestroy.
 */
package com.pellenex.synoren.login

import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import app.login.handlers.CountdownTimer
import app.login.handlers.FindPasswordClickListener
import app.login.handlers.FindPasswordResultHandler
import app.ui.click.MultiActionClickListener
import com.pellenex.synoren.auroramodel.FunctionObserverAdapter
import com.pellenex.synoren.base.BaseVBActivity
import com.pellenex.synoren.databinding.ActivityFindPasswordBinding
import com.pellenex.synoren.login.viewmodel.LoginViewModel

/** Resets a forgotten password with an SMS code. */
class FindPasswordActivity : BaseVBActivity<ActivityFindPasswordBinding>() {
    /**
     * Set in initView. initListener reads it, so any use before initView throws.
     */
    lateinit var viewModel: LoginViewModel

    /**
     * Created with the activity at construction; onDestroy cancels it so no tick reaches a
     * finished screen.
     */
    val countdownTimer = CountdownTimer(this, 0)

    override fun getBindingInflater(): (LayoutInflater) -> ActivityFindPasswordBinding =
        ActivityFindPasswordBinding::inflate

    override fun initView() {
        // Scoped to this activity, so the same instance comes back after a configuration change.
        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]
    }

    override fun initData() {
        binding.ivClose.setOnClickListener(FindPasswordClickListener(this, 0))
        // The code button passes the binding itself to MultiActionClickListener kind 7.
        binding.tvGetCode.setOnClickListener(MultiActionClickListener(7, this, binding))
        binding.btnSubmit.setOnClickListener(FindPasswordClickListener(this, 2))
        binding.ivClearPassword.setOnClickListener(FindPasswordClickListener(this, 3))
        binding.ivClearConfirmPassword.setOnClickListener(FindPasswordClickListener(this, 4))
    }

    override fun initListener() {
        // Observing with this activity as owner ties each observer to its lifecycle, so updates
        // stop once it is destroyed.
        viewModel.loading.observe(this, FunctionObserverAdapter(12, FindPasswordResultHandler(this, 0)))
        viewModel.resetResult.observe(this, FunctionObserverAdapter(12, FindPasswordResultHandler(this, 1)))
    }

    override fun onDestroy() {
        super.onDestroy()
        countdownTimer.cancel()
    }
}
