package com.calverex.smart.uibizcomponents.bean

/** The data a business component needs to render, as its service hands it out. */
open class FeatureBaseBean
