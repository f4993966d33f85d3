/*
 * Downloads a PDF from a URL and shows it in a vertically scrolling viewer, with a loading dialog
 * until it is ready. The activity is opened through ARouter, which injects the URL from the
 * "pdf_url" extra. A LiveData Boolean drives the UI: while it is true the dialog shows and the
 * viewer is hidden. Each outcome of loading sets it to false: success, a render error, a network
 * error or no URL.
 */
package com.valvodex.my.view.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.BaseModel
import com.base.baseus.base.BasePresenter
import com.base.baseus.base.BaseView
import com.base.baseus.widget.bar.ComToolBar
import com.base.module_common.util.Logger
import com.valvodex.my.R
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.InputStream
import java.net.URL

@Route(path = "/my/activities/PDFActivity", name = "pdf启动页")
class PDFActivity : BaseActivity<BaseModel, BasePresenter<BaseView<Any>, BaseModel>>() {

    /**
     * Filled by ARouter.inject. It stays null if the route was opened without "pdf_url", and then
     * initPdf skips loading.
     */
    @JvmField
    @Autowired(name = "pdf_url")
    var url: String? = null

    private lateinit var pdfView: PDFView
    private lateinit var toolbar: ComToolBar

    /**
     * Views are bound before the observer and loader use them. Injection must come before initPdf
     * so the URL is read only after it has been set.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        pdfView = findViewById(R.id.pdfView)
        toolbar = findViewById(R.id.toolbar)
        ARouter.getInstance().inject(this)
        initBiz()
        initTitle()
        loadingState.value = true
        initPdf()
    }

    /**
     * Starts true so the dialog is the first state shown once the observer becomes active.
     */
    private val loadingState = MutableLiveData<Boolean>(true)

    private fun initPdf(): PDFView {
        return pdfView.also {
            url?.let { url ->
                Observable.create<InputStream> {
                    it.onNext(
                        URL(url).openStream()
                    )
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(
                        {
                            // Sets up vertical paging fitted to the page width: swipes snap and
                            // fling to whole pages, and double-tap zoom is off.
                            pdfView
                                .fromStream(it)
                                .enableSwipe(true)
                                .swipeHorizontal(false)
                                .enableDoubletap(false)
                                .onLoad(object : OnLoadCompleteListener {
                                    override fun loadComplete(nbPages: Int) {
                                        loadingState.value = false
                                    }
                                })
                                .onError(object: OnErrorListener {
                                    // Covers failures while parsing or rendering the stream, after
                                    // the download itself succeeded.
                                    override fun onError(t: Throwable?) {
                                        loadingState.value = false
                                        Logger.log(t.toString())
                                        toastShow(R.string.loaded_failure2)
                                    }
                                })
                                .pageSnap(true)
                                .autoSpacing(true)
                                .pageFling(true)
                                .pageFitPolicy(FitPolicy.WIDTH)
                                .load()
                        },
                        { e ->
                            loadingState.value = false
                            Logger.log(e.toString())
                            toastShow(R.string.loaded_failure2)
                        }
                    )
            } ?: run {
                loadingState.value = false
                Logger.log("url is null")
            }
        }
    }

    fun initBiz(){
        // With this activity as owner, updates arrive only while it is started, and the latest
        // value is delivered when it becomes active.
        loadingState.observe(this){
            if(it){
                showDialog()
            }else{
                dismissDialog()
            }
            // INVISIBLE rather than GONE keeps the viewer's layout size while loading.
            pdfView.visibility = if(it){
                View.INVISIBLE
            }else{
                View.VISIBLE
            }
        }
    }

    override fun initTitle() {
        toolbar.setLeftIconVisible(true)
        toolbar.setOnBackClickListener {
            finish()
        }
    }

    override fun onEvent() {

    }

    override fun getLayoutId(): Int =
        R.layout.activity_pdfactivity

    override fun getView(): BaseView<*>? = null
}
