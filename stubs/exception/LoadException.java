// Stand-in for the body key-point SDK's LoadException (native vision SDK, not served).
package exception;

public class LoadException extends Exception {

    public LoadException() {
        super();
    }

    public LoadException(String message) {
        super(message);
    }
}
