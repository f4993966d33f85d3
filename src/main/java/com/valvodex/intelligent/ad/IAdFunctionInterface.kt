/*
 * Marker type for the ad wrapper classes; it declares no members.
 */
package com.valvodex.intelligent.ad

interface IAdFunctionInterface {

}
