/*
 * Declares an empty public class with no fields or methods.
 */
package app.detection;

public class EmptyHolder2 {
}
