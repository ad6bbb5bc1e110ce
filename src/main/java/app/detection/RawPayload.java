/*
 * Pairs an integer type tag with a byte array, both held in mutable public fields.
 */
package app.detection;

public class RawPayload {
  public int type;
  public byte[] payload;

  public RawPayload(int type, byte[] payload) {
    this.type = type;
    this.payload = payload;
  }
}
