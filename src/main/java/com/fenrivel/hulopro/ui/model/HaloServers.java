package com.fenrivel.hulopro.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable wrapper around a list of HaloServer; the constructor stores the given list
 * reference, not a copy.
 */
public class HaloServers implements Serializable {
    public List<HaloServer> list;

    public HaloServers(List<HaloServer> list) {
        this.list = list;
    }


}
