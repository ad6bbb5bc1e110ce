package app.detection;

/**
 * Has no members, so it carries no state or behavior.
 */
public class EmptyStub {
}
