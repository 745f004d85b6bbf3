package com.fenrivel.hulopro.ui.model;

import java.io.Serializable;

/**
 * Serializable record of the device's country, network type and IP, a point count, the package
 * name, and the server time and server country.
 */
public class HaloDeviceResult implements Serializable {
    public String country;
    public String networkType;
    public String networkIp;

    public long point;

    public String packageName;

    public long serverTime;
    public String serverCountry;

    /**
     * Produces a single line with every field except serverCountry.
     */
    @Override
    public String toString() {
        return "HaloDeviceResult{" +
                "country='" + country + '\'' +
                ", networkType='" + networkType + '\'' +
                ", networkIp='" + networkIp + '\'' +
                ", point=" + point +
                ", packageName='" + packageName + '\'' +
                ", serverTime=" + serverTime +
                '}';
    }
}
