/*
 * Turns a numbered menu choice into a quick-scene type and asks the mix-audio detail activity to
 * save its configuration under that scene.
 */
package com.pellenex.synoren.sleepmodel;

import com.pellenex.synoren.utils.QuickSceneStorage;

import dispatch.ItemSelectListener;

// 快捷场景选择监听：将选择的序号映射为具体场景
public final class SceneSelectListener implements ItemSelectListener {
    /**
     * Held as Object and cast on each selection, so passing anything other than a
     * MixAudioDetailActivity fails only when an item is picked.
     */
    public final Object activity;

    public SceneSelectListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        MixAudioDetailActivity mixAudioDetailActivity = (MixAudioDetailActivity) this.activity;
        // Indices 1 to 4 map to sleep, relax, focus and meditation, so index 3 saves FOCUS. Index
        // 0, or any index above 4, saves nothing.
        if (index == 1) {
            mixAudioDetailActivity.saveSceneConfig(QuickSceneStorage.SceneType.SLEEP);
        } else if (index == 2) {
            mixAudioDetailActivity.saveSceneConfig(QuickSceneStorage.SceneType.RELAX);
        } else if (index == 3) {
            mixAudioDetailActivity.saveSceneConfig(QuickSceneStorage.SceneType.FOCUS);
        } else if (index == 4) {
            mixAudioDetailActivity.saveSceneConfig(QuickSceneStorage.SceneType.MEDITATION);
        }
    }

}
