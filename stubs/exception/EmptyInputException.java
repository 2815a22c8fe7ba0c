// Stand-in for the body key-point SDK's EmptyInputException (native vision SDK, not served).
package exception;

public class EmptyInputException extends Exception {

    public EmptyInputException() {
        super();
    }

    public EmptyInputException(String message) {
        super(message);
    }
}
