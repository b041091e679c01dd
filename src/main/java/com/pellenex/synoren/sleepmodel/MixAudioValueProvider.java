/*
 * Supplies a value on demand for the mix-audio detail screen. The type chosen at construction
 * decides whether invoke resolves a color or builds a new quick-scene popup bound to the activity.
 */
package com.pellenex.synoren.sleepmodel;

import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function0;

// 混音详情的延迟取值：类型 0 取颜色，其余由界面创建
public final class MixAudioValueProvider implements Function0<Object> {
    /**
     * Selects the branch in invoke: 0 yields a color int, and any other value yields a popup.
     */
    public final int type;
    public final MixAudioDetailActivity activity;

    public MixAudioValueProvider(MixAudioDetailActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }


    @Override
    public Object invoke() {
        switch (type) {
            case 0: {
                // ContextCompat.getColor resolves the fixed color id against the activity's theme,
                // and the int comes back boxed as an Object.
                return ContextCompat.getColor(activity, 2131034519);
            }
            default: {
                // Each call builds a new popup instance.
                return new common.QuickScenePopup(activity);
            }
        }
    }

}
