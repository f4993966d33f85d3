// Stand-in for the dynamic-string SDK's IMiniAppDebugLanguage: a page that can tell the language
// debugger which texts it shows.
package com.calverex.smart.dynamic.string.api;

import java.util.List;

public interface IMiniAppDebugLanguage {
    /** The texts the page shows now. */
    List<String> getText();
}
