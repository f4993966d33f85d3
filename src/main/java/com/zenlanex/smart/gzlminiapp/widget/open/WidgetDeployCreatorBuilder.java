package com.zenlanex.smart.gzlminiapp.widget.open;

/**
 * Parameters of one widget deployment that a WidgetCreatorBuilder collects.
 */
public class WidgetDeployCreatorBuilder {
}
