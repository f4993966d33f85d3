/*
 * Declares an interface with no methods, so implementing it adds no contract.
 */
package com.valvodex.networklib;

public interface IResponseHandler {
}
