package app.event;

/**
 * Posted (and kept as SessionManager.lastError) when the device call answers HTTP 403.
 */
public class BlockedInfo {
    public String message;
    public String body;

    public BlockedInfo(String message, String body) {
        this.message = message;
        this.body = body;
    }
}
