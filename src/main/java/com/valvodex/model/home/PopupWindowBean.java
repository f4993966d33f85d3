/*
 * Has no fields, only a fixed serialVersionUID for Java serialization.
 */
package com.valvodex.model.home;

import java.io.Serializable;

public class PopupWindowBean implements Serializable {
    private static final long serialVersionUID = 3442640164660279291L;
}
