/*
 * Serves two callbacks for SynthesizerActivity: selectScene turns scene numbers into quick-scene
 * presets, and onActivityResult takes a picked file Uri, asks for a name in CustomSoundNameDialog,
 * and hands that name with the Uri to CustomSoundImporter, which calls importCustomSound.
 */
package com.pellenex.synoren.auroramodel;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.pellenex.synoren.dialog.CustomSoundNameDialog;
import com.pellenex.synoren.utils.QuickSceneStorage.SceneType;

import scene.SceneCallback;

public final class SynthesizerPickerCallback implements SceneCallback, ActivityResultCallback {
    public final SynthesizerActivity activity;

    public SynthesizerPickerCallback(SynthesizerActivity synthesizerActivity) {
        this.activity = synthesizerActivity;
    }

    @Override // scene.SceneCallback
    public void selectScene(int scene) {
        SynthesizerActivity synthesizerActivity = this.activity;
        // Mapping is 1 SLEEP, 2 RELAX, 3 FOCUS, 4 MEDITATION; any other number, such as 0 or 5, is
        // ignored.
        if (scene == 1) {
            synthesizerActivity.applyQuickScene(SceneType.SLEEP);
            return;
        }
        if (scene == 2) {
            synthesizerActivity.applyQuickScene(SceneType.RELAX);
            return;
        }
        if (scene == 3) {
            synthesizerActivity.applyQuickScene(SceneType.FOCUS);
            return;
        }
        if (scene != 4) {
            return;
        }
        synthesizerActivity.applyQuickScene(SceneType.MEDITATION);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object result) {
        Uri uri = (Uri) result;
        // A null result shows no dialog, so no import starts.
        if (uri != null) {
            SynthesizerActivity synthesizerActivity = this.activity;
            CustomSoundNameDialog customSoundNameDialog = new CustomSoundNameDialog(synthesizerActivity);
            // The importer is attached before show, so the dialog is bound to this Uri from the
            // moment it appears.
            customSoundNameDialog.callback = new CustomSoundImporter(synthesizerActivity, uri);
            customSoundNameDialog.show(synthesizerActivity.getSupportFragmentManager(), "customSoundNameDialog");
        }
    }
}
