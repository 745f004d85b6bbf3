/*
 * Serializable answer entry with a TTL, a data string, a name and a numeric type, all set
 * directly.
 */
package com.fenrivel.hulopro.ui.model;

import java.io.Serializable;

public class AliyunIpAnswer implements Serializable {
    public int TTL;
    public String data;
    public String name;
    public int type;
}
