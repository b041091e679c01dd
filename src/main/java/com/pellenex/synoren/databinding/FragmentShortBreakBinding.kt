/*
 * Binds fragment_short_break under a FrameLayout root: idle, duration, nap, napping and alarm
 * layouts, a ViewPager2, two CircularCountdownViews, alarm time and clock texts, snooze and stop
 * buttons, a start text, a toolbar, a keep-screen icon, a ringtone SwitchCompat and two hint
 * texts. bind looks up all 18 children at once. Every one must therefore be in the layout, even a
 * view that some state keeps hidden.
 */
package com.pellenex.synoren.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.pellenex.synoren.R
import com.pellenex.synoren.widget.CircularCountdownView

/** View binding of fragment_short_break. */
class FragmentShortBreakBinding(
    private val rootView: FrameLayout,
    @JvmField val rlTopToolBar: RelativeLayout,
    @JvmField val keepScreenView: ImageView,
    @JvmField val switchRingtone: SwitchCompat,
    @JvmField val idleLayout: LinearLayout,
    @JvmField val durationLayout: FrameLayout,
    @JvmField val viewPager: ViewPager2,
    @JvmField val startLayout: TextView,
    @JvmField val napLayout: FrameLayout,
    @JvmField val countdownView: CircularCountdownView,
    @JvmField val nappingLayout: FrameLayout,
    @JvmField val snoozeCountdownView: CircularCountdownView,
    @JvmField val alarmLayout: LinearLayout,
    @JvmField val alarmTimeText: TextView,
    @JvmField val clockText: TextView,
    @JvmField val btnSnooze: TextView,
    @JvmField val btnStopAlarm: TextView,
    @JvmField val hintView: TextView,
    @JvmField val stopHintView: TextView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentShortBreakBinding {
            // Inflated detached so the returned view is the FrameLayout root; adding it to the
            // parent is left to the flag below.
            val root = inflater.inflate(R.layout.fragment_short_break, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Positions must line up with the constructor. countdownView and snoozeCountdownView share
         * a class, so swapping their ids would compile and bind without error while giving each
         * field the other's view.
         */
        @JvmStatic
        fun bind(root: View) = FragmentShortBreakBinding(root as FrameLayout,
            root.findViewById(R.id.rlTopToolBar), root.findViewById(R.id.keepScreenView),
            root.findViewById(R.id.switchRingtone), root.findViewById(R.id.idleLayout),
            root.findViewById(R.id.durationLayout), root.findViewById(R.id.viewPager),
            root.findViewById(R.id.startLayout), root.findViewById(R.id.napLayout),
            root.findViewById(R.id.countdownView), root.findViewById(R.id.nappingLayout),
            root.findViewById(R.id.snoozeCountdownView), root.findViewById(R.id.alarmLayout),
            root.findViewById(R.id.alarmTimeText), root.findViewById(R.id.clockText),
            root.findViewById(R.id.btnSnooze), root.findViewById(R.id.btnStopAlarm),
            root.findViewById(R.id.hintView), root.findViewById(R.id.stopHintView))
    }
}
