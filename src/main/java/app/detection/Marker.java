/*
 * Declares an empty class with no fields or methods.
 */
package app.detection;

public class Marker {}
