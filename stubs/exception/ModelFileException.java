// Stand-in for the body key-point SDK's ModelFileException (native vision SDK, not served).
package exception;

public class ModelFileException extends Exception {

    public ModelFileException() {
        super();
    }

    public ModelFileException(String message) {
        super(message);
    }
}
