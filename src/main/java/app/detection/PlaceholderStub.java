/*
 * Empty class with no fields and no behaviour, only a no-argument constructor.
 */
package app.detection;

public class PlaceholderStub {
    public PlaceholderStub() {
    }
}
