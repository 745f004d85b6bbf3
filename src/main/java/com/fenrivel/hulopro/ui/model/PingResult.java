package com.fenrivel.hulopro.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * Holds two server lists, one of servers whose ping succeeded and one of those whose ping failed.
 */
public class PingResult implements Serializable {
    public List<HaloServer> pingSuccessList;
    public List<HaloServer> pingFailList;
}
