// Stand-in for the app framework's page-close event interface: a subscriber hears that the front page closed.
package com.calverex.stencil.event;

import com.calverex.stencil.event.type.PageCloseEventModel;

public interface PageCloseEvent {
    void onEvent(PageCloseEventModel model);
}
