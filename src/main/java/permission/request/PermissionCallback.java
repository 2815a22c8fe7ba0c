package permission.request;

/**
 * Handed to a page's rationale dialog: proceed asks the system for the permissions again,
 * cancel drops the request.
 */
public interface PermissionCallback {

    void proceed();

    void cancel();
}
