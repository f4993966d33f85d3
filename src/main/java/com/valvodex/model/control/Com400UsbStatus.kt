/*
 * Two nullable open flags, and hasUsbOpen treats a null flag as closed.
 */
package com.valvodex.model.control

data class Com400UsbStatus(var aIsOPen: Boolean?, var bIsOPen: Boolean?) {
    
    fun hasUsbOpen() = aIsOPen == true || bIsOPen == true
    
}
