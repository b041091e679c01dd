/*
 * Draws three nested wave rings around the view's center and lays out up to four icons on top of
 * them. Each ring is a circle blended with a superellipse and pushed outward by three travelling
 * bumps. Two infinite animators drive phase (bump rotation) and level (a slow pulse), and each
 * tick calls refreshView. On each frame onDraw eases the smoothed spectrum scale and the per-bump
 * scales toward targets set by applySpectrumData; spectrum scaling applies only while both
 * spectrumResponsive and playbackActive are true. Icons come from setIcons, or from setVoiceItems,
 * which shows placeholders and tracks its Glide loads in pendingLoads so they can be cleared on
 * the next call or on detach.
 */
package com.pellenex.synoren.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pellenex.synoren.R;
import com.pellenex.synoren.model.VoiceItem;

import java.util.ArrayList;
import java.util.List;


public class WaveView extends View {

    /**
     * Segments per ring; onDraw visits 261 points (0 through 260 inclusive), so the last point
     * lands on angle 2π, the same spot as the first, before the path is closed.
     */
    private static final int POINTS_PER_LAYER = 260;

    /** Radius of each layer relative to waveRadius (0.86 per layer inward, as onDraw computes it). */
    public static final float[] WAVE_RATIOS = {1f, 0.86f, 0.7396f};
    /**
     * Superellipse exponents per layer, clamped to 2.01..3.2 in onDraw; each axis uses
     * |cos|^(2/exp), so 2.16 gives a power of about 0.93 and flattens the ring slightly toward a
     * rounded square.
     */
    public static final float[] waveExponents = {2.16f, 2.24f, 2.32f};
    /**
     * Per-layer mix weight passed to Easing.lerp together with the plain circle point;
     * onDraw clamps it to 0..1.
     */
    public static final float[] waveBlends    = {0.62f, 0.66f, 0.70f};
    /**
     * Per-layer aspect skew, clamped to ±0.22: width is radius*(1+skew) and height is
     * radius*(1-skew), so 0.036 makes the outer ring 3.6% wider and 3.6% shorter than its radius.
     */
    public static final float[] waveSkews     = {0.036f, 0.044f, 0.052f};
    /**
     * Set in onSizeChanged to 46% of the smaller side; it is 0 before the first layout, which
     * collapses every ring to a point.
     */
    public float waveRadius;          // base wave radius

    // Animation
    public float phase     = 0f;
    /**
     * Set from beatAnimator as a sine of its 0..2π value, so it rises and falls smoothly in 0..1;
     * when the spectrum is active it is remapped through (level - 0.65) / 0.35 and clamped.
     */
    public float level     = 1f;
    /**
     * Together with playbackActive this gates spectrum scaling in onDraw; turning either off
     * through its setter resets spectrumTarget, smoothedLevel and the bump scales to their rest
     * values.
     */
    public boolean spectrumResponsive = true;
    public boolean playbackActive = false;

    /**
     * Drives phase from 0 to 2π every 12 s by default (setWaveSpeedMultiplier rescales this),
     * turning the three bumps once per cycle.
     */
    public ValueAnimator waveAnimator;
    /**
     * One full pulse of level per 4.2 s cycle by default; ensureAnimators creates both animators
     * together.
     */
    public ValueAnimator beatAnimator;
    /**
     * True while updateAnimationState has started the animators; it prevents restarting animators
     * that are already running and cancelling them twice.
     */
    public boolean       animating = false;

    // 频谱幂函数整体缩放
    public float smoothedSpectrumScale = 1f;
    /**
     * Always within 0.88..1.18, because it is only assigned through setSpectrumTargetInternal or
     * reset to the neutral 1.
     */
    public float spectrumTarget = 1f;
    /**
     * Running RMS across applySpectrumData calls, moved 26% of the way toward each new RMS; reset
     * to 0 when spectrum is disabled or playback stops.
     */
    public float smoothedLevel = 0f;

    /**
     * Current per-bump scale, eased toward targetBarScales in onDraw by 22% per frame when rising
     * and by 12% when falling.
     */
    public final float[] barScales       = new float[3];
    /**
     * Per-bump targets from the three spectrum bands, within 0.92..1.32; they are 1 when a band
     * has no finite samples or the scales are reset.
     */
    public final float[] targetBarScales = new float[3];

