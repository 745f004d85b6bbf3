package parser;

import org.json.JSONArray;

import app.parser.ResponseParser;
import app.util.JsonUtils;

/**
 * Builds the result's data as the given model class: an object, or a list of them for an array.
 */
public class ResultParser extends ResponseParser {

    private final Class<?> modelClass;

    public ResultParser(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    protected Object parseData(Object data) {
        if (data instanceof JSONArray) {
            return JsonUtils.fromJsonList(data.toString(), modelClass);
        }
        return JsonUtils.fromJson(data.toString(), modelClass);
    }
}
