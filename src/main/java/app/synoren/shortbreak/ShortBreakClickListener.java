/*
 * Handles taps on the nap screen, with the branch chosen by the action code given at construction.
 * Code 0 starts UserInfoActivity, 1 flips the keep-screen-on setting, 3 calls dismissAlarm, and
 * any other code refreshes the views. Code 2 restarts napping from a ringing alarm: it stops the
 * alarm service, the pending alarm callbacks and the countdown ring, returns to NAPPING with a new
 * start time, and runs a five-minute countdown.
 */
package app.synoren.shortbreak;

import app.util.dispatch.KeepScreenOnSwitch;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.pellenex.synoren.MainActivity;
import com.pellenex.synoren.shortbreakmodel.NapAlarmService;
import com.pellenex.synoren.shortbreakmodel.ShortBreakFragment;
import com.pellenex.synoren.widget.NapControlBar;

public final class ShortBreakClickListener implements View.OnClickListener {
    public final int action;
    public final ShortBreakFragment fragment;

    public ShortBreakClickListener(ShortBreakFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0: {
                var context = this.fragment.getContext();
                // getContext returns null once the fragment is detached, and then nothing is
                // opened.
                if (context != null) {
                    // Opens the user info screen
                    com.pellenex.synoren.userinfo.UserInfoActivity.start(context);
                }
                return;
            }
            case 1: {
                // The new value is the inverse of the fragment's keepScreenOn field. For example,
                // false becomes true and the first toast text is chosen.
                boolean keepScreenOn = !this.fragment.keepScreenOn;
                KeepScreenOnSwitch.setKeepScreenOn(keepScreenOn);
                ToastUtils.showShort(keepScreenOn ? "\u5c4f\u5e55\u5e38\u4eae\u5df2\u5f00\u542f" : "\u5c4f\u5e55\u5e38\u4eae\u5df2\u5173\u95ed");
                return;
            }
            case 2: {
                this.fragment.updateWakeState(true);
                var context = this.fragment.getContext();
                if (context != null) {
                    var intent = new Intent(context, NapAlarmService.class);
                    // The ring step starts NapAlarmService with a plain intent. This intent
                    // carries the STOP_ALARM action string instead.
                    intent.setAction("com.pellenex.synoren.nap.STOP_ALARM");
                    context.startService(intent);
                }
                var handler = this.fragment.handler;
                // Removing both callbacks keeps the ringing loop and the five-minute auto
                // dismissal, posted when the alarm started, from firing during the new nap.
                handler.removeCallbacks(this.fragment.alarmRunnable);
                handler.removeCallbacks(this.fragment.autoDismissRunnable);
                this.fragment.getBinding().countdownView.reset();
                this.fragment.cancelScheduledAlarm();
                // Returning to NAPPING lets ShortBreakActionRunnable action 1 ring again later,
                // since that branch returns early in any other state. napStartTime restarts from
                // now.
                this.fragment.napState = ShortBreakFragment.NapState.NAPPING;
                this.fragment.napStartTime = System.currentTimeMillis();
                this.fragment.getBinding().alarmLayout.setVisibility(View.GONE);
                this.fragment.getBinding().idleLayout.setVisibility(View.GONE);
                this.fragment.getBinding().nappingLayout.setVisibility(View.VISIBLE);
                this.fragment.getBinding().snoozeCountdownView.setOnCountdownFinishedListener(new ShortBreakAction(this.fragment, 2));
                // 300000 ms is five minutes, and showRemainingTime is passed the same 300000, so
                // both start from the full duration.
                this.fragment.getBinding().snoozeCountdownView.startCountdown(300000L);
                this.fragment.showRemainingTime(300000L);
                this.fragment.updateControlBar(NapControlBar.NapState.NAPPING);
                var activity = this.fragment.getActivity();
                MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity)activity : null;
                if (mainActivity != null) {
                    mainActivity.setNapMode(true, false);
                }
                // tickRunnable was removed when the alarm began ringing, so posting it again
                // resumes the ticks.
                handler.post(this.fragment.tickRunnable);
                ShortBreakFragment.recordNapStart();
                this.fragment.refreshViews();
                return;
            }
            case 3: {
                this.fragment.dismissAlarm();
                return;
            }
            default: {
                this.fragment.refreshViews();
                return;
            }
        }
    }
}
