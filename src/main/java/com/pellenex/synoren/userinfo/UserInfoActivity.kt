/*
 * Profile screen that shows the cached nickname, signature and avatar, wires each settings row to
 * a click handler and reacts to UserProfileModel updates. initListener creates the ViewModel and
 * subscribes to five of its LiveData streams, each through a FunctionObserverAdapter that wraps a
 * UserInfoResultHandler with its own number. initData fills the views from KeyValueStore and
 * BuildConfig, onResume reloads the user info, and showUpdateDialog opens an UpdateDialog after a
 * short delay.
 */
package com.pellenex.synoren.userinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.pellenex.synoren.BuildConfig
import com.pellenex.synoren.R
import com.pellenex.synoren.auroramodel.DialogDismissAction
import com.pellenex.synoren.auroramodel.FunctionObserverAdapter
import com.pellenex.synoren.base.BaseVBActivity
import com.pellenex.synoren.databinding.ActivityUserInfoBinding
import com.pellenex.synoren.dialog.UpdateDialog
import com.pellenex.synoren.userinfo.viewmodel.UserProfileModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ForcedUpdateData
import app.util.dispatch.KeyValueStore
import app.util.dispatch.NavigationBarInsetListener

class UserInfoActivity : BaseVBActivity<ActivityUserInfoBinding>() {
    lateinit var viewModel: UserProfileModel
    
    override fun getBindingInflater(): (LayoutInflater) -> ActivityUserInfoBinding = ActivityUserInfoBinding::inflate
    
    override fun isInsetsEnabled(): Boolean =
         false
    
    override fun initView() {}
    
    /**
     * ViewModelProvider scopes the model to this activity so it survives configuration changes,
     * and each observe call uses this activity as owner, so the observers are removed when it is
     * destroyed.
     */
    override fun initListener() {

        // 获取ViewModel实例
        viewModel = ViewModelProvider(this)[UserProfileModel::class.java]
        
        // 观察头像更新状态
        viewModel.profileData.observe(this, FunctionObserverAdapter(5, UserInfoResultHandler(this, 1)))

         // 观察loading
        viewModel.loading.observe(this, FunctionObserverAdapter(5, UserInfoResultHandler(this, 2)))

        // 观察用户信息更新状态
        viewModel.userInfoLoadError.observe(this, FunctionObserverAdapter(5, UserInfoResultHandler(this, 4)))

        viewModel.errorMessage.observe(this, FunctionObserverAdapter(5, UserInfoResultHandler(this, 3)))

        // 观察版本检查结果
        viewModel.versionCheckResult.observe(this, FunctionObserverAdapter(5, UserInfoResultHandler(this, 0)))
    }
    
