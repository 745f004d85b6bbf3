/*
 * Names the HTTP request methods as enum constants.
 */
package com.fenrivel.hulopro.http.core;

public enum HttpMethods {
    GET, HEAD, TRACE, OPTIONS, DELETE, PUT, POST, PATCH
}
