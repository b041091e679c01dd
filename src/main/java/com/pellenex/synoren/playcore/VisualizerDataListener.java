/*
 * Turns Visualizer FFT captures into an array of capped magnitudes and posts it to the aurora
 * fragment's spectrum view on its UI thread. Waveform captures are ignored, and nothing is
 * computed unless dataBytes is present and a visualizer sink is registered.
 */
package com.pellenex.synoren.playcore;

import android.media.audiofx.Visualizer;

import com.pellenex.synoren.auroramodel.AuroraEventListener;
import com.pellenex.synoren.base.BaseVBFragment;
import com.pellenex.synoren.databinding.FragmentAuroraBinding;

import kotlin.ranges.IntProgression;

import app.dispatch.PostedUiTask;

public final class VisualizerDataListener implements Visualizer.OnDataCaptureListener {
    @Override // android.media.audiofx.Visualizer.OnDataCaptureListener
    public final void onFftDataCapture(Visualizer visualizer, byte[] dataBytes, int samplingRate) {
        if (dataBytes != null && WhiteNoisePlayerManager.visualizerSink != null) {
            // Sized to half the byte count. The pairs start at byte 2, so for 1024 bytes the loop
            // fills bins 0 to 510 and bin 511 stays 0.
            float[] spectrum = new float[dataBytes.length / 2];
            // Visits the even indices from 2 up to but not including the length. In Android's FFT
            // layout bytes 0 and 1 are the DC and Nyquist real parts, and each later pair is a
            // (real, imaginary) bin.
            IntProgression range = kotlin.ranges.RangesKt.step(kotlin.ranges.RangesKt.until(2, dataBytes.length), 2);
            int index = range.getFirst();
            int last = range.getLast();
            int step = range.getStep();
            // For fewer than 3 bytes the range is empty, the loop is skipped, and the spectrum
            // stays all zeros.
            if (step > 0 && index <= last || step < 0 && last <= index) {
                int bin = 0;
                while (true) {
                    // Magnitude of the (real, imaginary) pair, scaled and capped at 1.25
                    float magnitude = (float) (Math.hypot(dataBytes[index], dataBytes[index + 1]) / 128.0f);
                    int nextBin = bin + 1;
                    // Example: bytes (96, 72) give hypot 120, which is 0.9375 after scaling and
                    // kept as is. Bytes (127, 127) give about 1.40, which is cut to 1.25.
                    if (magnitude > 1.25f) {
                        magnitude = 1.25f;
                    }
                    spectrum[bin] = magnitude;
                    if (index == last) {
                        break;
                    }
                    index += step;
                    bin = nextBin;
                }
            }
            // The sink is read again and checked for null before use.
            VisualizerTarget sink = WhiteNoisePlayerManager.visualizerSink;
            if (sink != null) {
                // The sink is cast to AuroraEventListener, so any other VisualizerTarget
                // implementation would throw ClassCastException here.
                BaseVBFragment fragment = ((AuroraEventListener) sink).fragment;
                FragmentAuroraBinding fragmentAuroraBinding = (FragmentAuroraBinding) fragment.getBinding();
                // Posting to the view moves the work from the capture callback onto the view's UI
                // thread.
                fragmentAuroraBinding.spectrumView.post(new PostedUiTask(17, fragment, spectrum));
            }
        }
    }

    @Override // android.media.audiofx.Visualizer.OnDataCaptureListener
    public final void onWaveFormDataCapture(Visualizer visualizer, byte[] dataBytes, int samplingRate) {
    }
}
