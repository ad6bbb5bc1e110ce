/*
 * Turns data points into a gzip-compressed binary payload. Each point becomes its upload map, and
 * the list goes into a map under "data_points". BinaryMapEncoder writes that map into a
 * little-endian buffer, and the written bytes are then gzipped.
 */
package app.detection;

import com.gallevo.sdk.detection.BinaryMapEncoder;
import com.gallevo.sdk.detection.DataPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

public class PayloadCompressor {

  public <T extends DataPoint> byte[] compressPoints(List<T> points) {
    List<Object> pointMaps = new ArrayList<Object>();
    for (T point : points) {
      pointMaps.add(point.asMapForUpload());
    }
    HashMap<String, Object> payload = new HashMap<String, Object>();
    payload.put("data_points", pointMaps);

    // Capacity is a guess of 36 bytes plus two per character of the map's string form; a
    // 100-character string gives 236 bytes.
    ByteBuffer buffer = ByteBuffer.allocate(36 + 2 * payload.toString().length());
    buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
    BinaryMapEncoder encoder = (BinaryMapEncoder) Serializers.registry.get();
    encoder.write(buffer, payload);
    // Flipping sets the limit to the bytes written, so the array below holds the encoded data and
    // nothing more.
    buffer.flip();
    byte[] data = new byte[buffer.limit()];
    buffer.get(data);

    byte[] result = null;
    try {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
      gzip.write(data);
      gzip.close();
      byteArrayOutputStream.close();
      result = byteArrayOutputStream.toByteArray();
    } catch (IOException e) {
      // on failure the result stays null
    }

    // Null when gzip writing throws an IOException; otherwise the compressed bytes.
    return result;
  }
}
