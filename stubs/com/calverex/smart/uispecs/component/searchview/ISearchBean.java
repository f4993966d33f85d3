// Stand-in for the UI kit's search entry: the text a search box matches and lists.
package com.calverex.smart.uispecs.component.searchview;

public interface ISearchBean {
    String getSearchText();
}
