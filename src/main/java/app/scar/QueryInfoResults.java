package app.scar;

import com.google.android.gms.ads.query.QueryInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the generated query info of each ad unit.
 */
public class QueryInfoResults {
    public final Map<String, QueryInfo> queries = new HashMap<>();
}