    /**
     * The transition is set after super.finish: 0 means no animation for the screen coming back,
     * while this screen leaves with scale_out.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.scale_out)
    }
    
    override fun initData() {
        // NavigationBarInsetListener(1) handles window insets for the documents label.
        ViewCompat.setOnApplyWindowInsetsListener(binding.tvRecordationFormalitiesRelevantDocuments, NavigationBarInsetListener(1))
        binding.titleBar.titleText.text = getString(R.string.profile_title)

        // Each row gets its own UserInfoClickListener, and the listeners differ only in the number
        // passed with this activity.
        binding.userInfoLayout.setOnClickListener(UserInfoClickListener(this, 6))
        binding.titleBar.iconView.setOnClickListener(UserInfoClickListener(this, 7))
        binding.itemAbout.setOnClickListener(UserInfoClickListener(this, 8))
        binding.itemProfile.setOnClickListener(UserInfoClickListener(this, 0))
        binding.itemDebug.setOnClickListener(UserInfoClickListener(this, 1))
        binding.itemTheme.setOnClickListener(UserInfoClickListener(this, 2))
        binding.itemSleepData.setOnClickListener(UserInfoClickListener(this, 3))
        binding.itemVersion.setOnClickListener(UserInfoClickListener(this, 4))
        binding.itemHistory.setOnClickListener(UserInfoClickListener(this, 5))

        // 动态设置版本信息显示功能描述
        val versionName = BuildConfig.VERSION_NAME.takeIf { it.isNotBlank() } ?: BuildConfig.VERSION_CODE.toString()
        // A blank version name falls back to the version code, so an empty name with code 12 shows
        // "12" in the description.
        binding.itemVersion.setDescription(getString(R.string.setting_item_about_app_description, versionName))

        // 初始化UI数据 - 从缓存读取数据
        binding.tvNickname.visibility = View.VISIBLE
        binding.tvSignature.visibility = View.VISIBLE
        
        // 从缓存读取用户信息
        if (KeyValueStore.isLoggedIn()) {
            // 用户已登录，使用缓存数据
            val cachedNickname = KeyValueStore.defaultStore.decodeString("user_name", "") ?: ""
            // The cached name is used only when it is non-empty, and decodeString may return null,
            // so a missing name also falls back to the default nickname.
            binding.tvNickname.text = if (cachedNickname.isNotEmpty()) cachedNickname else getString(R.string.default_nickname)
            
            val cachedSignature = KeyValueStore.defaultStore.decodeString("user_sign", "") ?: ""
            binding.tvSignature.text = if (cachedSignature.isNotEmpty()) cachedSignature else getString(R.string.default_user_signature)
        } else {
            // 用户未登录，显示默认数据
            binding.tvNickname.text = getString(R.string.default_nickname)
            // When signed out, the signature line shows a not-logged-in tip and ignores any cached
            // text.
            binding.tvSignature.text = getString(R.string.tip_not_logged_in)
        }

        //加载头像信息
        // 获取用户头像URL并加载（支持相对路径）
        val avatarUrl = KeyValueStore.getAvatarUrl()
        // A value starting with "http" is loaded as it is, and any other value is joined to the
        // API host with exactly one slash, so "img/a.png" and "/img/a.png" give the same URL.
        if (avatarUrl.isNotEmpty()) {
            val requestManager = Glide.with(this)
            val fullUrl = if (avatarUrl.startsWith("http")) {
                avatarUrl
            } else {
                // 相对路径：拼接完整URL
                val fullImageUrl = if (avatarUrl.startsWith("/")) {
                    "https://api.app-server.example$avatarUrl"
                } else {
                    "https://api.app-server.example/$avatarUrl"
                }
                Log.d("VoiceIconUtil", "构建图标URL: $avatarUrl -> $fullImageUrl")
                fullImageUrl
            }
            // Glide.with(this) ties the request to this activity's lifecycle, so the load is
            // dropped if the activity is destroyed.
            requestManager.load(fullUrl).into(binding.ivAvatar)
        } else {
            // 如果URL为空，加载默认图标
            binding.ivAvatar.setImageResource(R.drawable.icon_default_head)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate because it reads binding.titleBar; titleBar() pads that
        // container for the status bar, and statusBarDarkFont(false) keeps the status bar icons
        // light.
        ImmersionBar.with(this)
            .titleBar(binding.titleBar.containerLayout)
            .statusBarDarkFont(false)
            .init()
    }
    
    override fun onResume() {
        super.onResume()
        // Reading an unassigned lateinit throws, so the reload is skipped until initListener has
        // created the ViewModel.
        if (::viewModel.isInitialized) {
            viewModel.loadUserInfo()
        }
    }
    
    /**
     * 显示更新对话框
     * 传递完整的更新信息和下载链接
     * @param data 升级数据对象
     * @param downloadUrl APK下载链接
     */
    fun showUpdateDialog(data: ForcedUpdateData, downloadUrl: String) {
        // lifecycleScope cancels this coroutine when the activity is destroyed, so the delayed
        // dialog cannot outlive the screen.
        lifecycleScope.launch {
            // 延迟300ms后再显示
            delay(300)

            // 确保Activity还在前台且未销毁
            if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) {
                // DialogFragment.show commits a fragment transaction, which throws once state has
                // been saved, so in that case the dialog is dropped rather than shown late.
                return@launch
            }
            val updateDialog = UpdateDialog()
            updateDialog.blurTargetProvider = UserInfoResultHandler(this@UserInfoActivity, 5)
            // 设置更新信息（forceDownload=false）
            updateDialog.showUpdate(
                info = data,
                forced = false,
                downloadUrl = downloadUrl
            )
            // The content and handlers are set before show(), so they are in place when the
            // fragment is first displayed.
            updateDialog.appModel = DialogDismissAction(updateDialog, 1)
            // 显示对话框（使用 supportFragmentManager）
            updateDialog.show(supportFragmentManager, "UpdateDialog")
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /** Opens the user's page. */
        @JvmStatic
        fun start(context: Context) {
            // The Intent carries no extras, so the screen builds everything from KeyValueStore and
            // the ViewModel.
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }
}
