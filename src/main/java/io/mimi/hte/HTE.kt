/*
 * Wraps one native engine wrapper in a singleton that runs a hearing test and a separate
 * ambient-loudness monitor. Engine setup reads the device's output sample rate and buffer size
 * from AudioManager, creates the engine with them, makes this object the wrapper's status
 * listener, then calls the native init. Most other methods pass straight through to the wrapper.
 * Integer status and rating codes are turned into enums through fromValue, which throws on unknown
 * codes. Setup has to run before start, and shutdownEngine2 drops both listeners.
 */
package io.mimi.hte

import android.content.Context
import android.media.AudioManager
import org.json.JSONObject

/*
 * A singleton wrapper for HTENativeWrapper
*/
object HTE : HTENativeWrapper.CallbackListener {
    private val nativeWrapper = HTENativeWrapper()

    private var engineStatusListener: ((EngineStatusType) -> Unit)? = null
    /**
     * onTestStatus reads this field; while it is null, test status callbacks are dropped.
     */
    private var testStatusListener: ((TestStatusType) -> Unit)? = null

    fun setTestStatusListener(listener: ((TestStatusType) -> Unit)?) {
        testStatusListener = listener
    }

    fun clearReports2() {
        this.nativeWrapper.clearReports()
    }

    /**
     * Returns the native init result, so a false result means the engine was created but not
     * initialized. The engine is set up for the device's actual output sample rate.
     */
    fun engineInit2(context: Context, testScriptType: TestScriptType, audiometerEarType: EarSideType, testTone: Int): Boolean {
        val (sampleRate, framesPerBuffer) = getOutputProperties(context)
        this.nativeWrapper.createEngine(sampleRate, framesPerBuffer)

        // After this, the wrapper's status callbacks arrive at onEngineStatus and onTestStatus on
        // this object.
        this.nativeWrapper.listener = this
        this.nativeWrapper.registerCallbackAsStatusChangedListener()

        // The engine's own numbers for ear side and script are not in the tree; both go by their
        // position in the enum.
        return nativeWrapper.init(audiometerEarType.ordinal, testTone, testScriptType.ordinal, sampleRate)
    }

    /**
     * Throws IllegalStateException when engineInit2 returns false. The frequency is passed through
     * as the test tone and defaults to 4000.
     */
    fun engineInit(context: Context, testScriptType: TestScriptType, earSideType: EarSideType, frequency: Int = 4000) {
        check(engineInit2(context, testScriptType, earSideType, frequency)) { "HTE failed to initialize for $testScriptType." }
    }

    /**
     * Reads both AudioManager properties as strings and parses them to Int. The key order fixes
     * the pair order. For example, "48000" and "192" become Pair(48000, 192).
     */
    private fun getOutputProperties(context: Context): Pair<Int, Int> {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        val keys = arrayOf(
            AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE,
            AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER
        )

        return keys
            .map { am.getProperty(it).toInt() }
            .let { Pair(it[0], it[1]) }
    }


    /**
     * fromValue throws for any code outside 0 to 4, so an unknown native status fails here instead
     * of reaching the listener.
     */
    override fun onEngineStatus(status: Int) {
        val statusType = EngineStatusType.fromValue(status)
        this.engineStatusListener?.let { it(statusType) }
    }

    override fun onTestStatus(status: Int) {
        val statusType = TestStatusType.fromValue(status)
        testStatusListener?.let { it(statusType) }
    }

    /**
     * Returns null when the native report string is null or empty. Otherwise it parses the string
     * from a second getReports call, and JSONObject throws if that text is not a JSON object.
     */
    fun getReportsAsJson() : JSONObject?{
        return if (nativeWrapper.getReports().isNullOrEmpty()) {
            null
        } else {
            JSONObject(nativeWrapper.getReports()!!)
        }
    }

    /**
     * Reports the wrapper's INITIAL_PROGRESS_VALUE as 0.0f. Every other value passes through
     * unchanged.
     */
    fun getProgress2(): Float {
        val progress = this.nativeWrapper.getProgress()
        return if (progress == HTENativeWrapper.INITIAL_PROGRESS_VALUE) { 0.0f } else { progress }
    }

    fun getTestStatus2() : TestStatusType {
        val status = this.nativeWrapper.getTestStatus()
        return TestStatusType.fromValue((status))
    }

    /**
     * The native engine shuts down before the listeners are cleared, and later callbacks find null
     * listeners and are ignored.
     */
    fun shutdownEngine2() {
        this.nativeWrapper.shutdownEngine()
        engineStatusListener = null
        testStatusListener = null
    }

    fun engineStart2(): Boolean {
        return this.nativeWrapper.start()
    }

    fun engineStop2() {
        this.nativeWrapper.stop()
    }

    fun getSampleRate2(): Double {
        return this.nativeWrapper.getSampleRate()
    }

    /**
     * Uses the same output properties as the engine. The recording device is applied only when the
     * monitor was created and an id was given; a null id leaves the wrapper's device unchanged.
     */
    fun initAmbientMonitor(context: Context, recordingDeviceId: Int?): Boolean{
        val (sampleRate, framesPerBuffer) = getOutputProperties(context)
        val created = this.nativeWrapper.createAmbientMonitor(sampleRate, framesPerBuffer)
        if (created && recordingDeviceId != null) {
            this.nativeWrapper.setRecordingDeviceId(recordingDeviceId)
        }
        return created
    }

    fun startRecording2() {
        this.nativeWrapper.startRecording()
    }

    fun tearDownAmbientMonitor2() {
        this.nativeWrapper.tearDownAmbientMonitor()
    }

    fun stopRecording2() {
        this.nativeWrapper.stopRecording()
    }

    fun reset2() {
        this.nativeWrapper.reset()
    }

    fun setIsResponding2(isResponding: Boolean) {
        this.nativeWrapper.setIsResponding(isResponding)
    }

    /**
     * The engine receives the mode's rawValue, not the enum itself.
     */
    fun setInteractionMode2(mode: TestInteractionMode) {
        this.nativeWrapper.setInteractionMode(mode.rawValue())
    }

    fun stopMonitoring2(): Boolean {
        return this.nativeWrapper.stopMonitoring()
    }

    fun isMonitoring2(): Boolean {
        return this.nativeWrapper.isMonitoring()
    }

    fun startMonitoring2(): Boolean {
        return this.nativeWrapper.startMonitoring()
    }

    fun getLoudnessLevel2(): Float {
        return this.nativeWrapper.getLoudnessLevel()
    }

    /**
     * Codes other than 0, 1 and 2 make fromValue throw.
     */
    fun getLoudnessRating2(): AmbientLoudnessRating {
        val rating = this.nativeWrapper.getLoudnessRating()
        return AmbientLoudnessRating.fromValue((rating))
    }

    /**
     * Throws if the native string is not a JSON object.
     */
    fun getMeasurementsAsJson(): JSONObject {
        val json = this.nativeWrapper.getMeasurementsAsJsonString()
        return JSONObject(json)
    }

    fun getVersion2(): String {
        return this.nativeWrapper.getVersion()
    }
}
