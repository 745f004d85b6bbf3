/*
 * Bundles a connection attempt's count, step, target server and error state; getServerDomain
 * returns an empty string when no server is set.
 */
package com.fenrivel.hulopro.ui.model;

import org.strongswan.android.logic.VpnStateService;

public class ConnectResult {
    public int connectCount;
    public int connectStep;
    public HaloServer server;
    public VpnStateService.ErrorState error;

    public String getServerDomain() {
        return server != null ? server.serverDomain : "";
    }
}
