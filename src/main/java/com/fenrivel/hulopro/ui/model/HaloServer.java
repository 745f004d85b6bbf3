package com.fenrivel.hulopro.ui.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Serializable description of one server: address, port and protocol, location, protocol settings,
 * credentials, and runtime fields for load weights, ping and connect outcomes and queue status.
 * The int constants are the values the status fields take; pingResult2, ipsecStatus and
 * connectRecord start at their NONE value and queueStatus at QUEUE_NORMAL. equals and hashCode
 * look only at domain, IP, port and protocol, so entries that differ in name, weights or status
 * count as equal and collide in hash sets. getShowName and isVipServer derive display data from
 * the location and type strings.
 */
public class HaloServer implements Serializable {

    /**
     * Values for ipsecStatus and connectRecord, both of which start at CONNECT_NONE.
     */
    public static final int CONNECT_NONE = 0;
    public static final int CONNECT_FAIL = -1;
    public static final int CONNECT_SUCCESS = 1;

    /**
     * Values for pingResult2, which starts at PING_NONE.
     */
    public static final int PING_NONE = 0;
    public static final int PING_FAIL = 1;
    public static final int PING_SUCCESS = 2;

    /**
     * Values for queueStatus, which starts at QUEUE_NORMAL.
     */
    public static final int QUEUE_NORMAL = 0;
    public static final int QUEUE_HIGH = 1;

    public long id;

    public String serverName;

    public String serverIp;

    public String serverCountry;
    public String serverCountryCode;
    public String serverCity;

    public String serverDomain;

    public String serverType;

    public int serverPort;

    public String serverProtocol;

    public int serverPeriodRound;
    public String raySslSecurity;
    public String rayNet;
    public String rayEncryption;
    public String rayHeaderType;
    public String rayPath;
    public int rayMuxCount;
    public int rayUseIp;

    public String rayPubkey;

    //ipsec
    public String account;
    public String password;
    public String psk;

    public float ecpm = 0.0f;

    public int connections = 0;

    public float bandwidth = 0.0F;

    public int ping = 0;

    public int ecpmWeight = 0;

    public int connectionsWeight = 0;

    public int bandwidthWeight = 0;

    public int pingWeight = 0;

    public int sort;

    public int vpsWeight = 0;

    public int autoPool;
    public String serverStatus;
    public int openFixCache = 0;

    public int pingResult2 = PING_NONE;
    public int ipsecStatus = CONNECT_NONE;

    public int connectRecord = CONNECT_NONE;

    public int connectionsMax;
    public int queueStatus = QUEUE_NORMAL;
    public String serverTag;
    public String decryptPassword;
    public String decryptPsk;

    /**
     * An exact, case-sensitive match, so "VIP" or a null type gives false.
     */
    public boolean isVipServer() {
        return "vip".equals(serverType);
    }

    /**
     * "US - New York" as the lists show it; "HK" shows the city alone. Falls back to the name,
     * then the IP.
     */
    public String getShowName() {
        if (serverCity != null && serverCity.length() > 0) {
            // A missing country code also gives the city alone: city "Tokyo" with code "" shows
            // "Tokyo", and with code "JP" it shows "JP - Tokyo".
            if ("HK".equals(serverCountryCode) || serverCountryCode == null || serverCountryCode.length() == 0) {
                return serverCity;
            }
            return serverCountryCode + " - " + serverCity;
        }
        if (serverName != null && serverName.length() > 0) {
            return serverName;
        }
        // Can return null when the city, the name and the IP are all missing.
        return serverIp;
    }


    /**
     * Parsed servers all have id 1, so a server is known by its address, port and protocol.
     */
    @Override
    public int hashCode() {
        return Objects.hash(serverDomain, serverIp, serverPort, serverProtocol);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // getClass is compared instead of using instanceof, so a subclass instance is never equal
        // to a HaloServer.
        if (other == null || getClass() != other.getClass()) return false;
        HaloServer that = (HaloServer) other;
        // Objects.equals treats two null fields as equal, so two entries with null domains and
        // equal IP, port and protocol match.
        return serverPort == that.serverPort
                && Objects.equals(serverDomain, that.serverDomain)
                && Objects.equals(serverIp, that.serverIp)
                && Objects.equals(serverProtocol, that.serverProtocol);
    }


    /** Leaves out every credential. */
    @Override
    public String toString() {
        return "HaloServer{" +
                "serverName='" + serverName + '\'' +
                ", serverIp='" + serverIp + '\'' +
                ", serverDomain='" + serverDomain + '\'' +
                ", serverCountry='" + serverCountry + '\'' +
                ", serverCity='" + serverCity + '\'' +
                ", serverProtocol='" + serverProtocol + '\'' +
                ", serverPort=" + serverPort +
                '}';
    }
}
