package com.fenrivel.hulopro.ui.model;

/**
 * Holds one languageCountry string, set by the constructor and public for later changes.
 */
public class LanguageItem {

    public String languageCountry;

    public LanguageItem(String languageCountry) {
        this.languageCountry = languageCountry;
    }
}
