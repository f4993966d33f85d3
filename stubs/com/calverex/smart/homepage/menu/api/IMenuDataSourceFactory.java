// Stand-in for the device SDK's home-menu API: the data source of a menu entry by its name.
package com.calverex.smart.homepage.menu.api;

public interface IMenuDataSourceFactory {
    IMenuDataSource getDataSource(String name);
}
