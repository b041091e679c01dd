package app.transcode;

import k.g_2;

import m.A_2;

/**
 * Converts a resource into another resource under the given options.
 */
public interface ResourceTranscoder {
  A_2 transform(A_2 toTranscode, g_2 options);
}
