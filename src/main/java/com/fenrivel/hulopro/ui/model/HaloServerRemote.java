package com.fenrivel.hulopro.ui.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Most strings default to "", but bProxyC2 and nCountry default to null, so those two need null
 * checks.
 */
public class HaloServerRemote implements Serializable {
    public int cType;
    public HashMap<String, String> domainToIp;//域名到ip的映射
    public String serverDomain = "";//服务器域名
    public int dp;
    public String vlCountry = "";
    public String tCountry = "";
    public String dServer2 = "";
    public String preServer2 = "";
    public String vDns = "";
    public String bProxyC2 = null;
    public String nCountry = null;
}
