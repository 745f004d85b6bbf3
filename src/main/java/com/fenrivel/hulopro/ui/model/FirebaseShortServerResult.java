package com.fenrivel.hulopro.ui.model;

import java.util.List;

/**
 * Carries a list of HaloServerShort entries with their update time and client key; each entry
 * becomes a HaloServer through parseServer.
 */
public class FirebaseShortServerResult {
    public String updateTime;
    public String clientKey;
    public List<HaloServerShort> shortHaloServer;
}
