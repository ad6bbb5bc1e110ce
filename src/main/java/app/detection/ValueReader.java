package app.detection;

/**
 * The reading side of a {@link KeyKind}, paired with its writer {@link Callback}. Declares no
 * methods, like Callback.
 */
public interface ValueReader {
}
