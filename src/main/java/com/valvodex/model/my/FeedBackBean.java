/*
 * Declares no fields or methods and only names an empty Serializable type.
 */
package com.valvodex.model.my;

import java.io.Serializable;

public class FeedBackBean implements Serializable {
}
