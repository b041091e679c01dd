/*
 * Base fragment that inflates a subclass-supplied binding in onCreateView, wrapping any inflation
 * failure in an IllegalStateException that names the fragment class. It pads the root by the
 * system bar insets unless isInsetsEnabled says otherwise (it returns false for AuroraFragment).
 * initData runs from onViewCreated, and then initView and initListener run from onActivityCreated,
 * so subclasses get initData before initView. Lifecycle callbacks log under the tag "appdev", and
 * the binding is released in onDestroy.
 */
package com.pellenex.synoren.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.pellenex.synoren.auroramodel.AuroraFragment

abstract class BaseVBFragment<out VB : ViewBinding> : Fragment(),
    View.OnClickListener {

    /**
     * Set in onCreateView and cleared only in onDestroy.
     */
    private var _binding: VB? = null

    abstract fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> VB

    /**
     * Throws if read before onCreateView or after onDestroy.
     */
    val binding get() = _binding!!

    // 是否为根布局设置系统栏内边距
    open fun isInsetsEnabled(): Boolean =
       this !is AuroraFragment

    final override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = try {
            // attachToRoot is false because the fragment's root view is returned to the caller
            // rather than added to the container here.
            getBindingInflater().invoke(inflater, container, false)
        } catch (e: Exception) {
            throw IllegalStateException(
                "Failed to inflate view binding for ${this.javaClass.simpleName}",
                e
            )
        }
        val rootView = requireNotNull(_binding).root
        if ((isInsetsEnabled())) {
            ViewCompat.setOnApplyWindowInsetsListener(
                rootView
            ) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                insets
            }
        }
        // Requested whether or not the padding listener was installed.
        ViewCompat.requestApplyInsets(rootView)
        return rootView
    }

    /**
     * Runs after onViewCreated, so by this point initData has already run.
     */
    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.i("appdev","onActivityCreated: " + this.javaClass.simpleName)
        initView()
        initListener()
    }

    open fun initListener() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    abstract fun initView()
    abstract fun initData()
    /**
     * Final and empty, so click listeners pointing at the fragment itself do nothing.
     */
    final override fun onClick(v: View) {

    }

    override fun onResume() {
        super.onResume()
        Log.i("appdev","onResume: " + this.javaClass.simpleName)

    }

    override fun onPause() {
        super.onPause()
        Log.i("appdev","onPause: " + this.javaClass.simpleName)

    }


    override fun onDestroyView() {
        super.onDestroyView()
        Log.i("appdev","onDestroyView: " + this.javaClass.simpleName)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("appdev","onCreate: " + this.javaClass.simpleName)

    }

    final override fun onDestroy() {
        super.onDestroy()
        _binding = null
        Log.i("appdev","onDestroy: " + this.javaClass.simpleName)
    }
}
