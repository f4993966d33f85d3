/*
 * Unchecked exception whose public fields keep the server-reported message and code exactly as
 * given.
 */
package com.base.baseus.net.exception;

public class ServerException extends RuntimeException {
    public String code;
    public String message;

    public ServerException(String message, String code){
        super(message);
        this.message = message;
        this.code = code;
    }
}
