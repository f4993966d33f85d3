/*
 * Declares a utility class that has no members.
 */
package com.base.valvodex.utils;

public class StatusBarUtils {}
