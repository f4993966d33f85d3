// Stand-in for the earphone SDK's audio channel: the left (0) and right (1) stream of a recording;
// the value is the stream's index, as in the "_0" and "_1" record ids of the two streams.
package com.calverex.smart.earphone.enhance.api.bean

enum class AudioChannel(val value: Int) {
    LEFT(0),
    RIGHT(1),
}
