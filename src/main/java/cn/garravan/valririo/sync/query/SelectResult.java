package cn.garravan.valririo.sync.query;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows a select returned, each by column name.
 */
public class SelectResult {
    private List<Map<String, JsonElement>> rowResults = new ArrayList<>();

    public List<Map<String, JsonElement>> getRowResults() {
        return rowResults;
    }
}
