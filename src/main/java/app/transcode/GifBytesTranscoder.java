/*
 * Glide transcoder whose kind picks the conversion. Kind 0 returns the resource unchanged. Any
 * other kind turns a GifDrawable resource into a BytesResource holding the drawable's buffer
 * content.
 */
package app.transcode;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bytes.BytesResource;

public final class GifBytesTranscoder implements ResourceTranscoder {

  /**
   * Shared instance for kind 0, the pass-through case.
   */
  public static final GifBytesTranscoder IDENTITY = new GifBytesTranscoder(0);

  public final int kind;

  public GifBytesTranscoder(int kind) {
    this.kind = kind;
  }

  @Override
  public Resource transform(Resource toTranscode, Options options) {
    switch (this.kind) {
      case 0: // identity
        return toTranscode;
      default: { // GIF drawable to its encoded bytes
        // Reads through a read-only view, which has its own position and limit, so the drawable's
        // buffer is not moved by the reads below.
        ByteBuffer buffer = ((GifDrawable) toTranscode.get()).getBuffer().asReadOnlyBuffer();
        int[] safeArray; // offset, limit and length of the backing array
        if (!buffer.isReadOnly() && buffer.hasArray()) {
          safeArray = new int[] {buffer.arrayOffset(), buffer.limit(), buffer.array().length};
        } else {
          safeArray = null;
        }
        byte[] bytes;
        if (safeArray != null && safeArray[0] == 0 && safeArray[1] == safeArray[2]) {
          // the backing array holds exactly the buffer's content
          bytes = buffer.array();
        } else {
          ByteBuffer copy = buffer.asReadOnlyBuffer();
          // Copies from index 0 up to the limit, whatever the position was. A buffer with limit
          // 2048 yields a 2048-byte array.
          bytes = new byte[copy.limit()];
          ((Buffer) copy).position(0);
          copy.get(bytes);
        }
        return new BytesResource(bytes);
      }
    }
  }
}
