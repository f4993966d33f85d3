package com.calverex.smart.plugin.tunihomedatamanager.bean;

/**
 * Parameters of containerInitialize; the call itself is the news.
 */
public class ContainerInitializeParams {
}
