package app.scar;

import com.unity3d.scar.adapter.common.DispatchGroup;

/**
 * The dispatch group and the result receiver of one query generation.
 */
public class CountryInfo {
    public final DispatchGroup listener;
    public final AdLoader2 adLoader;

    public CountryInfo(DispatchGroup listener, AdLoader2 adLoader) {
        this.listener = listener;
        this.adLoader = adLoader;
    }
}
