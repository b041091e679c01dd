/*
 * Shows the profile screen. initData fills the nickname, sign, birthday and gender rows from
 * KeyValueStore and loads the avatar icon. initListener obtains UserProfileModel, attaches
 * observers to its four LiveData streams and then asks it to load user info. Row taps and LiveData
 * updates both come back to this activity through callback objects that carry an integer code.
 */
package com.pellenex.synoren.userinfo

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.FunctionObserverAdapter
import com.pellenex.synoren.base.BaseVBActivity
import com.pellenex.synoren.databinding.ActivityProfileBinding
import com.pellenex.synoren.userinfo.viewmodel.UserProfileModel
import app.util.dispatch.KeyValueStore

class UserProfileActivity : BaseVBActivity<ActivityProfileBinding>() {
    /**
     * Assigned in initListener; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: UserProfileModel
    /**
     * Holds a Lazy wrapper, so the factory runs only when .value is first read.
     */
    val rxPermission = lazy { factory.RxPermissionFactory.create(application) }

    companion object {
        // 将各种性别写法统一为中文显示，无法识别时返回去除首尾空白后的原值
        @JvmStatic
        fun normalizeGender(s: String?): String {
            // Matching uses a trimmed, lowercased copy, but the fallback returns the original
            // casing: " Male " gives 男性, null gives "", and "Other " gives "Other".
            return when ((s ?: "").trim().lowercase()) {
                "m", "male", "男", "男性" -> "男性"
                "f", "female", "女", "女性" -> "女性"
                "s", "unknown", "保密" -> "保密"
                else -> s?.trim() ?: ""
            }
        }

        @JvmStatic
        fun showToast(content: String) {
            com.blankj.utilcode.util.ToastUtils.showShort(content)
        }

        const val DEFAULT_MODE = 0
    }

    override fun isInsetsEnabled(): Boolean = false
    override fun getBindingInflater(): (LayoutInflater) -> ActivityProfileBinding =
         ActivityProfileBinding::inflate

    override fun initView() {
        // 预留占位，真实绑定在 initData
    }

    override fun initData() {
        binding.titleContainer.titleText.text = getString(R.string.profile_title)
        binding.titleContainer.iconView.setOnClickListener { finish() }
        // Each row gets its own ClickListenerCallback whose integer code tells the taps apart.
        binding.profileAvatarContainer.setOnClickListener(ClickListenerCallback(this, 5))
        binding.profileItemNickname.setOnClickListener(ClickListenerCallback(this, 1))
        binding.profileItemGender.setOnClickListener(ClickListenerCallback(this, 2))
        binding.profileItemSign.setOnClickListener(ClickListenerCallback(this, 3))
        binding.profileItemBirthday.setOnClickListener(ClickListenerCallback(this, 4))
        // Values are read from KeyValueStore once here; nothing in this method refreshes them
        // later.
        binding.profileItemNickname.setValue(KeyValueStore.getUserName())
        binding.profileItemSign.setValue(KeyValueStore.getUserSign())
        binding.profileItemBirthday.setValue(KeyValueStore.getUserBirthday())
        // Gender is normalized before display, so a stored "F" shows as 女性.
        binding.profileItemGender.setValue(normalizeGender(KeyValueStore.getUserGender()))

        // 加载当前音色图标，为空时显示默认头像
        val voiceIcon = com.pellenex.synoren.util.VoiceIconUtil.getCurrentVoiceIcon()
        com.pellenex.synoren.util.VoiceIconUtil.loadVoiceIcon(
            context = this,
            imageView = binding.profileAvatar,
            iconSource = voiceIcon,
            defaultRes = R.drawable.aurora_avatar
        )
    }
    
    override fun initListener() {
        // ViewModelProvider keyed on this activity returns the same model across configuration
        // changes.
        viewModel = ViewModelProvider(this)[UserProfileModel::class.java]
        viewModel.profileData.observe(this, FunctionObserverAdapter(6, ViewModelObserverCallback(this, 0)))
        viewModel.loading.observe(this, FunctionObserverAdapter(6, ViewModelObserverCallback(this, 1)))
        viewModel.updateResult.observe(this, FunctionObserverAdapter(6, ViewModelObserverCallback(this, 3)))
        viewModel.uploadSuccess.observe(this, FunctionObserverAdapter(6, ViewModelObserverCallback(this, 2)))
        // Called after all four observers are attached, so whatever it posts reaches them.
        viewModel.loadUserInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title bar is padded below the status bar, and status bar icons are kept light. This
        // runs only after super.onCreate has returned.
        val immersionBar = com.gyf.immersionbar.ImmersionBar.with(this)
        immersionBar.titleBar(binding.titleContainer.containerLayout)
        immersionBar.statusBarDarkFont(false)
        immersionBar.init()
    }

}
