// Stand-in for the UC game SDK: thrown when a call is made without an Activity.
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
    private static final long serialVersionUID = 1L;

    public AliLackActivityException(String message) {
        super(message);
    }
}
