package app.detection;

/**
 * Declares no fields or methods, so instances carry no state.
 * Declares no members; implementing it only tags a type.
 */
public class EmptyMarker {}
