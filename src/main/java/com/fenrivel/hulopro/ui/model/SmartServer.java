package com.fenrivel.hulopro.ui.model;

import java.io.Serializable;

/**
 * A Serializable class with no fields or methods.
 */
public class SmartServer implements Serializable {
}
