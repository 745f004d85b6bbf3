/*
 * Holds a currency's name, its fraction size and two Symbol entries, each with a grapheme, a
 * template and a right-to-left flag.
 */
package com.fenrivel.hulopro.ui.model;

public class CurrencyInfo {
    public static class Symbol {
        public boolean rtl;
        public String grapheme;
        public String template;
    }

    public String name;
    public Symbol symbol;
    public Symbol uniqSymbol;
    public int fractionSize;
}
