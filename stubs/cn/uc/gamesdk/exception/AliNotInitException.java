// Stand-in for the UC game SDK: thrown when a call is made before initSdk succeeded.
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {
    private static final long serialVersionUID = 1L;

    public AliNotInitException(String message) {
        super(message);
    }
}
