/*
 * Marker type for the outcome of a request, typed by its data.
 */
package com.galvozo.cccomm.result

interface RequestResult<T>
