package app.event;

/**
 * Posted when the device call answers HTTP 401: the app must be updated. message is the server's text.
 */
public class AuthErrorEvent {
    public String message;

    public AuthErrorEvent(String message) {
        this.message = message;
    }
}
