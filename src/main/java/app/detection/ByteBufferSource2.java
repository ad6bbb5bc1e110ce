package app.detection;

import java.nio.ByteBuffer;

/**
 * Provides a ByteBuffer.
 */
public interface ByteBufferSource2 {

  /**
   * @return the byte buffer of this object.
   */
  ByteBuffer toByteBuffer();
}
