/*
 * Marker interface with no members, used as the declared type of the visualizer sink.
 */
package com.pellenex.synoren.playcore;

public interface VisualizerTarget {
}
