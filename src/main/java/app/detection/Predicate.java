package app.detection;

/**
 * Single-method test that reports whether a value matches.
 */
public interface Predicate<T> {
  boolean apply(T t);
}
