package com.gallevo.sdk.detection;

import app.detection.Callback;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * The writer of {@link app.detection.KeyKind#DOCUMENT}: writes a map as one binary document into
 * a little-endian buffer. A document is its total length (int32), its elements and a 0 byte; an
 * element is a type byte, the key as a 0-terminated string and the value. Maps become nested
 * documents, lists documents keyed "0", "1", ...; any other value is written as its string.
 */
public final class BinaryMapEncoder implements Callback {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public void write(ByteBuffer buffer, Object document) {
        writeDocument(buffer, (Map<?, ?>) document);
    }

    private void writeDocument(ByteBuffer buffer, Map<?, ?> document) {
        int start = buffer.position();
        buffer.putInt(0);
        for (Map.Entry<?, ?> entry : document.entrySet()) {
            writeElement(buffer, String.valueOf(entry.getKey()), entry.getValue());
        }
        buffer.put((byte) 0);
        // The length counts the whole document, itself included.
        buffer.putInt(start, buffer.position() - start);
    }

    private void writeElement(ByteBuffer buffer, String key, Object value) {
        if (value == null) {
            writeKey(buffer, (byte) 0x0A, key);
        } else if (value instanceof Double || value instanceof Float) {
            writeKey(buffer, (byte) 0x01, key);
            buffer.putDouble(((Number) value).doubleValue());
        } else if (value instanceof Long) {
            writeKey(buffer, (byte) 0x12, key);
            buffer.putLong((Long) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            writeKey(buffer, (byte) 0x10, key);
            buffer.putInt(((Number) value).intValue());
        } else if (value instanceof Boolean) {
            writeKey(buffer, (byte) 0x08, key);
            buffer.put((byte) ((Boolean) value ? 1 : 0));
        } else if (value instanceof Map) {
            writeKey(buffer, (byte) 0x03, key);
            writeDocument(buffer, (Map<?, ?>) value);
        } else if (value instanceof List) {
            writeKey(buffer, (byte) 0x04, key);
            List<?> list = (List<?>) value;
            int start = buffer.position();
            buffer.putInt(0);
            for (int i = 0; i < list.size(); i++) {
                writeElement(buffer, Integer.toString(i), list.get(i));
            }
            buffer.put((byte) 0);
            buffer.putInt(start, buffer.position() - start);
        } else {
            writeKey(buffer, (byte) 0x02, key);
            byte[] bytes = value.toString().getBytes(UTF_8);
            // The string length counts its terminating 0 byte.
            buffer.putInt(bytes.length + 1);
            buffer.put(bytes);
            buffer.put((byte) 0);
        }
    }

    private void writeKey(ByteBuffer buffer, byte type, String key) {
        buffer.put(type);
        buffer.put(key.getBytes(UTF_8));
        buffer.put((byte) 0);
    }
}
