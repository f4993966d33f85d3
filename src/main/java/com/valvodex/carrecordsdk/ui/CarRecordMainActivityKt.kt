/*
 * Declares one top-level integer constant named as a request code.
 */
package com.valvodex.carrecordsdk.ui

const val REQUEST_CODE = 10001
