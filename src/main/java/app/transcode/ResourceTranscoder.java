/*
 * Single-method contract that turns one Glide resource into another, given Glide options.
 */
package app.transcode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceTranscoder {
  Resource transform(Resource toTranscode, Options options);
}
