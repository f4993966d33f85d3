// Stand-in for the device SDK's loading toast controller; the tree calls none of its members.
package com.calverex.smart.widget.loading.api;

public interface IThingLoadingToastController {
}
