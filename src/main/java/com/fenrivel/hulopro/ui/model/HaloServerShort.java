/*
 * Compact server entry with short field names, filled through setters or directly and turned into
 * a full HaloServer by parseServer. parseServer copies each short field to its HaloServer
 * counterpart, sets id to 1 and normalises the country code: null becomes empty, TW and HK in any
 * case become CN, and the country name is looked up from the resulting code. HaloServer's runtime
 * fields, such as the ping and connect status, are left at their defaults, and each call builds a
 * new object.
 */
package com.fenrivel.hulopro.ui.model;

import java.io.Serializable;

import app.network.DataCenters;

public class HaloServerShort implements Serializable {
    public String sn;
    public String sip;
    public String scc;
    public String scity;
    public String sd;
    public String st;
    public int sp;

    /**
     * pr, rui and rpk are private, so outside code reaches them only through their getters and
     * setters, unlike the public fields.
     */
    private int pr;
    public String rss;
    public String rn;
    public String re;
    public String rht;
    public String rp;
    public int rmc;
    private int rui;
    private String rpk;

    public String a;
    public String p;
    public String psk;

    public int ew = 0;

    public int cw = 0;

    public int bw = 0;

    public int pw = 0;
    public int vw;
    public int sort;
    /**
     * Defaults to "VM", so an entry whose protocol is never set still gives serverProtocol "VM".
     */
    public String pt = "VM";

    public HaloServerShort() {
    }

    /**
     * Plain accessors; parseServer reads every field through them.
     */
    public String getA() {
        return a;
    }

    public int getBw() {
        return bw;
    }

    public int getCw() {
        return cw;
    }

    public int getEw() {
        return ew;
    }

    public String getP() {
        return p;
    }

    public int getPr() {
        return pr;
    }

    public String getPsk() {
        return psk;
    }

    public String getPt() {
        return pt;
    }

    public int getPw() {
        return pw;
    }

    public String getRe() {
        return re;
    }

    public String getRht() {
        return rht;
    }

    public int getRmc() {
        return rmc;
    }

    public String getRn() {
        return rn;
    }

    public String getRp() {
        return rp;
    }

    public String getRpk() {
        return rpk;
    }

    public String getRss() {
        return rss;
    }

    public int getRui() {
        return rui;
    }

    public String getScc() {
        return scc;
    }

    public String getScity() {
        return scity;
    }

    public String getSd() {
        return sd;
    }

    public String getSip() {
        return sip;
    }

    public String getSn() {
        return sn;
    }

    public int getSort() {
        return sort;
    }

    public int getSp() {
        return sp;
    }

    public String getSt() {
        return st;
    }

    public int getVw() {
        return vw;
    }

    public HaloServer parseServer() {
        HaloServer haloServer = new HaloServer();
        // Every parsed server gets the same id, so id cannot tell parsed servers apart.
        haloServer.id = 1;
        haloServer.serverName = getSn();
        haloServer.serverIp = getSip();
        String serverCountryCode = getScc();
        // Replaces null with an empty string so that toUpperCase below cannot throw.
        if (serverCountryCode == null) {
            serverCountryCode = "";
        }
        // The upper-case form is used only for the test: "hk" or "tw" becomes "CN", while "us" is
        // kept as "us" in its original case.
        if ("TW".equals(serverCountryCode.toUpperCase()) || "HK".equals(serverCountryCode.toUpperCase())) {
            serverCountryCode = "CN";
        }

        // The lookup runs after the rewrite, so HK and TW entries get the name looked up for CN,
        // and a null code is looked up as "".
        haloServer.serverCountry = DataCenters.getCountryName(serverCountryCode);
        haloServer.serverCountryCode = serverCountryCode;
        haloServer.serverCity = getScity();
        haloServer.serverDomain = getSd();
        haloServer.serverType = getSt();

        haloServer.serverPort = getSp();

        haloServer.serverProtocol = getPt();

        haloServer.serverPeriodRound = getPr();

        haloServer.raySslSecurity = getRss();

        haloServer.rayNet = getRn();

        haloServer.rayEncryption = getRe();

        haloServer.rayHeaderType = getRht();

        haloServer.rayPath = getRp();

        haloServer.rayMuxCount = getRmc();

        haloServer.rayUseIp = getRui();

        haloServer.rayPubkey = getRpk();

        // Credentials are copied as they are; decryptPassword and decryptPsk on the result stay
        // null.
        haloServer.account = getA();
        haloServer.password = getP();
        haloServer.psk = getPsk();

        // Only the weights are copied; ecpm, connections, bandwidth and ping on the result stay at
        // 0.
        haloServer.ecpmWeight = getEw();

        haloServer.connectionsWeight = getCw();

        haloServer.bandwidthWeight = getBw();

        haloServer.pingWeight = getPw();

        haloServer.vpsWeight = getVw();

        haloServer.sort = getSort();
        return haloServer;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setBw(int bw) {
        this.bw = bw;
    }

    public void setCw(int cw) {
        this.cw = cw;
    }

    public void setEw(int ew) {
        this.ew = ew;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setPr(int pr) {
        this.pr = pr;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setPw(int pw) {
        this.pw = pw;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public void setRht(String rht) {
        this.rht = rht;
    }

    public void setRmc(int rmc) {
        this.rmc = rmc;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public void setRp(String rp) {
        this.rp = rp;
    }

    public void setRpk(String rpk) {
        this.rpk = rpk;
    }

    public void setRss(String rss) {
        this.rss = rss;
    }

    public void setRui(int rui) {
        this.rui = rui;
    }

    public void setScc(String scc) {
        this.scc = scc;
    }

    public void setScity(String scity) {
        this.scity = scity;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSp(int sp) {
        this.sp = sp;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setVw(int vw) {
        this.vw = vw;
    }
}
