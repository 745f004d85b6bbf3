package com.fenrivel.hulopro.ui.model;

/**
 * Holds title and description text for a yearly and a monthly option.
 */
public class SubscriptionInfo {
    public String yearTitle;
    public String yearDesc;
    public String monthTitle;
    public String monthDesc;
}
