/*
 * Callback for receiving decoded audio bytes and a signal that decoding has finished.
 */
package vip.inode.demo.opusaudiodemo

interface IDecodeDataListener {
    fun onDecodedData(data: ByteArray)
    fun onDecodeFinish()
}
