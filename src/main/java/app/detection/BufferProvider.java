/*
 * Source of a ByteBuffer, which implementers hand out through getBuffer.
 */
package app.detection;

import java.nio.ByteBuffer;

public interface BufferProvider {
  ByteBuffer getBuffer();
}
