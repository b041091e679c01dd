/*
 * Immutable holder pairing a data class and a resource class with the transcoder used for that
 * pair.
 */
package app.transcode;

public final class TranscoderEntry {

  public final Class dataClass;
  public final Class resourceClass;
  public final ResourceTranscoder transcoder;

  public TranscoderEntry(
      Class dataClass, Class resourceClass, ResourceTranscoder transcoder) {
    this.dataClass = dataClass;
    this.resourceClass = resourceClass;
    this.transcoder = transcoder;
  }
}
