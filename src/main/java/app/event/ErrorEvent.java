package app.event;

/**
 * Posted when the device call answers HTTP 402. message is the server's text.
 */
public class ErrorEvent {
    public String message;

    public ErrorEvent(String message) {
        this.message = message;
    }
}
