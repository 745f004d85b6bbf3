package app.scar;

import com.unity3d.scar.adapter.common.DispatchGroup;

/**
 * The dispatch group and the result receiver of one query generation.
 */
public class QueryInfoMetadata {
    public final DispatchGroup dispatchGroup;
    public final QueryInfoResults results;

    public QueryInfoMetadata(DispatchGroup dispatchGroup, QueryInfoResults results) {
        this.dispatchGroup = dispatchGroup;
        this.results = results;
    }
}
