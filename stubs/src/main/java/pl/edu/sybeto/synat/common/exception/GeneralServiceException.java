// Stand-in for the library platform's GeneralServiceException (outside code, not served anywhere):
// an unchecked failure of a platform service.
package pl.edu.sybeto.synat.common.exception;

public class GeneralServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public GeneralServiceException(Throwable cause) {
        super(cause);
    }
}
