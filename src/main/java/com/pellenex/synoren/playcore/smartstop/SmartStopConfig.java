/*
 * Holds the fixed thresholds for the smart-stop check and converts its minute settings to
 * milliseconds once, at construction. Every field is set from a constant, so all instances are
 * equal. equals, hashCode and toString cover the six base settings and not the three millisecond
 * fields, which follow from the minutes.
 */
package com.pellenex.synoren.playcore.smartstop;

import java.util.concurrent.TimeUnit;

public final class SmartStopConfig {
    public final int minActiveMinutes = 20;
    public final int minScreenOffMinutes = 5;
    public final int stableWindowMinutes = 3;
    public final double quietDbThreshold = 38.0;
    public final float motionThreshold = 0.25f;
    /**
     * 30000 ms, which is 30 seconds.
     */
    public final long evaluationIntervalMillis = 30000;

    /** 折算后的毫秒。 */
    public final long minActiveMillis;
    /**
     * 5 minutes becomes 300000 ms.
     */
    public final long minScreenOffMillis;
    /**
     * 3 minutes becomes 180000 ms.
     */
    public final long stableWindowMillis;

    public SmartStopConfig() {

        TimeUnit timeUnit = TimeUnit.MINUTES;
        // 20 minutes becomes 1200000 ms.
        this.minActiveMillis = timeUnit.toMillis(minActiveMinutes);
        this.minScreenOffMillis = timeUnit.toMillis(minScreenOffMinutes);
        this.stableWindowMillis = timeUnit.toMillis(stableWindowMinutes);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SmartStopConfig)) {
            return false;
        }
        SmartStopConfig config = (SmartStopConfig) object;
        if (this.minActiveMinutes != config.minActiveMinutes) {
            return false;
        }
        if (this.minScreenOffMinutes != config.minScreenOffMinutes) {
            return false;
        }
        if (this.stableWindowMinutes != config.stableWindowMinutes) {
            return false;
        }
        // Double.compare and Float.compare treat NaN as equal to itself and 0.0 as distinct from
        // -0.0, which matches Double.hashCode and Float.hashCode.
        if (Double.compare(this.quietDbThreshold, config.quietDbThreshold) != 0) {
            return false;
        }
        if (Float.compare(this.motionThreshold, config.motionThreshold) != 0) {
            return false;
        }
        return this.evaluationIntervalMillis == config.evaluationIntervalMillis;
    }

    @Override
    public final int hashCode() {
        // Folds the same six fields that equals compares, multiplying by 31 at each step, so equal
        // configs always give equal hashes.
        int activeHash = Integer.hashCode(this.minActiveMinutes) * 31;
        int screenOffHash = (Integer.hashCode(this.minScreenOffMinutes) + activeHash) * 31;
        int windowHash = (Integer.hashCode(this.stableWindowMinutes) + screenOffHash) * 31;
        int quietHash = (Double.hashCode(this.quietDbThreshold) + windowHash) * 31;
        int motionHash = (Float.hashCode(this.motionThreshold) + quietHash) * 31;
        return Long.hashCode(this.evaluationIntervalMillis) + motionHash;
    }

    @Override
    public final String toString() {
        // Opens with the text "Config(" and lists only the base settings.
        StringBuilder sb = new StringBuilder("Config(minActiveMinutes=");
        sb.append(this.minActiveMinutes);
        sb.append(", minScreenOffMinutes=");
        sb.append(this.minScreenOffMinutes);
        sb.append(", stableWindowMinutes=");
        sb.append(this.stableWindowMinutes);
        sb.append(", quietDbThreshold=");
        sb.append(this.quietDbThreshold);
        sb.append(", motionThreshold=");
        sb.append(this.motionThreshold);
        sb.append(", evaluationIntervalMillis=");
        return sb.append(this.evaluationIntervalMillis).append(")").toString();
    }
}
