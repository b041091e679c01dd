/*
 * Shows a centred, blurred nickname editor in a window narrower than the screen. onAttach stores
 * the host activity that onCreateDialog and the blur task read, and the fragment lifecycle runs it
 * before both. onCreateView fills the editor and title from the arguments, wires cancel to
 * DialogButtonClickListener and confirm to MultiActionClickListener. onStart then focuses the
 * editor and posts a delayed task for the keyboard.
 */
package com.pellenex.synoren.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import blur.BlurSetupTask
import com.pellenex.synoren.R
import eightbitlab.com.blurview.BlurView
import app.ui.click.MultiActionClickListener
import app.dispatch.PostedUiTask

/**
 * Dialog that edits a nickname; the initial nickname and title are held in the arguments and the
 * host activity is taken on attach, so the system can recreate the fragment (through the empty
 * constructor). The listener is not restored.
 */
class UserNickNameDialog() : DialogFragment() {
    /**
     * Only nickName and title are stored, and both go into the arguments Bundle.
     */
    constructor(activity: Activity, nickName: String?, title: String?) : this() {
        arguments = Bundle().apply { putString("nickName", nickName); putString("title", title) }
    }
    lateinit var hostActivity: Activity
    /**
     * Read from the arguments on each access. It is null when the fragment was built through the
     * empty constructor without arguments.
     */
    private val nickName: String? get() = arguments?.getString("nickName")
    private val title: String? get() = arguments?.getString("title")
    @JvmField var nickNameCallback: NickNameListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept past detach, as the keyboard task posted in onStart may run after a dismiss.
        hostActivity = requireActivity()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        
        // A transparent window background lets the layout's own background and blur show. The
        // flags below have the window draw the system bar backgrounds and lay its content out as
        // if full screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        dialog.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        
        // 获取屏幕宽度
        val windowManager = hostActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The width comes from the system-wide display metrics, not from the host activity's
        // window.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val layoutWidth = screenWidth - 200
        // Replaces the MATCH_PARENT width set above. For example, a 1080-pixel screen gives 880,
        // which leaves 100 pixels on each side.
        dialog.window?.setLayout(layoutWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        
        // 设置对话框的位置
        val verticalOffset = resources.getDimensionPixelOffset(R.dimen.dialog_vertical_offset)
        val windowParams = dialog.window?.attributes
        if (windowParams != null) {
            // Uses the negative of the dimension, so a positive dimension moves the centred window
            // toward the top.
            windowParams.y = -verticalOffset
            dialog.window?.attributes = windowParams
        }
        
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_user_nick_name, container, false)
        
        // 找到视图
        val backgroundBlurView = view.findViewById<BlurView>(R.id.blur_view)
        val titleView = view.findViewById<TextView>(R.id.pop_up_title)
        val cancelButton = view.findViewById<TextView>(R.id.btn_cancel)
        val confirmButton = view.findViewById<TextView>(R.id.btn_complete)
        val nickNameEditText = view.findViewById<AppCompatEditText>(R.id.et_sign)
        
        // 使用传入的昵称初始化编辑文本
        if (!nickName.isNullOrBlank()) {
            nickNameEditText.setText(nickName)
        }
        
        // 设置标题
        titleView.text = title
        
        // 使模糊视图可见
        backgroundBlurView.visibility = View.VISIBLE
        
        // 设置模糊背景
        backgroundBlurView.post(BlurSetupTask(backgroundBlurView, hostActivity, 18f, null, null))
        
        // The numbers are action codes passed to the listener classes.
        cancelButton.setOnClickListener(DialogButtonClickListener(this, 3))
        // The confirm listener gets the edit text so that it can read the entered nickname when
        // tapped.
        confirmButton.setOnClickListener(MultiActionClickListener(4, nickNameEditText, this))
        
        return view
    }

    override fun onStart() {
        super.onStart()
        // Nothing happens if the dialog or the edit text cannot be found.
        dialog?.let { dlg ->
            val nickNameEditText = dlg.findViewById<AppCompatEditText>(R.id.et_sign)
            nickNameEditText?.let { editText ->
                editText.requestFocus()
                // Focus is requested at once, and the task runs 100 ms later with this fragment
                // and the edit text.
                editText.postDelayed(PostedUiTask(23, this, editText), 100L)
            }
        }
    }
}
