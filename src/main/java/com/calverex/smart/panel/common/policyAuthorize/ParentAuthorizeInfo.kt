package com.calverex.smart.panel.common.policyAuthorize

/** The account's parental authorisation, as the personal centre reads it. */
typealias ParentAuthorizeInfo = com.calverex.smart.personal.core.business.ParentAuthorizeInfo