    // 波浪绘制用画笔
    public final Paint paint;
    /**
     * View center in whole pixels, set in onSizeChanged; the wave paths are built around the
     * origin and drawn with the canvas translated here.
     */
    public int centerX, centerY;

    // 图标绘制相关
    public Drawable[] icons = new Drawable[0];
    public float[] iconWidths = new float[0];
    public float[] iconHeights = new float[0];
    /**
     * Gap between neighbouring icons, 2 dp in pixels; layoutIcons adds it once between each pair.
     */
    public final float iconPadding;
    /**
     * Can be shorter than icons (capped at 4) or hold only nulls before the view has a size;
     * onDraw skips null centers and stops at the shorter array.
     */
    public PointF[] iconCenters = new PointF[0];  // 中心点

    /**
     * 36 dp is used when exactly one icon is shown; the 40 dp size below serves two to four icons
     * and is the fallback when neither a stored nor an intrinsic size is known.
     */
    public final float singleIconSize;
    public final float defaultIconSize;

    /**
     * Template for placeholders; createDefaultIcon clones it from its constant state rather than
     * handing out this instance.
     */
    public final Drawable defaultIcon;
    /**
     * Glide targets started by setVoiceItems, kept so cancelPendingLoads can clear them before new
     * icons are set and on detach.
     */
    public final ArrayList<WaveDrawableTarget> pendingLoads = new ArrayList<>();

    public WaveView(Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);

        // 硬件加速层
        setLayerType(LAYER_TYPE_HARDWARE, null);

        // Anti-aliasing and round caps smooth the 2 dp ring strokes; the same paint switches
        // between fill and stroke in onDraw.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Every bump starts at the neutral scale 1, so the wave is drawn unscaled until spectrum
        // data arrives.
        for (int i = 0; i < 3; i++) {
            barScales[i]       = 1f;
            targetBarScales[i] = 1f;
        }

        // Converts dp to pixels; at density 2 the padding is 4 px, the single icon 72 px and the
        // default icon 80 px.
        float density = getResources().getDisplayMetrics().density;
        iconPadding = 2f * density;
        singleIconSize = 36f * density;
        defaultIconSize = 40f * density;

        defaultIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_empty_photo);

        // The animators are only created here; updateAnimationState starts them once the view is
        // attached and visible.
        ensureAnimators();
    }

    public void setGlobalWaveAmplitude(float amplitude) {
        // no-op
    }

    public final void ensureAnimators() {
        // Returns early if either animator exists, so repeated calls from updateAnimationState
        // never add duplicate listeners.
        if (waveAnimator != null || beatAnimator != null) return;

        // A linear 0..2π sweep with infinite repeat gives constant-speed rotation; the jump from
        // 2π back to 0 is invisible because onDraw wraps the bump angles.
        waveAnimator = ValueAnimator.ofFloat(0f, (float)(Math.PI * 2));
        waveAnimator.setDuration(12000);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            refreshView();
        });

        beatAnimator = ValueAnimator.ofFloat(0f, (float)(Math.PI * 2));
        beatAnimator.setDuration(4200);
        beatAnimator.setInterpolator(new LinearInterpolator());
        beatAnimator.setRepeatCount(ValueAnimator.INFINITE);
        beatAnimator.addUpdateListener(a -> {
            // Maps the sine from -1..1 to 0..1; for example, at π/2 level is 1 and at 3π/2 it is
            // 0.
            level = 0.5f + 0.5f * (float) Math.sin((float) a.getAnimatedValue());
            refreshView();
        });
    }

    public void setWaveSpeedMultiplier(float m) {
        // Non-positive multipliers are ignored; m = 2 halves the period to 6000 ms and m = 0.5
        // doubles it to 24000 ms.
        if (m <= 0f || waveAnimator == null) return;
        waveAnimator.setDuration((long)(12000 / m));
    }

    /**
     * Same rule as the wave speed; m = 2 gives a 2100 ms pulse.
     */
    public void setBeatSpeedMultiplier(float m) {
        if (m <= 0f || beatAnimator == null) return;
        beatAnimator.setDuration((long)(4200 / m));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer halves: an odd width of 301 gives centerX 150, while layoutIcons uses the exact
        // float half, 150.5.
        centerX = w / 2;
        centerY = h / 2;
        // For example, a 400x300 view gives a 138 px outer radius.
        waveRadius = Math.min(w, h) * 0.46f;
        // Icon positions depend on the view size, so they are recomputed on every resize.
        layoutIcons();
    }

    @Override
    public final void onDraw(Canvas canvas) {

        // Stroke width is 2 dp in pixels, read on every frame.
        final float strokeW = getResources().getDisplayMetrics().density * 2f;
        final boolean spectrumActive = spectrumResponsive && playbackActive;

        // When spectrum is off, the scale eases back to the neutral 1 rather than jumping there.
        final float liveTarget = spectrumActive ? spectrumTarget : 1f;
        final float currentScale = smoothedSpectrumScale;
        // Moves 22% of the remaining distance per frame when rising and 14% when falling; going
        // from 1.0 toward 1.18, the first frame gives 1.0 + 0.18 * 0.22 = 1.0396.
        smoothedSpectrumScale = Easing.lerp(
                liveTarget,
                currentScale,
                liveTarget > currentScale ? 0.22f : 0.14f,
                currentScale
        );
        // Snaps once within 0.002 so the easing does not creep toward the target forever.
        if (Math.abs(liveTarget - smoothedSpectrumScale) < 0.002f) {
            smoothedSpectrumScale = liveTarget;
        }
        final float globalPowerScale =
                clamp(smoothedSpectrumScale, 0.88f, 1.18f);

        // The three bump scales ease the same way, faster up (22%) than down (12%), and snap
        // within 0.003.
        for (int i = 0; i < barScales.length; i++) {
            float tgt = targetBarScales[i], cur = barScales[i];
            barScales[i] = Easing.lerp(tgt, cur, tgt > cur ? 0.22f : 0.12f, cur);
            if (Math.abs(tgt - barScales[i]) < 0.003f) barScales[i] = tgt;
        }

        for (int layer = 0; layer < 3; layer++) {

            // 0.86^layer gives radii of 1, 0.86 and 0.7396 times waveRadius, the same values as
            // WAVE_RATIOS.
            float layerFactor = (float) Math.pow(0.86f, layer);
            float layerRadius = waveRadius * layerFactor;

            float exp   = waveExponents[layer];
            float blend = waveBlends[layer];
            float skew  = waveSkews[layer];

            // With spectrum active, level 0.65 or below gives 0.82 and level 1.0 or above gives
            // 0.98; without it, the level itself (0..1) is used, so the wobble stays within 20 px.
            float amount = !spectrumActive ? level :
                    clamp((level - 0.65f) / 0.35000002f, 0f, 1f) * 0.16f + 0.82f;

            // Peak bump height in pixels before spectrum and band scaling, at most 20 px; for
            // example, level 0.5 without spectrum gives 10 px.
            float baseWobbleAmp = amount * 20f;

            // A new Path is built for each layer on each frame, with its points relative to the
            // center.
            Path path = new Path();
            float step = (float)(Math.PI * 2 / POINTS_PER_LAYER);

            // Skew stretches x and shrinks y by the same fraction, so a positive skew makes the
            // ring slightly wider than tall.
            final float layerWidth = layerRadius * (1f + clamp(skew, -0.22f, 0.22f));
            final float layerHeight = layerRadius * (1f - clamp(skew, -0.22f, 0.22f));

            final float safeExp   = clamp(exp, 2.01f, 3.2f);
            final float safeBlend = clamp(blend, 0f, 1f);

            // Bump height after the global spectrum multiplier; for example, 0.98 * 20 * 1.18 ≈
            // 23.1 px at full loudness.
            final float spectrumAmpBase = baseWobbleAmp * globalPowerScale;
            // Half-width of each bump window: points more than 58° from a bump center get nothing
            // from that bump.
            final float attackSigma = (float)Math.toRadians(58);

            for (int i = 0; i <= POINTS_PER_LAYER; i++) {

                float a  = i * step;
                float cs = (float)Math.cos(a);
                float sn = (float)Math.sin(a);

                float baseX = cs * layerRadius;
                float baseY = sn * layerRadius;

                // The signs restore the quadrant that the absolute value inside the power drops.
                float sx = cs >= 0 ? 1 : -1;
                float sy = sn >= 0 ? 1 : -1;

                // Superellipse point: with exp above 2, |cos|^(2/exp) raises values below 1 and
                // pushes points toward the corners; for example, cos 0.5 with exp 2.16 gives about
                // 0.53 instead of 0.5.
                float ax = sx * layerWidth * (float)Math.pow(Math.abs(cs), 2f / safeExp);
                float ay = sy * layerHeight * (float)Math.pow(Math.abs(sn), 2f / safeExp);

                // Blends back toward the plain circle as circle + (superellipse - circle) * blend,
                // so blend 0.62 keeps 62% of the superellipse offset.
                ax = Easing.lerp(ax, baseX, safeBlend, baseX);
                ay = Easing.lerp(ay, baseY, safeBlend, baseY);

                float irregular = 0f;

                      // The three bump centers are 120° apart and move with -phase; since each
                      // window reaches less than 58° to either side, a point lies inside at most
                      // one window.
                      for (int bari = 0; bari < 3; bari++) {
                          float barCenter = -1.0f * phase + bari * (2f * (float)Math.PI / 3f);
                          // Wraps the difference into -π..π so bumps near angle 0 still reach
                          // points just below 2π.
                          float angle = a - barCenter;
                          while (angle >  Math.PI) angle -= (float)(Math.PI * 2);
                          while (angle < -Math.PI) angle += (float)(Math.PI * 2);

                    float absAngle = Math.abs(angle);
                    if (absAngle >= attackSigma) continue;

                    // t runs from 0 at the bump center to 1 at the window edge, and the raised
                    // cosine falls from 1 to 0 over that span (0.5 at t = 0.5).
                    float t = absAngle / attackSigma;
                    float raisedCosine = 0.5f * (1f + (float)Math.cos(Math.PI * t));

                    // A positive angle means the point is on the larger-angle side, which the bump
                    // moves away from as phase grows; that side is widened and the other
                    // compressed, so at t = 0.5 the profile is about 0.58 here versus 0.45 on the
                    // other side.
                    boolean leftFlank = angle > 0f;
                    float asymmetricProfile;
                    if (leftFlank) {
                        float body = 0.22f * (float)Math.pow(
                                Math.sin(Math.PI * 0.5f * t),
                                1.35f
                        );
                        float tail = 0.12f * (float)Math.pow(Math.sin(Math.PI * 0.5f * t), 1.35f) * (float)Math.pow(1f - t, 1.9f);
                        asymmetricProfile = (1f + body) * raisedCosine + tail * raisedCosine;
                    } else {
                        float compressedShoulder = 0.16f * (float)Math.pow(Math.sin(Math.PI * 0.5f * t), 1.35f);
                        asymmetricProfile = raisedCosine * (1f - compressedShoulder);
                    }

                    // Each bump's height is scaled by its band's scale from the matching third of
                    // the spectrum data.
                    irregular += spectrumAmpBase * barScales[bari] * asymmetricProfile;
                }

                // 边缘锁定
                float maxLimit = spectrumAmpBase * 1.6f;
                // Caps the outward push at 1.6 times the scaled amplitude.
                if (irregular > maxLimit) irregular = maxLimit;

                // Pushes outward along the direction from the center to the shaped point; when len
                // is 0, as happens with a zero radius, the point stays where it is instead of
                // dividing by zero.
                float len   = (float)Math.hypot(ax, ay);
                float acs   = len > 0f ? ax / len : 0f;
                float asn   = len > 0f ? ay / len : 0f;

                float px = ax + acs * irregular;
                float py = ay + asn * irregular;

                if (i == 0) path.moveTo(px, py);
                else        path.lineTo(px, py);
            }

            path.close();

            // Layers 0 and 1 get a 10% white fill (alpha 0x1A); the innermost layer keeps 0 and is
            // only stroked.
            int dynamicFillColor = 0;
            if (layer == 0) {
                dynamicFillColor = 0x1AFFFFFF; // 等同于 Alpha 10%
            } else if (layer == 1) {
                dynamicFillColor = 0x1AFFFFFF; // 等同于 Alpha 10%
            }

            if (dynamicFillColor != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(dynamicFillColor);
                canvas.save();
                canvas.translate(centerX, centerY);
                canvas.drawPath(path, paint);
                canvas.restore();
            }

            // Stroke opacity rises inward: 40% (0x66), then 80% (0xCC), then opaque white.
            int layerStrokeColor;
            if (layer == 0) {
                layerStrokeColor = 0x66FFFFFF;
            } else if (layer == 1) {
                layerStrokeColor = 0xCCFFFFFF;
            } else {
                layerStrokeColor = 0xFFFFFFFF; // 第三层保持常规白色
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(layerStrokeColor);
            paint.setStrokeWidth(strokeW);

            canvas.save();
            canvas.translate(centerX, centerY);
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        // 绘制图标
        if (icons != null && icons.length > 0 && iconCenters != null) {
            // Icons are drawn after the rings so they sit on top; the loop stops at the shorter of
            // icons and iconCenters.
            for (int i = 0; i < icons.length && i < iconCenters.length; i++) {
                Drawable icon = icons[i];
                PointF center = iconCenters[i];
                if (icon == null || center == null) continue;
                // Half sizes are rounded, so a 41 px icon gets bounds 42 px wide.
                int w = Math.round(getIconWidth(i) / 2f);
                int h = Math.round(getIconHeight(i) / 2f);
                icon.setBounds((int)(center.x - w), (int)(center.y - h),
                        (int)(center.x + w), (int)(center.y + h));
                icon.draw(canvas);
            }
        }
    }

    public final void layoutIcons() {
        // Before the view has a size, every center is null, so onDraw draws no icons until
        // onSizeChanged lays them out again.
        if (icons == null || icons.length == 0) { iconCenters = new PointF[0]; return; }
        final int width = getWidth(), height = getHeight();
        if (width <= 0 || height <= 0) { iconCenters = new PointF[icons.length]; return; }

        final int count = Math.min(icons.length, 4);
        iconCenters = new PointF[count];

        final float cx = width / 2f, cy = height / 2f;
        final float pad = iconPadding;

        switch (count) {
            case 1: iconCenters[0] = new PointF(cx, cy); break;
            case 2: {
                // Each center sits half of (both half-widths plus pad) from the middle, so the gap
                // between the edges equals pad; for example, two 40 px icons with pad 2 get
                // centers at cx ± 21.
                float half = (getIconWidth(0) / 2f + getIconWidth(1) / 2f + pad) / 2f;
                iconCenters[0] = new PointF(cx - half, cy);
                iconCenters[1] = new PointF(cx + half, cy);
                break;
            }
            case 3: {
                // One icon goes above and two below; the vertical offset uses the taller of the
                // bottom pair, and the bottom pair is spread apart the same way as two icons.
                float up   = (getIconHeight(0) / 2f + Math.max(getIconHeight(1), getIconHeight(2)) / 2f + pad) / 2f;
                float dx   = (getIconWidth(1) / 2f + getIconWidth(2) / 2f + pad) / 2f;
                iconCenters[0] = new PointF(cx, cy - up);
                iconCenters[1] = new PointF(cx - dx, cy + up);
                iconCenters[2] = new PointF(cx + dx, cy + up);
                break;
            }
            default: {
                // Four icons form a 2x2 grid; each row is spaced by its taller icon and centered
                // by its own widths.
                float dy = (Math.max(getIconHeight(0), getIconHeight(1)) / 2f
                        + Math.max(getIconHeight(2), getIconHeight(3)) / 2f + pad) / 2f;
                float topDx = (getIconWidth(0) / 2f + getIconWidth(1) / 2f + pad) / 2f;
                float bottomDx = (getIconWidth(2) / 2f + getIconWidth(3) / 2f + pad) / 2f;
                iconCenters[0] = new PointF(cx - topDx, cy - dy);
                iconCenters[1] = new PointF(cx + topDx, cy - dy);
                iconCenters[2] = new PointF(cx - bottomDx, cy + dy);
                iconCenters[3] = new PointF(cx + bottomDx, cy + dy);
                break;
            }
        }
    }

    public static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    public static Activity findActivity(Context ctx) {
        Context c = ctx;
        // Walks the ContextWrapper chain until an Activity appears; it stops on a null base, or on
        // a wrapper whose base is itself, so the loop cannot run forever.
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            Context base = ((android.content.ContextWrapper) c).getBaseContext();
            if (base == null || base == c) break;
            c = base;
        }
        return (c instanceof Activity) ? (Activity) c : null;
    }

    public final float getIconWidth(int index) {
        // A positive stored size wins, then the drawable's intrinsic width, then defaultIconSize;
        // a ColorDrawable reports -1 and so falls back.
        if (iconWidths != null && index >= 0 && index < iconWidths.length && iconWidths[index] > 0f) return iconWidths[index];
        Drawable d = (icons != null && index >= 0 && index < icons.length) ? icons[index] : null;
        return (d != null && d.getIntrinsicWidth() > 0) ? d.getIntrinsicWidth() : defaultIconSize;
    }

    public final float getIconHeight(int index) {
        if (iconHeights != null && index >= 0 && index < iconHeights.length && iconHeights[index] > 0f) return iconHeights[index];
        Drawable d = (icons != null && index >= 0 && index < icons.length) ? icons[index] : null;
        return (d != null && d.getIntrinsicHeight() > 0) ? d.getIntrinsicHeight() : defaultIconSize;
    }

    @Override
    public final void onAttachedToWindow() { super.onAttachedToWindow(); updateAnimationState(); }

    @Override
    public final void onDetachedFromWindow() {
        // Stopping the animators here stops their listeners from requesting redraws after detach;
        // pending image loads are cleared next.
        if (animating) {
            animating = false;
            if (waveAnimator != null) waveAnimator.cancel();
            if (beatAnimator != null) beatAnimator.cancel();
        }
        cancelPendingLoads();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) { super.onVisibilityChanged(changedView, visibility); updateAnimationState(); }

    @Override
    public final void onWindowVisibilityChanged(int visibility) { super.onWindowVisibilityChanged(visibility); updateAnimationState(); }

    public final void updateAnimationState() {
        // Animation runs only while the view is attached, its window is visible and the view and
        // its ancestors are shown; the attach and visibility callbacks all route back here.
        boolean shouldAnimate = isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && isShown();
        if (shouldAnimate) {
            ensureAnimators();
            if (!animating) {
                animating = true;
                if (waveAnimator != null) waveAnimator.start();
                if (beatAnimator != null) beatAnimator.start();
            }
        } else {
            if (animating) {
                animating = false;
                if (waveAnimator != null) waveAnimator.cancel();
                if (beatAnimator != null) beatAnimator.cancel();
            }
        }
    }

    public void setSpectrumResponsiveEnabled(boolean enabled) {
        if (spectrumResponsive == enabled) return;
        spectrumResponsive = enabled;
        // Turning spectrum off returns its state to rest, so onDraw eases back to the plain wave.
        if (!spectrumResponsive) {
            spectrumTarget = 1f;
            smoothedLevel = 0f;
            resetScales();
        }
        refreshView();
    }

    private void setSpectrumTargetInternal(float target) {
        // Every target is forced into 0.88..1.18, the same range onDraw clamps the smoothed scale
        // to.
        float clamped = clamp(target, 0.88f, 1.18f);
        spectrumTarget = clamped;
        refreshView();
    }

    public void setPlaybackActive(boolean active) {
        if (playbackActive == active) return;
        playbackActive = active;
        if (!playbackActive) {
            spectrumTarget = 1f;
            smoothedLevel = 0f;
            resetScales();
        }
        refreshView();
    }

    public void setVoiceItems(@Nullable List<VoiceItem> voices) {
        // Clears any earlier Glide requests first, so they do not deliver into the new icon slots.
        cancelPendingLoads();

        if (voices == null) { resetIcons(); return; }

        ArrayList<VoiceItem> valid = new ArrayList<>();
        // Skips null items and items whose file is null or empty, keeping at most the first four
        // valid ones.
        for (VoiceItem voice : voices) {
            if (voice == null) continue;
            String file = voice.getFile();
            if (file == null || file.isEmpty()) continue;
            valid.add(voice);
            if (valid.size() >= 4) break;
        }

        if (valid.isEmpty()) { resetIcons(); return; }

        final int count = valid.size();

        // preallocate drawables with default placeholder
        icons = new Drawable[count];
        iconWidths = new float[count];
        iconHeights = new float[count];

        // One icon is drawn at 36 dp and two to four at 40 dp; the placeholders get the same size
        // the loaded images will be requested at.
        final float iconSize = (count == 1) ? singleIconSize : defaultIconSize;
        for (int i = 0; i < count; i++) {
            icons[i] = createDefaultIcon();
            iconWidths[i] = iconSize;
            iconHeights[i] = iconSize;
        }
        // The placeholders are laid out and shown before any load starts.
        layoutIcons();
        invalidate();

        // load actual images
        for (int i = 0; i < count; i++) {
            VoiceItem voice = valid.get(i);
            String url = com.pellenex.synoren.util.IconSourceKt.iconSourceOf(voice);
            if (url == null || url.isEmpty()) {
                icons[i] = createDefaultIcon();
                invalidate();
                continue;
            }

            final int idx = i;
            // Pixel size requested from Glide for this slot, taken from the sizes stored above.
            final int w = Math.round(getIconWidth(idx));
            final int h = Math.round(getIconHeight(idx));

            final Drawable placeholder = createDefaultIcon();
            final WaveDrawableTarget target = new WaveDrawableTarget(this, w, h, idx);
            // The target is registered before the context checks, so cancelPendingLoads also
            // covers targets whose load never started.
            pendingLoads.add(target);

            Context ctx = getContext();
            if (ctx == null) { icons[idx] = placeholder; continue; }

            Activity act = findActivity(ctx);
            // No load starts for a finishing or destroyed Activity; the slot keeps its
            // placeholder.
            if (act != null && (act.isFinishing() || act.isDestroyed())) {
                icons[idx] = placeholder;
                continue;
            }

            // fall back to the view's context when no Activity is found
            Activity safeActivity = findActivity(ctx);
            Context toUse = (safeActivity != null) ? safeActivity : ctx;

            // Glide shows the placeholder while loading and on error, and delivers the result to
            // the target built for slot idx.
            com.bumptech.glide.Glide.with(toUse).load(url).placeholder(placeholder).error(placeholder).into(target);
        }
    }

    public void setIcons(@Nullable Drawable[] newIcons) {
        cancelPendingLoads();

        if (newIcons == null || newIcons.length == 0) { resetIcons(); return; }

        ArrayList<Drawable> valid = new ArrayList<>();
        // Null drawables are dropped and at most four kept; all kept icons get one size, 36 dp if
        // there is one icon and 40 dp otherwise, whatever their intrinsic size.
        for (Drawable d : newIcons) {
            if (d != null) valid.add(d);
            if (valid.size() >= 4) break;
        }
        if (valid.isEmpty()) { resetIcons(); return; }

        final int count = valid.size();

        icons = new Drawable[count];
        iconWidths = new float[count];
        iconHeights = new float[count];

        final float iconSize = (count == 1) ? singleIconSize : defaultIconSize;

        for (int i = 0; i < count; i++) {
            icons[i] = valid.get(i);
            iconWidths[i] = iconSize;
            iconHeights[i] = iconSize;
        }
        layoutIcons();
        invalidate();
    }

    public final void cancelPendingLoads() {
        if (pendingLoads.isEmpty()) return;

        Context ctx = getContext();
        if (ctx == null) { pendingLoads.clear(); return; }

        Activity act = findActivity(ctx);
        // When the Activity is finishing or destroyed, the list is only emptied and Glide is not
        // called.
        if (act != null && (act.isFinishing() || act.isDestroyed())) { pendingLoads.clear(); return; }

        Activity safeActivity = findActivity(ctx);
        Context toUse = (safeActivity != null) ? safeActivity : ctx;

        for (WaveDrawableTarget pending : pendingLoads) {
            // Clears each pending target through the same context choice (Activity if found, else
            // the view's context) used to start it.
            com.bumptech.glide.Glide.with(toUse).clear(pending);
        }

        pendingLoads.clear();
    }

    public final void resetIcons() {
        // Null or empty input ends here: a single placeholder at the 36 dp single-icon size.
        icons = new Drawable[] { createDefaultIcon() };
        iconWidths = new float[] { singleIconSize };
        iconHeights = new float[] { singleIconSize };
        layoutIcons();
        invalidate();
    }

    public final Drawable createDefaultIcon() {
        if (defaultIcon != null) {
            // Makes a new drawable from the constant state and mutates it, so later state changes
            // to one copy do not reach other copies that share that state.
            Drawable.ConstantState state = defaultIcon.getConstantState();
            if (state != null) return state.newDrawable().mutate();
        }
        Context ctx = getContext();
        if (ctx != null) {
            Drawable d = ContextCompat.getDrawable(ctx, R.drawable.ic_empty_photo);
            if (d != null) {
                Drawable.ConstantState state = d.getConstantState();
                if (state != null) return state.newDrawable().mutate();
                return d.mutate();
            }
        }
        // Last resort when no drawable can be made: opaque white.
        return new ColorDrawable(0xFFFFFFFF);
    }

    /** Eases from b toward a by t (the last argument repeats b). */
    static final class Easing {
        static float lerp(float a, float b, float t, float base) { return base + (a - b) * t; }
    }

    /** The callers' names for applySpectrumData. */
    public void setWaveform(@Nullable float[] data) { applySpectrumData(data); }

    public void updateSpectrum(@Nullable float[] data) { applySpectrumData(data); }

    public final void applySpectrumData(float[] data) {
        if (data == null || data.length == 0) {
            setSpectrumTargetInternal(1f);
            resetScales();
            return;
        }

        // Band width is one third of the data and at least 1; for example, 10 samples give bands
        // 0-2, 3-5 and 6-8, and sample 9 counts only toward the overall target.
        int stride = Math.max(1, data.length / 3);

        float peak = 0f;
        float sum = 0f;
        int valid = 0;
        for (float v : data) {
            if (!Float.isFinite(v)) continue;
            // Non-finite values are skipped; the others become magnitude times 2.4, capped at 1,
            // so 0.25 gives 0.6 and anything from about 0.417 up saturates.
            float sample = Math.min(1f, Math.abs(v) * 2.4f);
            peak = Math.max(peak, sample);
            sum += sample * sample;
            valid++;
        }
        if (valid == 0) {
            setSpectrumTargetInternal(1f);
            resetScales();
            return;
        }

        float rms = (float)Math.sqrt(sum / valid);
        smoothedLevel = Easing.lerp(rms, smoothedLevel, 0.26f, smoothedLevel);
        // The overall level mixes 22% of the peak with 78% of the smoothed RMS.
        float level = peak * 0.22f + smoothedLevel * 0.78f;
        // Maps level 0..1 onto 0.88..1.18, and the 0.72 power lifts quiet input; for example,
        // level 0.5 gives 0.5^0.72 ≈ 0.607, and 0.607 * 0.3 + 0.88 ≈ 1.062.
        float target = (float)Math.pow(clamp(level, 0f, 1f), 0.72f) * 0.29999995f + 0.88f;
        setSpectrumTargetInternal(target);

        for (int i = 0; i < 3; i++) {
            int start = i * stride;
            int end = Math.min(start + stride, data.length);
            // With fewer than three samples, the missing bands start past the end and stay at 1;
            // for example, 2 samples leave band 2 neutral.
            if (start >= end) { targetBarScales[i] = 1f; continue; }

            float bandPeak = 0f;
            float bandSum = 0f;
            int used = 0;
            for (int j = start; j < end; j++) {
                float v = data[j];
                if (!Float.isFinite(v)) continue;
                float s = Math.min(1f, Math.abs(v) * 2.4f);
                bandPeak = Math.max(bandPeak, s);
                bandSum += s * s;
                used++;
            }
            if (used == 0) { targetBarScales[i] = 1f; continue; }

            // Each band uses its own unsmoothed RMS and maps 0..1 onto 0.92..1.32 through a 0.68
            // power, so level 0 gives 0.92 and level 1 gives 1.32.
            float bandRms = (float)Math.sqrt(bandSum / used);
            float bandLevel = bandPeak * 0.22f + bandRms * 0.78f;
            float scale = (float)Math.pow(clamp(bandLevel, 0f, 1f), 0.68f) * 0.40000004f + 0.92f;
            targetBarScales[i] = clamp(scale, 0.92f, 1.32f);
        }
    }

    public final void resetScales() {
        // Resets both the target and the current scales, so the bumps return to neutral at once
        // instead of easing.
        for (int i = 0; i < targetBarScales.length; i++) {
            targetBarScales[i] = 1f;
            barScales[i] = 1f;
        }
        refreshView();
    }

    public final void refreshView() {
        // Posts an invalidate synced to the next animation frame only while the view is shown;
        // when detached it invalidates directly, and when attached but hidden it does nothing.
        boolean canPost = isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && isShown();
        if (canPost) postInvalidateOnAnimation();
        else if (!isAttachedToWindow()) invalidate();
    }
}
