// Stand-in for the app framework's page-close event: the event itself is the news.
package com.calverex.stencil.event.type;

public class PageCloseEventModel {
}
