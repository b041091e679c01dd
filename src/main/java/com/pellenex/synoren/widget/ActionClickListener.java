/*
 * Handles clicks for an AudioControlBar, and the type code picks the action. Types 0 and 1 both
 * record that the guide was shown and remove the guide through the Controller passed as argument.
 * Type 0 then also calls the bar's mix click callback when one is set. Any other type launches a
 * coroutine in the bar's scope that applies a mix, using the argument as the Context.
 */
package com.pellenex.synoren.widget;

import android.content.Context;
import android.view.View;

import com.app.hubert.guide.core.Controller;

public final class ActionClickListener implements View.OnClickListener {

    /* Selects which of the click actions below this listener performs. */
    public final int type;

    public final AudioControlBar audioControlBar;

    /**
     * Its expected class depends on type: a Controller for types 0 and 1, and a Context for any
     * other type. A mismatch throws ClassCastException on click.
     */
    public final Object argument;

    public ActionClickListener(AudioControlBar audioControlBar, Object argument, int type) {
        this.type = type;
        this.audioControlBar = audioControlBar;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                audioControlBar.markGuideShown();
                Controller actionCallback = (Controller) argument;
                actionCallback.remove();
                // The callback is optional, and when it is null a type 0 click only dismisses the
                // guide.
                kotlin.jvm.functions.Function0<kotlin.Unit> mixListener = audioControlBar.mixClickListener;
                if (mixListener != null) {
                    mixListener.invoke();
                }
                return;
            case 1:
                audioControlBar.markGuideShown();
                Controller actionCallback2 = (Controller) argument;
                actionCallback2.remove();
                return;
            default:
                kotlinx.coroutines.BuildersKt.launch(audioControlBar.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> audioControlBar.applyMix((Context) argument, continuation));
                return;
        }
    }
}
