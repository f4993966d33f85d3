/*
 * Drives a sleep-helper screen: it sends command strings over Bluetooth to query the device and
 * switch automatic sleep, fetches a model's audio file list from the control service, and
 * downloads a chosen track into app-private storage. Commands go out only when the device DTO's
 * status equals 2; otherwise the activity shows a toast. Before each command that waits for a
 * reply, the activity's dialog is shown and the caller's timeout runnable is posted to the main
 * handler to run after 6000 ms.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.arch.UnPeekLiveData
import com.base.baseus.base.BaseViewModel
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.baseus.utils.getMainHandler
import com.base.module_common.manager.BluetoothDataWriteManager
import com.base.module_common.manager.DeviceManager
import com.base.module_common.manager.WidgetUpdateManager
import com.valvodex.model.control.EqRegulationBean
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.SleepHelperActivity
import com.ralbenia.intelligent.view.activity.SourceDataHolder
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Flowable
import java.io.File
import java.net.URL
import java.util.ArrayList

class SleepHelperViewModel(stateHandle: SavedStateHandle) : BaseViewModel(stateHandle) {

    var mac: String? = null
    var connected: Boolean? = null




    private val resultLiveData =  UnPeekLiveData.Builder<Any>().create()
    /**
     * Returned by reference from getAudioList, so callers fill and change this same list.
     */
    private var audioList: MutableList<SourceDataHolder> = ArrayList()
    fun getFileName(url: String): String? {
        return try {
            val uri = URL(url)
            uri.path.substring(uri.path.lastIndexOf('/') + 1)
        } catch (_: Exception) {
            return null
        }
    }
    /**
     * The ControlImpl is created on first access through controlServices and is then reused.
     */
    private val controlServicesLazy = lazy { ControlImpl() }
    companion object

    private val controlServices: ControlServices
        get() = controlServicesLazy.value

    /**
     * The request is bound to the activity's lifecycle. calBack runs only when both the response
     * and its audio_file list are non-null, and errors are ignored, so on failure the caller hears
     * nothing.
     */
    fun getSourceData(activity : SleepHelperActivity, model : String, calBack : (List<EqRegulationBean.AudioFileBean>) -> Unit){
        (controlServices.getModelParams(model) as Flowable<EqRegulationBean>)
            .compose(activity.bindToLifecycle<EqRegulationBean>())
            .subscribe(object : RxSubscriber<EqRegulationBean>(){
                override fun onSuccess(t: EqRegulationBean?) {
                    t?.let {
                        val audioList = it.audio_file
                        if (audioList != null) {
                            calBack(audioList)
                        }
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                }
            })
    }

    fun getAudioList(): MutableList<SourceDataHolder> {
        return audioList
    }

    /**
     * Expects earpodBattery as two numbers joined by "-": "80-75" gives true, while "0-75" or a
     * single "80" gives false. A part that is not an integer makes toInt throw
     * NumberFormatException.
     */
    fun hasBothEarpodBattery(homeData : HomeAllBean.DevicesDTO) : Boolean{
        val earpodBattery = homeData.earpodBattery
        val batteryList = earpodBattery.split("-")
        if (batteryList.size == 2){
            if (batteryList[0].toInt() > 0 && batteryList[1].toInt() > 0){
                return true
            }
        }
        return false
    }

    fun queryDeviceStatus(homeData : HomeAllBean.DevicesDTO){
        if (homeData.status == 2){
            BluetoothDataWriteManager.write(homeData.model, "BA80", homeData.sn)
        }
    }


    fun startQueryWithTimeout(
        homeData : HomeAllBean.DevicesDTO,
        queryTimeOutRunnable3 : Runnable,
        activity: SleepHelperActivity){
        if (homeData.status != 2){
            activity.toastShow(R.string.AI_disconnect_tip)
        }else{
            activity.showDialog()
            // The timeout is posted before the write, so the six seconds cover the whole request
            // and reply.
            getMainHandler().postDelayed(queryTimeOutRunnable3, 6000)
            BluetoothDataWriteManager.write(homeData.model, "BA78", homeData.sn)
        }
    }



    fun setAutoSleep(homeData: HomeAllBean.DevicesDTO, activity: SleepHelperActivity, setTimeOutRunnable3 : Runnable, state : Boolean){
        if (homeData.status != 2){
            activity.toastShow(activity.getString(R.string.str_connected_setting_1))
        } else {
            // Devices that isSupportE100 accepts can only be set when both earbuds report a
            // battery level above zero.
            if (!hasBothEarpodBattery(homeData) && DeviceManager.isSupportE100(homeData.model)) {
                activity.toastShow(R.string.double_connect_can_set)
            } else {
                activity.showDialog()
                getMainHandler().postDelayed(setTimeOutRunnable3, 6000)
                // With state true the written command is "BA790100"; with false it is "BA790000".
                val stateStr = if (state) "01" else "00"
                BluetoothDataWriteManager.write(
                    homeData.model,
                    "BA79" + stateStr + "00",
                    homeData.sn
                )
            }
        }
    }

    //dowload music
    fun downloadMusic(
        url: String,
        context: Context,
        callBack: (String?) -> Unit,
        onStart: () -> Unit,
        onEnd: () -> Unit,
    ){
        // This early return comes before onStart, so neither onStart nor onEnd runs for an empty
        // URL.
        if (url.isEmpty()){
            callBack(null)
            return
        }
        // All tracks share the sleep_music folder under filesDir, so two URLs with the same last
        // path segment map to the same file.
        val file = File(context.filesDir, "sleep_music")
        if (!file.exists()){
            file.mkdir()
            Logger.d("SleepHelperViewModel创建文件夹"+ file.absoluteFile)
        }

        val fileName = getFileName(url)

        if (fileName.isNullOrEmpty()){
            callBack(null)
            return
        }

        val outFile = File(file, fileName)

        // onStart runs before the task begins. Each end state (completed, error, paused) calls
        // onEnd and then callBack, with the saved path only on completion.
        onStart()
        FileDownloader.getImpl()
            .create(url)
            .setPath(outFile.absolutePath)
            .setListener(object : FileDownloadListener(){
                override fun completed(task: BaseDownloadTask?) {
                    onEnd()
                    callBack(outFile.absolutePath)
                    Logger.d("SleepHelperViewModel dowload success")
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    onEnd()
                    callBack(null)
                    Logger.d("SleepHelperViewModel dowload error "+ e?.message)
                }

                // A paused download is handled like a failure: the caller gets null.
                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    onEnd()
                    callBack(null)
                    Logger.d("SleepHelperViewModel download paused")
                }

                // Pending, progress and warn events are not forwarded, so callers get no progress
                // updates.
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun warn(task: BaseDownloadTask?) {
                }

            }).start()
    }

    fun getResultLiveData(): UnPeekLiveData<Any> {
        return resultLiveData
    }



    /**
     * Without a mac this returns false; otherwise WidgetUpdateManager decides for that address.
     */
    fun isWidgetAdded(): Boolean {
        val currentMac = mac
        return currentMac?.let { address ->
            WidgetUpdateManager.getInstance().isDeviceConnectedByAddress(address)
        } ?: false
    }

    /**
     * Inserts colons into a 12-character address, so "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF".
     * Any other length gives null, and the characters are not checked as hex.
     */
    fun formatMac(mac: String): String? {
        return if (mac.length == 12) {
            mac.chunked(2).joinToString(":")
        } else {
            null
        }
    }



}
