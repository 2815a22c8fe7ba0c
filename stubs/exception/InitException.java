// Stand-in for the body key-point SDK's InitException (native vision SDK, not served).
package exception;

public class InitException extends Exception {

    public InitException() {
        super();
    }

    public InitException(String message) {
        super(message);
    }
}
