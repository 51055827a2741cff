/*
 * Thrown by ResponseParser when an answer is not XML or lacks an element.
 */
package unnamed;

public class ResponseParseException extends Exception {
    public ResponseParseException(String message) {
        super(message);
    }
}
