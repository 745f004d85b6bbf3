/*
 * Checked exception that carries only a text message.
 */
package com.fenrivel.hulopro.http.exception;

public class ServerHttpException extends Exception {
    public ServerHttpException(String msg) {
        super(msg);
    }

}
