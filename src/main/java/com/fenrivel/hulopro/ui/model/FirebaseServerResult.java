package com.fenrivel.hulopro.ui.model;

import java.util.List;

/**
 * Carries a full HaloServer list together with its update time, client key and a numeric list
 * source.
 */
public class FirebaseServerResult {
    public List<HaloServer> haloServers;

    public String updateTime;

    public String clientKey;

    public int serverListSource;
}
