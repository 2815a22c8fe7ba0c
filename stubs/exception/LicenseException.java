// Stand-in for the body key-point SDK's LicenseException (native vision SDK, not served).
package exception;

public class LicenseException extends Exception {

    public LicenseException() {
        super();
    }

    public LicenseException(String message) {
        super(message);
    }
}
