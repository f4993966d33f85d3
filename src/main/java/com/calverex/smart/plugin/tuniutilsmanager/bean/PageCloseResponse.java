package com.calverex.smart.plugin.tuniutilsmanager.bean;

/**
 * Payload of the onFrontPageClose event; the event itself is the news.
 */
public class PageCloseResponse {
}
