package app.detection;

/**
 * Declares no fields or methods, so instances carry no state.
 * Has no members, so it carries no state or behavior.
 */
public class EmptyStub {}
