package app.http;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Outcome of one HttpTask. code is "200" on success, otherwise an error code such as "04" or
 * "03#401" (HTTP status after the '#'); body is the result's "body" text.
 */
public class ApiResponse {
    public String code;
    public String message;
    public String body;
    public String errorMessage;
    public String detail;
    public String fullUrl;
    public String path;
    public Object data;
    public Throwable exception;
    public HashMap extras;
    public HashMap params;
    public Response rawResponse;
}
