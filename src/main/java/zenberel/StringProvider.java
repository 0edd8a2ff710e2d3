/*
 * Supplies a piece of text on demand through a single getText call.
 */
package zenberel;

public interface StringProvider {
    String getText();
}
