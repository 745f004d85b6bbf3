/*
 * Pretty-prints a JSON object or array with a four-space indent, puts headString above it and
 * writes every line as its own debug entry under tag. Text not starting with '{' or '[', or
 * failing to parse, is logged unchanged.
 */
package app.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonLogger {
    public static void logJson(String tag, String json, String headString) {
        try {
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                json = jsonObject.toString(4);
            } else if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                json = jsonArray.toString(4);
            }
        } catch (JSONException e) {
        }

        String message = headString + LogUtils.LINE_SEPARATOR + json;
        String[] lines = message.split(LogUtils.LINE_SEPARATOR);

        for(int i = 0; i < lines.length; ++i) {
            Log.d(tag, lines[i]);
        }

    }
}
