/*
 * Nests two empty marker interfaces, OtaRequest and OtaResponse, that declare no methods.
 */
package com.ralbenia.intelligent.ota;

public class OtaCmd {

    public interface OtaRequest {
    }

    public interface OtaResponse {
    }
}
