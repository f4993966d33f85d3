/*
 * Serializable type with no fields beyond its fixed serialVersionUID.
 */
package com.valvodex.model.mall;

import java.io.Serializable;

public class MallSearchBean implements Serializable {

    private static final long serialVersionUID = -5077472879185484146L;
}
