package app.error;

import android.content.Context;

import com.fenrivel.hulopro.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a request's exception into a message for the user, by exception type.
 */
public class ErrorHandlers {

    public interface ErrorHandler {
        String getMessage(Context context);
    }

    private static ErrorHandlers instance;

    public static synchronized ErrorHandlers getInstance() {
        if (instance == null) {
            instance = new ErrorHandlers();
        }
        return instance;
    }

    private final Map<Class<? extends Throwable>, ErrorHandler> handlers = new LinkedHashMap<>();

    private ErrorHandlers() {
        handlers.put(UnknownHostException.class, context -> context.getString(R.string.http_error_network));
        handlers.put(ConnectException.class, context -> context.getString(R.string.http_error_network));
        handlers.put(SocketTimeoutException.class, context -> context.getString(R.string.http_error_timeout));
    }

    /** The handler for the exception's type or a supertype, or null when none is known. */
    public ErrorHandler getHandler(Throwable throwable) {
        for (Map.Entry<Class<? extends Throwable>, ErrorHandler> entry : handlers.entrySet()) {
            if (entry.getKey().isInstance(throwable)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
