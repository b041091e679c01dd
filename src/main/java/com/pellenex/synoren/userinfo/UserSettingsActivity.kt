/*
 * Shows the settings screen, with a theme entry that opens a bottom-sheet pager of theme options
 * and a cache entry that shows and clears cached data. Theme options arrive through the view
 * model's options LiveData, and the theme entry is enabled only while that list is non-empty. The
 * sheet shares a Ref holder and its adapter with StreamThemePageCallback, and confirm hands the
 * held option to applyThemeOption, which asks the view model to apply it by index. The cache size
 * is summed on the IO dispatcher at each resume and after clearing, and the sheet's blur is
 * rebuilt on resume and on regaining focus while the sheet shows.
 */
package com.pellenex.synoren.userinfo

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.CommonUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gyf.immersionbar.ImmersionBar
import com.pellenex.synoren.R
import com.pellenex.synoren.base.BaseVBActivity
import com.pellenex.synoren.database.AppDatabase
import com.pellenex.synoren.databinding.ActivityUserSettingsBinding
import com.pellenex.synoren.databinding.DialogStreamThemeBinding
import com.pellenex.synoren.userinfo.viewmodel.UserSettingsViewModel
import com.pellenex.synoren.widget.LoadingDialog
import blur.BlurSetupTask
import loading.LoadingHelper
import com.pellenex.synoren.utils.QuickSceneStorage
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserSettingsActivity : BaseVBActivity<ActivityUserSettingsBinding>() {

    override fun getBindingInflater(): (LayoutInflater) -> ActivityUserSettingsBinding =
         ActivityUserSettingsBinding::inflate

    override fun isInsetsEnabled(): Boolean =
         false
    /**
     * Set only while the theme sheet exists and cleared by its dismiss listener. refreshBlurView
     * reads both fields to reach the live sheet.
     */
    private var streamThemeDialog: Dialog? = null
    private var streamThemeBinding: DialogStreamThemeBinding? = null
    val viewModel: UserSettingsViewModel by lazy {
        ViewModelProvider(this)[UserSettingsViewModel::class.java]
    }

    //主题相关属性
    var themeOptions: List<ThemeOption> = emptyList()
    /**
     * Written by applyThemeOption and also by StreamThemePageCallback on each swipe. It picks the
     * pager's starting page when the sheet opens.
     */
    var selectedThemeKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val immersionBar = ImmersionBar.with(this)
        // Pads the title bar below the status bar and selects light status-bar icons.
        immersionBar.titleBar(binding.settingsTitleBar.containerLayout)
        immersionBar.statusBarDarkFont(false)
        immersionBar.init()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the closing screen scales out, with no enter animation for
        // the screen beneath it.
        overridePendingTransition(0, R.anim.scale_out)
    }

    override fun initView() {
        viewModel.fetchThemeOptions()
    }

    override fun initListener() {
        viewModel.options.observe(this) { options ->
            themeOptions = options
            // The theme entry's enabled state is checked again on every list update.
            updateThemeButtonState()
        }
        // Load, download and apply states all go to the same toast handling.
        viewModel.loadState.observe(this) { state -> handleState(state) }
        viewModel.downloadState.observe(this) { state -> handleState(state) }
        viewModel.applyState.observe(this) { state -> handleState(state) }
    }

    override fun initData() {
        // Setup title bar
        binding.settingsTitleBar.titleText.text = getString(R.string.home_settings)
        binding.settingsTitleBar.iconView.setOnClickListener { finish() }

        // Theme settings
        binding.itemStreamTheme.setOnClickListener { showStreamThemeDialog() }

        // Clear cache
        binding.itemClearCache.setOnClickListener {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.user_profile_clear_cache_title)
                .setMessage(R.string.user_profile_clear_cache_message)
                .setPositiveButton(R.string.user_profile_clear_cache_confirm) { _, _ ->
                    clearCachesWithLoading()
                }
                .setNegativeButton(R.string.user_profile_clear_cache_cancel, null)
                .show()
        }
    }

    fun applyBlurBackground(dialogBinding: DialogStreamThemeBinding) {
        dialogBinding.blurView.apply {
            // The blur setup is posted rather than run directly, so it runs later on the view's
            // message queue. It blurs the activity's root view with radius 18 and no overlay
            // colour.
            visibility = View.VISIBLE
            post(
                BlurSetupTask(
                    blurView = this,
                    activity = this@UserSettingsActivity,
                    radius = 18f,
                    overlayColor = null,
                    target = binding.root
                )
            )
        }
    }

    private fun showStreamThemeDialog() {

        val bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme).apply {
            // Clears the window background so only the sheet's own layout is drawn.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        val dialogBinding = DialogStreamThemeBinding.inflate(LayoutInflater.from(this))
            .apply {
                this@UserSettingsActivity.streamThemeBinding = this
                bottomSheetDialog.setContentView(root)
            }

        streamThemeDialog = bottomSheetDialog

        // Held locally so the adapter, the index lookup and the override all use one list, even if
        // themeOptions is replaced while the sheet is open.
        val localOptions = themeOptions
        fun streamThemeIndexById(id: String?): Int =
            localOptions.indexOfFirst { option -> option.id == id }.coerceAtLeast(0)

        val initialThemeIndex = streamThemeIndexById(selectedThemeKey)

        // Mutable holder shared with the page callback and the adapter override. Whichever of them
        // last changed the page decides what confirm applies. It is null only when the list is
        // empty.
        val selectedOption = Ref.ObjectRef<ThemeOption?>().apply {
            element = localOptions.getOrNull(initialThemeIndex)
        }

        val adapter =
            object : ThemeOptionAdapter(ServerConfig.BACKGROUND_PREFIX_URL, localOptions) {
                override fun onOptionSelected(option: ThemeOption) {
                    // Tapping the already highlighted card does nothing. Any other card moves the
                    // pager to it, which also triggers the page callback.
                    if (selectedThemeId == option.id) return
                    super.onOptionSelected(option)
                    dialogBinding.themePager.currentItem =
                        streamThemeIndexById(option.id)
                    selectedOption.element = option
                }
            }.apply { this.selectedThemeId = selectedThemeKey }

        dialogBinding.themePager.apply {
            setAdapter(adapter)
            val nextItemVisibleDp = 64f
            val pageMarginDp = 15f
            // Each neighbour page is pulled toward the centre by 79 dp, that is 64 dp of peek plus
            // the 15 dp margin. At density 3 this is 237 px, so a page at position 1 gets
            // translationX -237.
            val offsetDp = nextItemVisibleDp + pageMarginDp
            val offsetPx = context.resources.displayMetrics.density * offsetDp
            setPageTransformer { page, position ->
                page.translationX = -offsetPx * position
            }
            addItemDecoration(HorizontalMarginItemDecoration(pageMarginDp))
            // This runs before the callback is registered, so the initial jump neither vibrates
            // nor touches the selection.
            setCurrentItem(initialThemeIndex, false)
            clipToPadding = false
            // Turned off so the translated neighbour pages stay drawn outside the pager's bounds.
            clipChildren = false
            // Removes the overscroll effect from the pager's inner RecyclerView.
            getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
            registerOnPageChangeCallback(
                StreamThemePageCallback(
                    this@UserSettingsActivity,
                    selectedOption,
                    adapter
                )
            )
        }

        // Attached after the pager is set up, so each fling moves exactly one page.
        StreamThemeSnapHelper(dialogBinding).attachToRecyclerView(dialogBinding.themePager)

        dialogBinding.btnConfirm.setOnClickListener {
            // Applies the held option only if there is one. The sheet is dismissed either way, and
            // tapping the blur dismisses without applying.
            selectedOption.element?.let { applyThemeOption(it) }
            bottomSheetDialog.dismiss()
        }
        dialogBinding.blurView.setOnClickListener { bottomSheetDialog.dismiss() }

        applyBlurBackground(dialogBinding)

        bottomSheetDialog.setOnDismissListener {
            // Clearing these stops refreshBlurView from touching a closed sheet.
            streamThemeDialog = null
            streamThemeBinding = null
        }

        bottomSheetDialog.show()
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // The size is computed on the IO dispatcher, and the label is updated back on
            // lifecycleScope's main dispatcher.
            val cacheSize = withContext(Dispatchers.IO) { calculateCacheSize() }
            updateCacheSizeLabel(cacheSize)
        }
        refreshBlurView()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            refreshBlurView()
        }
    }

    private fun updateCacheSizeLabel(bytes: Long) {
        // Example: 3,145,728 bytes / 1,048,576 gives 3.00, shown as "3.00M", with the decimal
        // separator taken from the default locale.
        binding.itemClearCache.setDescription(String.format(Locale.getDefault(), "%.2fM", bytes.toDouble() / (1024 * 1024)))
    }

    /**
     * Sums three sources: the audio directory, the database file and MMKV quick_scene_detail_
     * values. Each counts as 0 when it is missing or fails.
     */
    private fun calculateCacheSize(): Long {
        val audioDir = File(CommonUtils.getAudioDirectory())
        val audioDirCacheSize = runCatching {
            audioDir.let { dir ->
                if (dir.exists()) {
                    try {
                        if (dir.isDirectory && dir.name != "mmkv") {
                            // A directory is measured through CommonUtils.calculateFolderSize. The
                            // other branch measures a plain file by the bytes available on a fresh
                            // stream.
                            CommonUtils.calculateFolderSize(dir)
                        } else if (dir.exists()) {
                            val fis = dir.inputStream()
                            val size = fis.available().toLong()
                            fis.close()
                            size
                        } else {
                            0L
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0L
                    }
                } else {
                    0L
                }
            }
        }.getOrDefault(0L)
        // Only the main database file's length is counted.
        val sqliteSize = applicationContext.getDatabasePath("auroral_database")
            ?.takeIf(File::exists)?.length() ?: 0L
        val mmkv = QuickSceneStorage.mmkv
        val mmkvSize = mmkv?.allKeys()
            ?.filterNotNull()
            ?.filter { it.startsWith("quick_scene_detail_") }
            ?.sumOf { key -> (mmkv.decodeString(key)?.toByteArray()?.size ?: 0).toLong() }
            ?: 0L

        return audioDirCacheSize + sqliteSize + mmkvSize

    }

    fun refreshBlurView() {
        // Does nothing unless the theme sheet is showing. When it is, it turns on auto-update and
        // posts the blur setup again.
        streamThemeDialog?.takeIf { it.isShowing }?.let {
            streamThemeBinding?.let { dialogBinding ->
                dialogBinding.blurView.apply {
                    setBlurAutoUpdate(true)
                }
                applyBlurBackground(dialogBinding)
            }
        }
    }

    fun clearCachesWithLoading() {
        // Show loading dialog
        val loadingDialog = LoadingDialog(this@UserSettingsActivity)
        loadingDialog.show()
        // The finally block finds the loading dialog through this weak reference in order to
        // dismiss it.
        LoadingHelper.dialogRef = WeakReference(loadingDialog)

        lifecycleScope.launch {
            // If the IO block throws, finally still dismisses the dialog, and the exception ends
            // the coroutine before the label and toast.
            val (isClearSuccess, cacheSize) = try {
                withContext(Dispatchers.IO) {
                    (runCatching {
                        CommonUtils.deleteRecursively(CommonUtils.getAudioDirectory())
                        CommonUtils.getAudioDirectory()
                    }.isSuccess and
                            runCatching { AppDatabase.getInstance(applicationContext).clearAllTables() }.isSuccess and
                            runCatching {
                                QuickSceneStorage.mmkv?.let { mmkv ->
                                    mmkv.allKeys()
                                        ?.filter { it != null && it.startsWith("quick_scene_detail_") }
                                        ?.forEach { key -> if (key != null) mmkv.remove(key) }
                                }
                            }.isSuccess) to calculateCacheSize()
                }
            } finally {
                // Always dismiss loading dialog
                LoadingHelper.dialogRef?.get()?.takeIf { it.isShowing }?.dismiss()
                LoadingHelper.dialogRef = null
            }

            // Update cache size and show result
            updateCacheSizeLabel(cacheSize)

            // The success toast requires every clearing step to have succeeded.
            val messageRes = if (isClearSuccess) {
                R.string.home_cache_cleared
            } else {
                R.string.home_cache_cleared_failed
            }
            ToastUtils.showShort(getString(messageRes))
        }
    }

    /**
     * Every state except Idle may show a toast, and Loading shows one only when it carries a
     * message. Error also calls clearError after its toast.
     */
    private fun handleState(state: com.pellenex.synoren.userinfo.viewmodel.UserSettingsViewModel.SettingsState) {
        when (state) {
            UserSettingsViewModel.SettingsState.Idle -> {}
            is UserSettingsViewModel.SettingsState.Loading -> {
                if (state.message != null) ToastUtils.showShort(state.message)
            }
            is UserSettingsViewModel.SettingsState.Success -> {
                ToastUtils.showShort(state.message)
            }
            is UserSettingsViewModel.SettingsState.Error -> {
                ToastUtils.showShort(state.message)
                viewModel.clearError()
            }
        }
    }

    private fun updateThemeButtonState() {
        // Enabled only when at least one theme option is loaded.
        binding.itemStreamTheme.isEnabled = themeOptions.isNotEmpty()
    }

    private fun applyThemeOption(option: ThemeOption) {
        // The key is stored before the lookup, so it is kept even when the option is not found.
        selectedThemeKey = option.id
        updateThemeButtonState()
        // The view model receives the index in the current themeOptions. An id that is no longer
        // in the list gives -1, and then nothing is requested.
        val optionIndex = themeOptions.indexOfFirst { opt -> opt.id == option.id }
        if (optionIndex >= 0 && optionIndex < themeOptions.size) {
            viewModel.requestApply(optionIndex)
        }
    }

    // State of the second settings-dialog design (SettingsClickListener, SettingsDismissListener).
    var themeDialog: Dialog? = null
    var themeDialogBinding: DialogStreamThemeBinding? = null
    var pendingThemeId: String? = null
}
