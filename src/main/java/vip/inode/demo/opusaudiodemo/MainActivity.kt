/*
 * Drives a three-button screen: one button starts or stops a recorder task given the Opus and PCM
 * paths, and the other two play back either the Opus file or the PCM file. Each action runs its
 * task Runnable on its own Thread. The two nullable task fields are the only state that says
 * whether recording or playback is running. A click on a null field starts the action, and a click
 * on a non-null field stops it and clears the field. While one action runs, the buttons for the
 * others are disabled, so recording and playback are not started together from the UI.
 */
package vip.inode.demo.opusaudiodemo

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import vip.inode.demo.opusaudiodemo.utils.OpusPlayTask
import vip.inode.demo.opusaudiodemo.utils.OpusRecorderTask

class MainActivity : AppCompatActivity(), View.OnClickListener, OpusPlayTask.OnOpusPlayListener {

    private lateinit var recorderBtn: Button
    private lateinit var playBtn: Button
    private lateinit var playPcmBtn: Button
    /**
     * Non-null while either play mode runs, and shared by both play buttons, so PCM and Opus
     * playback cannot run at once.
     */
    private var opusPlayTask: OpusPlayTask? = null
    private var opusRecorderTask: OpusRecorderTask? = null
    private lateinit var audioManager: AudioManager
    private var toast: Toast? = null
    private val TAG = MainActivity::class.java.simpleName

    //文件路径
    private var filePath = ""
    private var recorderDir = ""
    private var opusPath = ""
    private var pcmPath = ""
    private var decodedPcmPath = ""
    private var testPcmPath=""

    //权限的请求常量
    private val permissionRequestCode = 10

    private fun initData() {
        recorderBtn.setOnClickListener(this)
        playBtn.setOnClickListener(this)
        playPcmBtn.setOnClickListener(this)
    }

    private fun initView() {
        recorderBtn = findViewById(R.id.recorder_btn)
        playBtn = findViewById(R.id.play_btn)
        playPcmBtn = findViewById(R.id.play_pcm_btn)
    }

    /**
     * Must run before any start method reads the path fields, because those methods check
     * File(path).exists() on them.
     */
    fun initFilePaths() {
        filePath = FileUtils.getFilePath(this)
        // The directory ends with a separator, so file names append directly, e.g.
        // <base>/recorder_file/recorder.opus.
        recorderDir = "$filePath/recorder_file${File.separator}"
        opusPath = "${recorderDir}recorder.opus"
        pcmPath = "${recorderDir}recorder.pcm"
        decodedPcmPath = "${recorderDir}recorderDecoded.pcm"
        testPcmPath="${recorderDir}audio_decode_test.pcm"
    }

    //********************* 播放PCM ****************************
    fun startPlayPcm() {
        val pcmFile = File(pcmPath)
        // The else branch covers both a missing file and a playback that is already running.
        if (pcmFile.exists() && null == opusPlayTask) {
            recorderBtn.isEnabled = false
            playBtn.isEnabled = false
            playPcmBtn.setText(R.string.stop_pcm)
            //test pcm:
            opusPlayTask = OpusPlayTask(audioManager, pcmPath,null, true)
            opusPlayTask?.setOnOpusPlayListener(this)
            // The task runs on a new thread, and stopPlay later calls stop() on it from the UI
            // thread.
            Thread(opusPlayTask).start()
        } else {
            showToast(getString(R.string.play_pcm_error))
        }
    }

    //********************* 播放Opus ****************************
    //开开始播放录音
    fun startPlay() {
        val opusFile = File(opusPath)
        if (opusFile.exists() && null == opusPlayTask) {
            recorderBtn.isEnabled = false
            playPcmBtn.isEnabled = false
            playBtn.setText(R.string.stop_opus)
            opusPlayTask = OpusPlayTask(audioManager, opusPath, decodedPcmPath)
            opusPlayTask?.setOnOpusPlayListener(this)
            // Decoded chunks are ignored here, and only the finish signal is logged.
            opusPlayTask?.setDecodeDataListener(object :IDecodeDataListener{
                override fun onDecodedData(data: ByteArray) {
                }
                override fun onDecodeFinish() {
                    Log.e("xsc_decode_finish","decode_finish")
                }
            })
            Thread(opusPlayTask).start()
        } else {
            showToast(getString(R.string.play_opus_error))
        }
    }

    //********************* 录音 ********************************

    //开始录音
    fun startRecord() {
        //判断权限
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            showToast(getString(R.string.record_permission_denied))
            // Three permissions are requested, but onRequestPermissionsResult looks only at
            // grantResults[0], the RECORD_AUDIO entry, to decide whether recording starts.
            requestPermissions(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), permissionRequestCode
            )
        } else {
            // onClick already routes a running recorder to stopRecord, so this guard matters
            // mainly for the retry from onRequestPermissionsResult.
            if (null != opusRecorderTask) {
                showToast(getString(R.string.play_error))
                return
            }
            recorderBtn.setText(R.string.stop_record)
            playPcmBtn.isEnabled = false
            playBtn.isEnabled = false
            opusRecorderTask = OpusRecorderTask(opusPath, pcmPath)
            Thread(opusRecorderTask).start()
        }
    }

    /**
     * Each button toggles on its task field. A play button is clickable only while its own mode
     * runs or nothing runs, because the other play button is disabled during playback.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.recorder_btn -> {
                if (null == opusRecorderTask) {
                    startRecord()
                } else {
                    stopRecord()
                }
            }
            R.id.play_btn -> {
                if (null == opusPlayTask) {
                    startPlay()
                } else {
                    stopPlay()
                }
            }
            R.id.play_pcm_btn -> {
                if (null == opusPlayTask) {
                    startPlayPcm()
                } else {
                    stopPlay()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_opus_test)
        audioManager = getSystemService(AudioManager::class.java)
        // Paths are set before initData attaches the click listeners.
        initFilePaths()
        initView()
        initData()

    }

    override fun onDestroy() {
        // Both stop methods use ?. on the task fields, so this works whether or not anything is
        // running.
        stopPlay()
        stopRecord()
        super.onDestroy()
    }

    //权限的回调
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // An empty result array counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecord()
            } else {
                showToast(getString(R.string.permission_denied))
            }
        }
    }

    /**
     * Resets every button, whichever play mode ran, and then clears the field so the next click
     * starts a new task.
     */
    fun stopPlay() {
        playBtn.setText(R.string.play_opus_and_save_pcm)
        playPcmBtn.setText(R.string.play_pcm)
        playPcmBtn.isEnabled = true
        playBtn.isEnabled = true
        recorderBtn.isEnabled = true
        opusPlayTask?.stop()
        opusPlayTask = null
    }

    /**
     * Re-enables only the play buttons, because recorderBtn stays enabled during recording as the
     * stop control.
     */
    fun stopRecord() {
        recorderBtn.setText(R.string.start_record)
        playPcmBtn.isEnabled = true
        playBtn.isEnabled = true
        opusRecorderTask?.stop()
        opusRecorderTask = null
    }

    /**
     * Cancels the previous toast first, so a new message replaces it instead of waiting behind it.
     */
    fun showToast(msg: String) {
        if (null != toast) {
            toast?.cancel()
            toast = null
        }
        toast = Toast.makeText(this, msg, Toast.LENGTH_LONG)
        toast?.show()
    }

}
