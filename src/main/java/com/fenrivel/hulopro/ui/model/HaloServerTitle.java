/*
 * Groups servers under one country and city heading. It holds the full server list, a useful
 * subset, a type, a connect type that defaults to 1, and a ping success count. equals and hashCode
 * use only country and city, so two titles for the same place with different types or lists are
 * equal.
 */
package com.fenrivel.hulopro.ui.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class HaloServerTitle implements Serializable {

    public String serverCountry;
    public String serverCountryCode;
    public String serverCity;
    public String serverType;
    public int connectType = 1;
    public int pingSuccessCount;

    public List<HaloServer> haloServers;

    public List<HaloServer> usefulHaloServers;

    @Override
    public String toString() {
        return "HaloServer{" +
                "serverCountry='" + serverCountry + '\'' +
                ", serverCountryCode='" + serverCountryCode + '\'' +
                ", serverType='" + serverType + '\'' +
                ", serverCity='" + serverCity + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HaloServerTitle that = (HaloServerTitle) o;
        return Objects.equals(serverCountry, that.serverCountry) &&
                Objects.equals(serverCity, that.serverCity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serverCountry, serverCity);
    }


    /**
     * Adds the type to the title: country "Japan", city "Tokyo", type "vip" gives "Japan -
     * Tokyo-vip"; a null part prints as "null".
     */
    public String getKey() {
        return serverCountry + " - " + serverCity + "-" + serverType;
    }

    public boolean isEmpty() {
        // True only when both country and city are null or empty.
        return TextUtils.isEmpty(serverCountry) && TextUtils.isEmpty(serverCity);
    }

    public String getTitle() {
        // For example "Japan - Tokyo"; the type is not included, unlike getKey.
        return serverCountry + " - " + serverCity;
    }
}
