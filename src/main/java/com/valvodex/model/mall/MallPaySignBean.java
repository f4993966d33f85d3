/*
 * Serializable type with no fields beyond its fixed serialVersionUID.
 */
package com.valvodex.model.mall;

import java.io.Serializable;

public class MallPaySignBean implements Serializable {

    private static final long serialVersionUID = 5562768144346346702L;
}
