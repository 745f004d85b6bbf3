/*
 * Holds the app's server addresses as public static strings and swaps in test hosts when
 * SwanApplication.testMode is set. getShuffledDnsIps turns the comma-separated IP list into a
 * randomly ordered list.
 */
package app.network;

import com.fenrivel.hulopro.SwanApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ServerEndpoints {



    public static String dohUrl = "https://doh.dns.sb";
    public static String dohQueryPath = "dns-query?ct=application/dns-json";
    //应用主域名
    public static String siteUrl = "https://service.example";

    //IP列表，多个IP地址用逗号分隔
    public static String dnsIpList = "203.0.113.10";

    public static String domainUrl = "http://resolver.example";

    //获取应用主网址
    public static String getSiteUrl() {

        //测试模式变更
        if (SwanApplication.testMode) {

            // Overwrites the shared static field, so siteUrl keeps the test host for later reads
            // even if testMode is cleared.
            siteUrl = "https://staging.example";

        }

        return siteUrl;
    }


    public static List getShuffledDnsIps() {

        List ips = new ArrayList();
        if (dnsIpList != null) {
            ips = Arrays.asList(dnsIpList.split(","));
        }
        // Arrays.asList gives a fixed-size list that still allows this in-place shuffle, but not
        // add or remove.
        Collections.shuffle(ips);

        return ips;
    }

    //此处返回域名网址
    public static String getDomainUrl() {

        //测试模式变更
        if (SwanApplication.testMode) {

            domainUrl = "http://203.0.113.20";

        }

        return domainUrl;

    }


}
