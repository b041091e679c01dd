package app.transcode;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import k.g_2;

import m.A_2;

import t.x_2;

/**
 * Kind 0 passes resources through unchanged; any other kind turns a GIF drawable into its bytes.
 */
public final class GifBytesTranscoder implements ResourceTranscoder {

  public static final GifBytesTranscoder IDENTITY = new GifBytesTranscoder(0);

  public final int kind;

  public GifBytesTranscoder(int i) {
    this.kind = i;
  }

  @Override
  public A_2 transform(A_2 toTranscode, g_2 options) {
    switch (this.kind) {
      case 0: // identity
        return toTranscode;
      default: { // GIF drawable to its encoded bytes
        ByteBuffer buffer = ((GifDrawable) toTranscode.get()).a.a.a.d.asReadOnlyBuffer();
        F.b safeArray;
        // The backing array is only used directly when the buffer exposes a writable array.
        if (!buffer.isReadOnly() && buffer.hasArray()) {
          safeArray = new F.b(buffer.array(), buffer.arrayOffset(), buffer.limit());
        } else {
          safeArray = null;
        }
        byte[] bytes;
        // Reuse the array only if offset is 0 and the limit spans it, e.g. offset 0, limit 1024,
        // length 1024.
        if (safeArray != null && safeArray.a == 0 && safeArray.b == safeArray.c.length) {
          // the backing array holds exactly the buffer's content
          bytes = buffer.array();
        } else {
          // Otherwise copy from position 0 up to the limit, so earlier reads of the buffer do not
          // shift the result.
          ByteBuffer copy = buffer.asReadOnlyBuffer();
          bytes = new byte[copy.limit()];
          ((Buffer) copy).position(0);
          copy.get(bytes);
        }
        return new x_2(bytes);
      }
    }
  }
}
