/*
 * Parses one JSON result text into an ApiResponse and throws ServerHttpException when neither code
 * field is present; subclasses override parseData to turn the data value into objects.
 */
package app.parser;

import com.fenrivel.hulopro.http.exception.ServerHttpException;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.ApiResponse;
import app.http.ResponseKeys;

/**
 * Reads a result {"code": 200, "message": "...", "body": "...", "data": ...} into an ApiResponse,
 * with the field names of its ResponseKeys. This base keeps data as JSON text.
 */
public class ResponseParser {

    protected ResponseKeys responseKeys = new ResponseKeys();

    public void setResponseKeys(ResponseKeys responseKeys) {
        this.responseKeys = responseKeys;
    }

    public void parse(String text, ApiResponse response) throws JSONException, ServerHttpException {
        JSONObject json = new JSONObject(text);
        if (json.has(responseKeys.codeField)) {
            // getString also converts a numeric code, so 200 becomes "200".
            response.code = json.getString(responseKeys.codeField);
        } else if (json.has(responseKeys.returnCodeField)) {
            response.code = json.getString(responseKeys.returnCodeField);
        } else {
            throw new ServerHttpException("no " + responseKeys.codeField + " in result");
        }
        response.message = json.optString("message");
        // isNull is true for a missing key as well as for JSON null, so both leave body or data
        // null.
        response.body = json.isNull("body") ? null : json.optString("body");
        response.data = json.isNull(responseKeys.dataField) ? null : parseData(json.get(responseKeys.dataField));
    }

    protected Object parseData(Object data) throws JSONException {
        // Objects and arrays come back as JSON text, and a string comes back as itself.
        return data.toString();
    }
}
