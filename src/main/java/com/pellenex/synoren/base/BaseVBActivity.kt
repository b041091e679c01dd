/*
 * Base activity that inflates a subclass-supplied view binding, makes its root the content view
 * and, unless isInsetsEnabled says otherwise (it returns false for MainActivity), pads that root
 * by the system bar insets. It then sets up the status bar: it stores an ImmersionBar
 * configuration, tries two reflection-based vendor ways to get dark status bar icons, falls back
 * to the platform light-status-bar flag, and finally applies ImmersionBar. Only after all that
 * does it call initView, initData and initListener in that order, so each hook can use binding. A
 * lazily created loading dialog is shared by showLoading and dismissLoading, and onDestroy
 * dismisses it, clears disposableHolder and drops the binding.
 */
package com.pellenex.synoren.base

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.pellenex.synoren.MainActivity
import com.pellenex.synoren.widget.LoadingDialog
import io.reactivex.disposables.CompositeDisposable
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class BaseVBActivity<out VB : ViewBinding> : AppCompatActivity(),
    View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Set in onCreate and cleared in onDestroy; reading it before or after that throws.
     */
    private var bindingOrNull: VB? = null
    val binding: VB get() = bindingOrNull!!

    /**
     * Created on the first showLoading and reused afterwards; it is only ever dismissed, never set
     * back to null.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Kept from the first configuration pass so the final pass below can change the icon setting
     * and call init on the same object; nulled in onDestroy.
     */
    private var immersionBar: ImmersionBar? = null // 沉浸式状态栏

    // 页面销毁时清理
    var disposableHolder: CompositeDisposable? = null

    /**
     * Invoked once per onCreate with the activity's layoutInflater.
     */
    abstract fun getBindingInflater(): (LayoutInflater) -> VB

    // 是否为根布局设置系统栏内边距
    open fun isInsetsEnabled(): Boolean = this !is MainActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An inflation failure is rethrown, so no hook runs without a binding.
        try {
            // Must be assigned before setContentView, because the binding getter throws while
            // bindingOrNull is null.
            bindingOrNull = getBindingInflater().invoke(layoutInflater)
            setContentView(binding.root)
            val rootView = binding.root
            // 向根组件添加内边距设置
            if (isInsetsEnabled()) ViewCompat.setOnApplyWindowInsetsListener(
                rootView
            ) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Overwrites any root padding from the layout; for example, insets (0, 63, 0, 126)
                // become padding left 0, top 63, right 0, bottom 126.
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                // Returned unconsumed, so child views still receive the same insets.
                insets
            }
            // Asks for a new inset dispatch so the listener runs even if insets were already
            // delivered before it was set.
            ViewCompat.requestApplyInsets(rootView)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

        val STATUSBAR_COLOR = ContextCompat.getColor(this, android.R.color.transparent)

        // 配置沉浸式状态栏参数
        val bar = ImmersionBar.with(this)
        bar.statusBarColorInt(STATUSBAR_COLOR)
        bar.statusBarDarkFont(false)
        bar.fitsSystemWindows(false)
        // Only stored here; init is not called until the final block, where statusBarDarkFont is
        // switched to true before init.
        immersionBar = bar

        // 状态栏深色图标：先尝试 MIUI，再尝试魅族，否则使用系统浅色状态栏标志
        var miuiDarkModeSet = false
        val miuiWindow: Window? = window
        if (miuiWindow != null) {
            try {
                // Every step is reflective, so a missing class, field or method throws, is
                // swallowed, and leaves miuiDarkModeSet false.
                val layoutParamsClass = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass)
                val setExtraFlags: Method = miuiWindow.javaClass.getMethod(
                    "setExtraFlags",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                // Passing the flag as both value and mask sets just that bit.
                setExtraFlags.invoke(miuiWindow, darkModeFlag, darkModeFlag)
                miuiDarkModeSet = true
            } catch (e: Exception) {
                // 不支持 MIUI 的状态栏深色模式
            }
        }
        if (miuiDarkModeSet) {
            // Any reflection failure is printed and yields an empty name.
            val miuiVersionName = try {
                val systemProperties = Class.forName("android.os.SystemProperties")
                systemProperties.getDeclaredMethod("get", String::class.java)
                    .invoke(systemProperties, "ro.miui.ui.version.name") as String?
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            // From version name "V9" on, the standard light status bar flag is also applied.
            if ((miuiVersionName?.removePrefix("V")?.toIntOrNull() ?: 0) >= 9) {
                // Reached for names like "V12" (12 ≥ 9); "V8", an empty name or a non-numeric
                // suffix parse to less than 9 and skip this.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // Plain assignment, so every other systemUiVisibility flag is cleared.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            window.statusBarColor = Color.WHITE
        } else {
            var meizuDarkIconSet = false
            val meizuWindow: Window? = window
            if (meizuWindow != null) {
                try {
                    val attributes = meizuWindow.attributes
                    // Both fields are looked up on WindowManager.LayoutParams and exist only on
                    // some builds; if either is absent, the exception is caught below.
                    val darkIconField: Field = WindowManager.LayoutParams::class.java
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                    val meizuFlagsField: Field = WindowManager.LayoutParams::class.java
                        .getDeclaredField("meizuFlags")
                    darkIconField.isAccessible = true
                    meizuFlagsField.isAccessible = true
                    meizuFlagsField.setInt(
                        attributes,
                        darkIconField.getInt(null) or meizuFlagsField.getInt(attributes)
                    )
                    // The modified attributes only take effect once they are assigned back to the
                    // window.
                    meizuWindow.attributes = attributes
                    meizuDarkIconSet = true
                } catch (e: Exception) {
                    // 不支持魅族的状态栏深色图标
                }
            }
            if (meizuDarkIconSet) {
                window.statusBarColor = Color.WHITE
            } else {
                window.statusBarColor = Color.WHITE
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        // Runs last, so the dark-font setting wins over the false set earlier.
        immersionBar?.apply {
            statusBarDarkFont(true)
            init()
        }

        initView()
        initData()
        initListener()
    }

    abstract fun initView()
    abstract fun initData()
    abstract fun initListener()

    /**
     * Final, so the Up/home item always finishes the activity; other items go to super.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun showLoading() {
        // Does nothing while the activity is finishing, so no dialog is opened on an activity that
        // is closing.
        if (isFinishing) return

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, null)
            loadingDialog?.ownerActivity = this
            loadingDialog?.setCanceledOnTouchOutside(false)
        }

        // Repeated calls while the dialog is showing do nothing, so calls never stack dialogs.
        if (loadingDialog?.isShowing == false) {
            loadingDialog?.show()
        }
    }

    fun dismissLoading() {
        if (isFinishing) return
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        // dismissLoading does nothing once finishing, so a dialog still showing is closed here.
        loadingDialog?.dismiss()
        super.onDestroy()
        // Disposes every held subscription; the holder itself stays usable.
        disposableHolder?.clear()
        immersionBar = null
        // From here on, reading binding throws.
        bindingOrNull = null
    }

    /**
     * No-op default; subclasses that register this activity as a listener override it.
     */
    override fun onClick(view: View) {

    }

    /**
     * Final and empty, so subclasses cannot react to dialog dismissal through this listener.
     */
    final override fun onDismiss(dialog: DialogInterface) {

    }
}
