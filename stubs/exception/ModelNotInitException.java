// Stand-in for the body key-point SDK's ModelNotInitException (native vision SDK, not served).
package exception;

public class ModelNotInitException extends Exception {

    public ModelNotInitException() {
        super();
    }

    public ModelNotInitException(String message) {
        super(message);
    }
}
