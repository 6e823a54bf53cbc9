// Stand-in for the User Messaging Platform's FormError: why a consent step failed. The stand-in
// never fails, so nothing outside this package creates one.
package com.google.android.ump;

public final class FormError {
    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
