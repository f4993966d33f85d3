// Stand-in for the device SDK UI kit's item of an indexed contact-style list (such as the country list).
package com.calverex.smart.uispecs.component.contact;

public interface ContactItemInterface {
}
