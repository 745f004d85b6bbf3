/*
 * Static lookup tables for server locations: dataCenters maps a short lowercase location key to a
 * pipe-joined "countryCode|countryName|city" string, and countryNames maps a two-letter country
 * code to a display name. Both maps are filled once, in the static initializer, when the class is
 * loaded. getCountryName reads only countryNames and falls back to "US". Every country code used
 * as a prefix in dataCenters has its own key in countryNames, so the first field of an entry can
 * be passed straight to getCountryName.
 */
package app.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, so callers use it through the class name without an instance.
 */
public abstract class DataCenters {
    /**
     * Public and mutable, so any code can add or replace entries after the initializer runs. The
     * raw Map type means readers must cast the String values, as getCountryName does.
     */
    public static Map dataCenters = new HashMap(); //机房信息
    /**
     * Keys are upper-case two-letter codes; HK and TW are present although no dataCenters value
     * uses them as its prefix.
     */
    public static Map countryNames = new HashMap();//国家名称表

    static {

        dataCenters.clear();

        // Each value splits into three fields on the pipe. With String.split the pipe must be
        // escaped as \\|, since a bare | is regex alternation and splits between every character.
        // Keys must stay unique, because HashMap.put replaces an earlier value under the same key.
        dataCenters.put("nyc", "US|United States|New York");
        dataCenters.put("nbg", "US|United States|North Bergen");
        dataCenters.put("cli", "US|United States|Clifton");
        dataCenters.put("mia", "US|United States|Miami");
        dataCenters.put("sea", "US|United States|Seattle");
        dataCenters.put("sc", "US|United States|Santa Clara");
        dataCenters.put("sv", "US|United States|Silicon Valley");
        dataCenters.put("dal", "US|United States|Dallas");
        dataCenters.put("chi", "US|United States|Chicago");
        dataCenters.put("atl", "US|United States|Atlanta");
        dataCenters.put("ash", "US|United States|Ashburn");
        dataCenters.put("den", "US|United States|Denver");
        dataCenters.put("fre", "US|United States|Fremont");
        dataCenters.put("la", "US|United States|Los Angeles");
        dataCenters.put("sj", "US|United States|San Jose");
        dataCenters.put("phn", "US|United States|Phoenix");
        dataCenters.put("jsv", "US|United States|Jacksonville");
        dataCenters.put("lv", "US|United States|Las Vegas");
        dataCenters.put("min", "US|United States|Minneapolis");

        dataCenters.put("ams", "NL|Netherlands|Amsterdam");
        dataCenters.put("sgp", "SG|Singapore|Singapore");
        dataCenters.put("lon", "GB|United Kingdom|London");
        dataCenters.put("fra", "DE|Germany|Frankfurt");
        dataCenters.put("tor", "CA|Canada|Toronto");
        dataCenters.put("mon", "CA|Canada|Montreal");
        dataCenters.put("van", "CA|Canada|Vancouver");

        dataCenters.put("blr", "IN|India|Bangalore");
        dataCenters.put("mum", "IN|India|Mumbai");
        dataCenters.put("zur", "CH|Switzerland|Zurich");
        dataCenters.put("par", "FR|France|Paris");

        dataCenters.put("tok", "JP|Japan|Tokyo");
        dataCenters.put("seo", "KR|Korea|Seoul");
        dataCenters.put("syn", "AU|Australia|Sydney");
        // This entry carries the CN prefix, so a lookup by its first field gives "China" rather
        // than the name stored under HK.
        dataCenters.put("hk", "CN|China|Hong Kong");
        dataCenters.put("bhs", "CA|Canada|Beauharnois");
        dataCenters.put("gra", "FR|France|Gravelines");
        dataCenters.put("sbg", "FR|France|Strasbourg");
        dataCenters.put("waw", "PL|Poland|Warsaw");

        dataCenters.put("vh", "US|United States|Vint Hill");
        dataCenters.put("hbo", "US|United States|Hillsboro");
        dataCenters.put("scc", "US|United States|Secaucus");
        dataCenters.put("nw", "US|United States|Newark");
        dataCenters.put("mos", "RU|Russia|Moscow");
        dataCenters.put("mad", "ES|Spain|Madrid");
        dataCenters.put("mil", "IT|Italy|Milan");
        dataCenters.put("lubc", "LU|Luxembourg|Luxembourg City");

        dataCenters.put("del", "IN|India|Delhi NCR");
        dataCenters.put("osa", "JP|Japan|Osaka");
        dataCenters.put("sto", "SE|Sweden|Stockholm");
        dataCenters.put("hon", "US|United States|Honolulu");
        dataCenters.put("mxc", "MX|Mexico|Mexico City");
        dataCenters.put("mel", "AU|Australia|Melbourne");
        dataCenters.put("san", "CL|Chile|Santiago");
        dataCenters.put("is", "TR|Turkey|Istanbul");
        dataCenters.put("ta", "IL|Israel|Tel Aviv");
        dataCenters.put("jo", "ZA|South Africa|Johannesburg");
        dataCenters.put("sp", "BR|Brazil|Sao Paulo");
        dataCenters.put("for", "BR|Brazil|Fortaleza");
        dataCenters.put("sdq", "MX|Mexico|Santiago de Queretaro");
        dataCenters.put("li", "PE|Peru|Lima");
        dataCenters.put("ye", "AM|Armenia|Yerevan");
        dataCenters.put("ky", "UA|Ukraine|Kyiv");
        dataCenters.put("alm", "KZ|Kazakhstan|Almaty");
        dataCenters.put("bud", "HU|Hungary|Budapest");
        dataCenters.put("buc", "RO|Romania|Bucharest");
        dataCenters.put("sof", "BG|Bulgaria|Sofia");
        dataCenters.put("kis", "MD|Moldova|Kishinev");
        dataCenters.put("bk", "AZ|Azerbaijan|Baku");


        //国家简码对应的全称
        countryNames.clear();

        countryNames.put("US", "United States");
        countryNames.put("NL", "Netherlands");
        countryNames.put("SG", "Singapore");
        countryNames.put("GB", "United Kingdom");
        countryNames.put("DE", "Germany");
        countryNames.put("CA", "Canada");
        countryNames.put("IN", "India");
        countryNames.put("CH", "Switzerland");
        countryNames.put("FR", "France");

        countryNames.put("JP", "Japan");
        countryNames.put("KR", "Korea");
        countryNames.put("AU", "Australia");
        countryNames.put("HK", "Hong Kong");
        countryNames.put("CN", "China");
        countryNames.put("TW", "China");
        countryNames.put("PL", "Poland");
        countryNames.put("RU", "Russia");
        countryNames.put("ES", "Spain");
        countryNames.put("IT", "Italy");
        countryNames.put("LU", "Luxembourg");
        countryNames.put("SE", "Sweden");
        countryNames.put("MX", "Mexico");
        countryNames.put("CL", "Chile");
        countryNames.put("TR", "Turkey");
        countryNames.put("IL", "Israel");
        countryNames.put("ZA", "South Africa");
        countryNames.put("BR", "Brazil");
        countryNames.put("PE", "Peru");
        countryNames.put("AM", "Armenia");
        countryNames.put("UA", "Ukraine");
        countryNames.put("KZ", "Kazakhstan");
        countryNames.put("HU", "Hungary");
        countryNames.put("RO", "Romania");
        countryNames.put("BG", "Bulgaria");
        countryNames.put("MD", "Moldova");
        countryNames.put("AZ", "Azerbaijan");


    }


    /**
     * Returns the code "US" itself, not "United States", when the code is unknown or maps to an
     * empty string. For example, "DE" gives "Germany" and "XX" gives "US".
     */
    public static String getCountryName(String code) {

        String name = "US";
        // HashMap accepts a null key, so a null code is simply not found and the default is
        // returned.
        if (DataCenters.countryNames.containsKey(code)) {

            name = (String) DataCenters.countryNames.get(code);
            // Needed because containsKey is true even for a key that was put with a null or empty
            // value.
            if (TextUtils.isEmpty(name)) {

                name = "US";

            }
        }
        return name;

    }
}
