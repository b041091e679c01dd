/*
 * Carries one fragment action as a Runnable, with the branch chosen by the action code given at
 * construction. Code 0 refreshes the dialog, and code 2 hides the hint view. Any other code
 * dismisses the alarm, but only while the state is ALARMING. Code 1 ends a nap: it either finishes
 * the nap or moves from NAPPING to ALARMING, swaps the layouts, starts the spinning countdown ring
 * and the alarm service, and posts alarm callbacks on the fragment's shared handler.
 */
package app.synoren.shortbreak;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.pellenex.synoren.MainActivity;
import com.pellenex.synoren.R;
import com.pellenex.synoren.playcore.WhiteNoisePlayerManager;
import com.pellenex.synoren.shortbreakmodel.NapAlarmService;
import com.pellenex.synoren.shortbreakmodel.ShortBreakFragment;
import com.pellenex.synoren.widget.CircularCountdownView;
import com.pellenex.synoren.widget.CountdownAnimatorEndListener;
import com.pellenex.synoren.widget.CountdownAnimatorListener;
import com.pellenex.synoren.widget.NapControlBar;

public final class ShortBreakActionRunnable implements Runnable {
    /**
     * Branch selector read in run. Values other than 0, 1 and 2, including negatives, all reach
     * the default branch.
     */
    public final int action;
    public final ShortBreakFragment fragment;

    public ShortBreakActionRunnable(ShortBreakFragment shortBreakFragment, int action) {
        this.action = action;
        this.fragment = shortBreakFragment;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 0: {
                this.fragment.updateDialog();
                return;
            }
            case 1: {
                // Nap time is over: ring the alarm if it is enabled, otherwise finish the nap
                if (this.fragment.napState != ShortBreakFragment.NapState.NAPPING) {
                    // Only a callback that arrives while napping goes further. A late or repeated
                    // post in any other state is ignored.
                    return;
                }
                this.fragment.updateWakeState(true);
                // The scheduled alarm and the white noise are stopped before either outcome, so
                // neither the finish path nor the ringing path leaves them running.
                this.fragment.cancelScheduledAlarm();
                WhiteNoisePlayerManager.reset();
                var handler = this.fragment.handler;
                // Removes pending tickRunnable posts from the shared handler. The same handler
                // then carries alarmRunnable and autoDismissRunnable further down.
                handler.removeCallbacks(this.fragment.tickRunnable);
                if (!this.fragment.isRingtoneEnabled) {
                    // With the ringtone off, finishNap ends the nap here, and none of the alarm UI
                    // below is set up.
                    this.fragment.finishNap();
                    return;
                }
                this.fragment.prepareAlarm();
                // ALARMING is the state the default branch requires before it dismisses. A second
                // run of this branch now returns early at the NAPPING check.
                this.fragment.napState = ShortBreakFragment.NapState.ALARMING;
                this.fragment.updateWakeState(true);
                // After these three calls, only the alarm layout stays visible.
                this.fragment.getBinding().idleLayout.setVisibility(View.GONE);
                this.fragment.getBinding().nappingLayout.setVisibility(View.GONE);
                this.fragment.getBinding().alarmLayout.setVisibility(View.VISIBLE);
                var activity = this.fragment.getActivity();
                MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity)activity : null;
                if (mainActivity == null) {
                    return;
                }
                NapControlBar napControlBar = mainActivity.findViewById(R.id.napControlBar);
                if (napControlBar != null) {
                    napControlBar.setVisibility(View.GONE);
                }
                View view = mainActivity.findViewById(R.id.customTabBar);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                this.fragment.updateAlarmTimeText();
                // Copies whatever clockText shows right after updateAlarmTimeText, so the alarm
                // screen shows the same text.
                this.fragment.getBinding().alarmTimeText.setText(this.fragment.getBinding().clockText.getText());
                this.fragment.getBinding().countdownView.setShowTimeText(false);
                CircularCountdownView countdownView = this.fragment.getBinding().countdownView;
                countdownView.reset();
                countdownView.alarmMode = true;
                // Progress and pulse both start at 0.3, so both start aligned.
                countdownView.progress = countdownView.pulseProgress = 0.3F;
                // In Android canvas angles, 0 is three o'clock and angles grow clockwise, so -90
                // puts the arc start at twelve o'clock.
                countdownView.startAngle = -90.0F;
                countdownView.remainingMillis = 0L;
                // Endless full-circle rotation while the alarm rings
                ValueAnimator animator = ValueAnimator.ofFloat(-90.0F, 270.0F);
                animator.setDuration(1800L);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addUpdateListener(new CountdownAnimatorListener(countdownView, 1));
                animator.addListener(new CountdownAnimatorEndListener(countdownView, 1));
                countdownView.resetAnimator = animator;
                animator.start();
                countdownView.invalidate();
                var context = this.fragment.getContext();
                if (context != null) {
                    var intent = new Intent(context, NapAlarmService.class);
                    // startForegroundService requires the started service to call startForeground
                    // shortly afterwards, or the system stops it with an error.
                    ContextCompat.startForegroundService(context, intent);
                }
                // alarmRunnable runs on the handler's next turn, not inline.
                handler.post(this.fragment.alarmRunnable);
                // 300000 ms is five minutes. ShortBreakClickListener action 2 removes this post,
                // so acting before then keeps it from running.
                handler.postDelayed(this.fragment.autoDismissRunnable, 300000L);
                return;
            }
            case 2: {
                this.fragment.getBinding().hintView.setVisibility(View.GONE);
                return;
            }
            default: {
                // Once the state has left ALARMING, for example after action 2 of the click
                // listener set it back to NAPPING, this branch does nothing.
                if (this.fragment.napState == ShortBreakFragment.NapState.ALARMING) {
                    this.fragment.dismissAlarm();
                }
                return;
            }
        }
    }
}
