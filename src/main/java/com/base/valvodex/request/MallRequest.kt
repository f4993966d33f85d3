/*
 * Wraps the mall endpoints of MallServices in methods that each subscribe to one service Flowable
 * and push the outcome into a pair of LiveData holders: one for the result and one for the
 * failure. Screens observe the read-only LiveData views, or the few public MutableLiveData fields
 * that carry the raw ResponseThrowable, and call the fetch, submit, update or delete methods;
 * nothing is returned to the caller. Paged endpoints go through a PageDataConfig. Its page,
 * loadSize and sort drive the request, and it receives loadSuccess or loadFail before the page
 * LiveData changes. The paged loaders and the coupon and invoice requests choose their threads
 * explicitly and end on the Android main thread, while only fetchCalcPrize ties its subscription
 * to a lifecycle.
 */
package com.base.valvodex.request

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.baseus.model.EmptyBean
import com.base.valvodex.net.callback.RxSubscriber
import com.base.baseus.net.exception.ResponseThrowable
import com.base.valvodex.router.impl.MallImpl
import com.base.valvodex.router.provider.MallServices
import com.valvodex.model.mall.CalcPrizeDto
import com.valvodex.model.mall.CommendInfoBean
import com.valvodex.model.mall.CommentIdBean
import com.valvodex.model.mall.DeliverCompany
import com.valvodex.model.mall.InvocingBean
import com.valvodex.model.mall.LogiticsDetailsBean
import com.valvodex.model.mall.MallActivitiesHomeBean
import com.valvodex.model.mall.MallAddInvoiceBean
import com.valvodex.model.mall.MallAddressBean
import com.valvodex.model.mall.MallAfterMarketBean
import com.valvodex.model.mall.MallAfterMarketDetailBean
import com.valvodex.model.mall.MallAfterMarketListBean
import com.valvodex.model.mall.MallValvodexCouponBean
import com.valvodex.model.mall.MallBillBean
import com.valvodex.model.mall.MallBillDetailBean
import com.valvodex.model.mall.MallDetailCartBean
import com.valvodex.model.mall.MallFavoriteBean
import com.valvodex.model.mall.MallFavoriteListBean
import com.valvodex.model.mall.MallBillListBean
import com.valvodex.model.mall.MallInVoiceListBean
import com.valvodex.model.mall.MallRecommendBean
import com.valvodex.model.mall.MallRequestRefund
import com.valvodex.model.mall.MallRequestReturn
import com.valvodex.model.mall.MallRequestReturnBean
import com.valvodex.model.mall.MallSmartProducts
import com.valvodex.model.mall.MallUserInfoBean
import com.valvodex.model.mall.OrderDetailBean
import com.valvodex.model.mall.ProductDetailSpuBean
import com.valvodex.model.mall.RefundReasonBean
import com.valvodex.model.mall.ReturnReasonBean
import com.valvodex.model.mall.request.CalcPrizeReqDto
import com.valvodex.model.mall.request.InvocingReqBean
import com.valvodex.model.page.PageData
import com.valvodex.model.page.PageDataConfig
import com.trello.rxlifecycle4.LifecycleProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 *<p>商城大多数接口</p>
 */
class MallRequest {
    /**
     * Nullable and mutable, and every method reaches it through a safe call. If it is null, no
     * request is made, neither LiveData of the pair changes and the caller gets no signal.
     * Argument expressions inside that safe call, such as state!! in fetchValvodexCoupon, are then
     * not evaluated at all.
     */
    private var service: MallServices? = MallImpl()
    /**
     * Each endpoint keeps a private MutableLiveData that only its subscriber writes, exposed
     * through a read-only LiveData getter. The matching ErrorData field holds the exception's
     * errorMsg, or an empty string when the exception or its message is null. Both holders keep
     * their last value, so an observer that attaches later still receives the most recent result
     * or error.
     */
    private val userInfoData = MutableLiveData<MallUserInfoBean>()
    val userInfo: LiveData<MallUserInfoBean>
        get() = userInfoData
    private val userInfoErrorData = MutableLiveData<String>()
    val userInfoError: LiveData<String>
        get() = userInfoErrorData
    /**
     * Set only after pageDataConfig.loadSuccess has received the same PageData in
     * fetchFavoritePage.
     */
    private val favoriteListData = MutableLiveData<PageData<MallFavoriteBean>>()
    val favoriteList: LiveData<PageData<MallFavoriteBean>>
        get() = favoriteListData
    private val favoriteListErrorData = MutableLiveData<String>()
    val favoriteListError: LiveData<String>
        get() = favoriteListErrorData
    /**
     * Carries the state argument passed to deleteItem, not an id, so it holds null whenever the
     * caller passes null.
     */
    private val deleteSuccessData = MutableLiveData<Int?>()
    val deleteSuccess: LiveData<Int?>
        get() = deleteSuccessData
    private val deleteErrorData = MutableLiveData<String>()
    val deleteError: LiveData<String>
        get() = deleteErrorData
    private val cartDetailData = MutableLiveData<MallDetailCartBean>()
    val cartDetail: LiveData<MallDetailCartBean>
        get() = cartDetailData
    private val cartDetailErrorData = MutableLiveData<String>()
    val cartDetailError: LiveData<String>
        get() = cartDetailErrorData
    private val addressListData = MutableLiveData<ArrayList<MallAddressBean>>()
    val addressList: LiveData<ArrayList<MallAddressBean>>
        get() = addressListData
    private val addressListErrorData = MutableLiveData<String>()
    val addressListError: LiveData<String>
        get() = addressListErrorData
    private val addressAddData = MutableLiveData<MallAddressBean>()
    val addressAdd: LiveData<MallAddressBean>
        get() = addressAddData
    private val addressAddErrorData = MutableLiveData<String>()
    val addressAddError: LiveData<String>
        get() = addressAddErrorData
    /**
     * Like infoUpdate, itemRemove, orderUpdate and returnDelete, this holds the id the caller
     * passed in. Those endpoints answer with an EmptyBean, so the id is the only way for an
     * observer to tell which entry succeeded.
     */
    private val itemCancelData = MutableLiveData<Long>()
    val itemCancel: LiveData<Long>
        get() = itemCancelData
    private val itemCancelErrorData = MutableLiveData<String>()
    val itemCancelError: LiveData<String>
        get() = itemCancelErrorData
    private val infoUpdateData = MutableLiveData<Long>()
    val infoUpdate: LiveData<Long>
        get() = infoUpdateData
    private val infoUpdateErrorData = MutableLiveData<String>()
    val infoUpdateError: LiveData<String>
        get() = infoUpdateErrorData
    private val invoicedListData = MutableLiveData<MallInVoiceListBean>()
    val invoicedList: LiveData<MallInVoiceListBean>
        get() = invoicedListData
    private val invoicedListErrorData = MutableLiveData<String>()
    val invoicedListError: LiveData<String>
        get() = invoicedListErrorData
    /**
     * Set only after pageDataConfig.loadSuccess has received the same PageData in fetchBillPage.
     */
    private val billListData = MutableLiveData<PageData<MallBillBean>>()
    val billList: LiveData<PageData<MallBillBean>>
        get() = billListData
    private val billListErrorData = MutableLiveData<String>()
    val billListError: LiveData<String>
        get() = billListErrorData
    private val billDetailData = MutableLiveData<MallBillDetailBean>()
    val billDetail: LiveData<MallBillDetailBean>
        get() = billDetailData
    private val billDetailErrorData = MutableLiveData<String>()
    val billDetailError: LiveData<String>
        get() = billDetailErrorData
    private val invoiceAddData = MutableLiveData<MallAddInvoiceBean>()
    val invoiceAdd: LiveData<MallAddInvoiceBean>
        get() = invoiceAddData
    private val invoiceAddErrorData = MutableLiveData<String>()
    val invoiceAddError: LiveData<String>
        get() = invoiceAddErrorData
    private val itemRemoveData = MutableLiveData<Long>()
    val itemRemove: LiveData<Long>
        get() = itemRemoveData
    private val itemRemoveErrorData = MutableLiveData<String>()
    val itemRemoveError: LiveData<String>
        get() = itemRemoveErrorData
    private val orderUpdateData = MutableLiveData<Long>()
    val orderUpdate: LiveData<Long>
        get() = orderUpdateData
    private val orderUpdateErrorData = MutableLiveData<String>()
    val orderUpdateError: LiveData<String>
        get() = orderUpdateErrorData
    private val commentSubmitData = MutableLiveData<CommentIdBean>()
    val commentSubmit: LiveData<CommentIdBean>
        get() = commentSubmitData
    private val commentSubmitErrorData = MutableLiveData<String>()
    val commentSubmitError: LiveData<String>
        get() = commentSubmitErrorData
    /**
     * Written by loadPageFlow for both fetchReturnPage and searchReturnPage, so the two share one
     * page stream and whichever response arrives last wins.
     */
    private val returnPageData = MutableLiveData<PageData<MallAfterMarketBean>>()
    val returnPage: LiveData<PageData<MallAfterMarketBean>>
        get() = returnPageData
    private val returnPageErrorData = MutableLiveData<String>()
    val returnPageError: LiveData<String>
        get() = returnPageErrorData
    private val afterSaleData = MutableLiveData<MallAfterMarketDetailBean>()
    val afterSale: LiveData<MallAfterMarketDetailBean>
        get() = afterSaleData
    private val afterSaleErrorData = MutableLiveData<String>()
    val afterSaleError: LiveData<String>
        get() = afterSaleErrorData
    private val returnDeleteData = MutableLiveData<Long>()
    val returnDelete: LiveData<Long>
        get() = returnDeleteData
    private val returnDeleteErrorData = MutableLiveData<String>()
    val returnDeleteError: LiveData<String>
        get() = returnDeleteErrorData
    private val jsonSubmitData = MutableLiveData<EmptyBean>()
    val jsonSubmit: LiveData<EmptyBean>
        get() = jsonSubmitData
    private val jsonSubmitErrorData = MutableLiveData<String>()
    val jsonSubmitError: LiveData<String>
        get() = jsonSubmitErrorData
    private val deliverCompanyData = MutableLiveData<ArrayList<DeliverCompany>>()
    val deliverCompany: LiveData<ArrayList<DeliverCompany>>
        get() = deliverCompanyData
    private val deliverCompanyErrorData = MutableLiveData<String>()
    val deliverCompanyError: LiveData<String>
        get() = deliverCompanyErrorData
    /**
     * Unlike most pairs, these invoicing and logistics holders are public and mutable. Their error
     * side stores the whole ResponseThrowable, possibly null, rather than its message, so
     * observers can read more than the text; any outside code can also set them.
     */
    val invoicingData = MutableLiveData<InvocingBean>()
    val invoicingErrorData = MutableLiveData<ResponseThrowable?>()
    val logisticsData = MutableLiveData<LogiticsDetailsBean>()
    val logisticsErrorData = MutableLiveData<ResponseThrowable?>()
    private val refundReasonData = MutableLiveData<List<RefundReasonBean>>()
    val refundReason: LiveData<List<RefundReasonBean>>
        get() = refundReasonData
    private val refundReasonErrorData = MutableLiveData<String>()
    val refundReasonError: LiveData<String>
        get() = refundReasonErrorData
    private val returnReasonData = MutableLiveData<List<ReturnReasonBean>>()
    val returnReason: LiveData<List<ReturnReasonBean>>
        get() = returnReasonData
    private val returnReasonErrorData = MutableLiveData<String>()
    val returnReasonError: LiveData<String>
        get() = returnReasonErrorData
    private val refundData = MutableLiveData<MallRequestRefund>()
    val refund: LiveData<MallRequestRefund>
        get() = refundData
    private val refundErrorData = MutableLiveData<String>()
    val refundError: LiveData<String>
        get() = refundErrorData
    private val returnSubmitData = MutableLiveData<MallRequestReturn>()
    val returnSubmit: LiveData<MallRequestReturn>
        get() = returnSubmitData
    private val returnSubmitErrorData = MutableLiveData<String>()
    val returnSubmitError: LiveData<String>
        get() = returnSubmitErrorData
    private val orderDetailData = MutableLiveData<OrderDetailBean>()
    val orderDetail: LiveData<OrderDetailBean>
        get() = orderDetailData
    private val orderDetailErrorData = MutableLiveData<String>()
    val orderDetailError: LiveData<String>
        get() = orderDetailErrorData
    /**
     * Declared var, so the holder itself can be replaced. fetchCommentInfo writes to whichever
     * instance the field points to when the callback runs, so observers attached to an earlier
     * instance would stop receiving its results.
     */
    var commentInfoData = MutableLiveData<CommendInfoBean>()
    var commentInfoErrorData = MutableLiveData<ResponseThrowable?>()
    /**
     * Filled only by fetchValvodexCoupon calls with state 0; state 1 goes to the used-list pair
     * below.
     */
    private val valvodexCouponListData = MutableLiveData<List<MallValvodexCouponBean>>()
    val valvodexCouponList: LiveData<List<MallValvodexCouponBean>>
        get() = valvodexCouponListData
    private val valvodexCouponListErrorData = MutableLiveData<String>()
    val valvodexCouponListError: LiveData<String>
        get() = valvodexCouponListErrorData
    private val valvodexCouponUsedListData = MutableLiveData<List<MallValvodexCouponBean>>()
    val valvodexCouponUsedList: LiveData<List<MallValvodexCouponBean>>
        get() = valvodexCouponUsedListData
    private val valvodexCouponUsedListErrorData = MutableLiveData<String>()
    val valvodexCouponUsedListError: LiveData<String>
        get() = valvodexCouponUsedListErrorData
    private val recommendData = MutableLiveData<MallRecommendBean>()
    val recommend: LiveData<MallRecommendBean>
        get() = recommendData
    private val recommendErrorData = MutableLiveData<String>()
    val recommendError: LiveData<String>
        get() = recommendErrorData
    private val returnListData = MutableLiveData<List<MallRequestReturnBean>>()
    val returnList: LiveData<List<MallRequestReturnBean>>
        get() = returnListData
    private val returnListErrorData = MutableLiveData<String>()
    val returnListError: LiveData<String>
        get() = returnListErrorData
    private val smartProductsData = MutableLiveData<MallSmartProducts>()
    val smartProducts: LiveData<MallSmartProducts>
        get() = smartProductsData
    private val smartProductsErrorData = MutableLiveData<String>()
    val smartProductsError: LiveData<String>
        get() = smartProductsErrorData
    private val spuData = MutableLiveData<ProductDetailSpuBean>()
    val spu: LiveData<ProductDetailSpuBean>
        get() = spuData
    private val spuErrorData = MutableLiveData<String>()
    val spuError: LiveData<String>
        get() = spuErrorData
    /**
     * Public mutable pairs like invoicingData. They hold activity results from fetchActivities and
     * the prize calculation from fetchCalcPrize, with the raw ResponseThrowable on failure.
     */
    val activitiesData = MutableLiveData<MallActivitiesHomeBean>()
    val activitiesErrorData = MutableLiveData<ResponseThrowable?>()

    val calcPrizeData = MutableLiveData<CalcPrizeDto>()
    val calcPrizeErrorData = MutableLiveData<ResponseThrowable?>()


    /**
     * Subscribes without choosing a scheduler, so onSuccess and onError run on whatever thread the
     * Flowable from service signals on. LiveData.value may only be set on the main thread, so that
     * Flowable has to deliver there. Most single-request methods below follow this same shape.
     */
    fun fetchUserInfo(){
        service?.getUserInfo()?.subscribe(
            object :RxSubscriber<MallUserInfoBean>(){
                override fun onSuccess(t: MallUserInfoBean) {
                    userInfoData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    userInfoErrorData.value = ex?.errorMsg ?:""
                }
            }
        )
    }

    /**
     * Sends the request bean unchanged and forwards the ResponseThrowable itself.
     * invoicingErrorData can therefore receive null when the failure carries no exception object.
     */
    fun fetchInvoicing(bean:InvocingReqBean){
        service?.requestInvoice(bean)?.subscribe(
            object :RxSubscriber<InvocingBean>(){
                override fun onSuccess(t: InvocingBean) {
                    invoicingData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    invoicingErrorData.value = ex
                }
            }
        )
    }

    /**
     * Requests service.deleteCartItems with the given sort list. When service is null, the cast to
     * a nullable Flowable yields null and the whole chain is skipped.
     */
    fun fetchInvoicedList(sort:ArrayList<Long>){
        (service?.deleteCartItems(sort) as Flowable<MallInVoiceListBean>?)?.subscribeOn(Schedulers.io())//发起请求在子线程
            ?.observeOn(Schedulers.computation())//从返回的流处理在计算线程
            ?.map{ result ->
                //sort by bill type
                result.content.run {
                    // Lists of zero or one entry are already ordered, so they skip sorting. sortBy
                    // sorts content in place and is stable: billHeaderType values 2, 1, 2 become
                    // 1, 2, 2, with the two type-2 entries kept in their original order. This
                    // requires content to be a MutableList, and the sort runs on the computation
                    // scheduler rather than the main thread.
                    if (size > 1) {
                        sortBy { it.billHeaderType }
                    }
                }
                // Returns the same object with its list reordered, so the invoicedList observer
                // receives the sorted content.
                result
            }?.observeOn(AndroidSchedulers.mainThread())//从返回的流处理在主线程
            ?.subscribe(object : RxSubscriber<MallInVoiceListBean>(){
                override fun onSuccess(t: MallInVoiceListBean) {
                    invoicedListData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    invoicedListErrorData.value = ex?.errorMsg ?:""
                }
            })
    }

    /**
     * Obtains logistics details through service.cancelOrder(orderId). On failure the raw
     * ResponseThrowable, not a message, goes to logisticsErrorData.
     */
    fun fetchLogistics(orderId: Long){
        service?.cancelOrder(orderId)?.subscribe(
            object : RxSubscriber<LogiticsDetailsBean>(){
                override fun onSuccess(t: LogiticsDetailsBean) {
                    logisticsData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    logisticsErrorData.value = ex
                }
            }
        )
    }

    /**
     * Loads the order detail through service.payOrder(orderId) into the orderDetail pair.
     */
    fun fetchOrderDetail(orderId:Long){
        service?.payOrder(orderId)?.subscribe(
            object :RxSubscriber<OrderDetailBean>(){
                override fun onSuccess(t: OrderDetailBean) {
                    orderDetailData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    orderDetailErrorData.value = ex?.errorMsg ?:""
                }
            }
        )
    }

    /**
     * Takes the recommendation bean from service.getGoodsSpec, replacing any earlier recommend
     * value.
     */
    fun fetchRecommend(){
        service?.getGoodsSpec()?.subscribe(
            object : RxSubscriber<MallRecommendBean>(){
                override fun onSuccess(t: MallRecommendBean) {
                    recommendData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    recommendErrorData.value = ex?.errorMsg ?:""
                }
            }
        )
    }

    /**
     * Posts the caller-built JSON string as is through service.getBrandInfo. Nothing here builds
     * or checks it, so the caller owns its format.
     */
    fun submitRefund(jsonString:String){
        service?.getBrandInfo(jsonString)
            ?.subscribe(
                object :RxSubscriber<MallRequestRefund>(){
                    override fun onSuccess(t: MallRequestRefund) {
                        refundData.value = t
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        refundErrorData.value = ex?.errorMsg ?:""
                    }
                }
            )
    }

    /**
     * Reads service.bannerList on every call and subscribes to it. Each successful result replaces
     * the whole refund-reason list.
     */
    fun fetchRefundReasons(){
        service?.bannerList?.subscribe(
            object :RxSubscriber<List<RefundReasonBean>>(){
                override fun onSuccess(t: List<RefundReasonBean>) {
                    refundReasonData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    refundReasonErrorData.value = ex?.errorMsg ?:""
                }
            }
        )
    }

    /**
     * The only method that composes bindToLifecycle. The subscription is disposed at the lifecycle
     * event RxLifecycle pairs with the provider's current state; for example, a call made in
     * onResume ends at onPause. After that, neither calcPrizeData nor calcPrizeErrorData is set.
     */
    fun fetchCalcPrize(lifecycleProvider: LifecycleProvider<*>,calcPrizeReqDto: CalcPrizeReqDto){
        (service?.calcPrize(calcPrizeReqDto) as Flowable<CalcPrizeDto>?)
            ?.compose(lifecycleProvider.bindToLifecycle())
            ?.subscribe(
                object :RxSubscriber<CalcPrizeDto>(){
                    override fun onSuccess(t: CalcPrizeDto) {
                        calcPrizeData.value = t
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        calcPrizeErrorData.value = ex
                    }
                }
            )
    }

    /**
     * Passes version and type straight to service.applyCoupon and forwards the raw
     * ResponseThrowable on failure.
     */
    fun fetchActivities(version:String,type:String){
        service?.applyCoupon(version,type)?.subscribe(
            object :RxSubscriber<MallActivitiesHomeBean>(){
                override fun onSuccess(t: MallActivitiesHomeBean) {
                    activitiesData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    activitiesErrorData.value = ex
                }

            }
        )
    }


    /**
     * Fetches product detail for the given spu id through service.getDepositRecord.
     */
    fun fetchSpu(spu:Int){
        service?.getDepositRecord(spu)?.subscribe(
            object : RxSubscriber<ProductDetailSpuBean>(){
                override fun onSuccess(t: ProductDetailSpuBean) {
                    spuData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    spuErrorData.value = ex?.errorMsg ?:""
                }
            }
        )
    }

    /**
     * Reads service.secKillList on each call and publishes the MallSmartProducts it emits.
     */
    fun fetchSmartProducts(){
        service?.secKillList?.subscribe(
            object : RxSubscriber<MallSmartProducts>(){
                override fun onSuccess(t: MallSmartProducts) {
                    smartProductsData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    smartProductsErrorData.value = ex?.errorMsg ?:""
                }
            }
        )
    }

    /**
     * Loads the return entries for one order through service.getGoodsComments(orderId), replacing
     * any earlier returnList value.
     */
    fun fetchReturnList(orderId:Long){
        service?.getGoodsComments(orderId)?.subscribe(
            object : RxSubscriber<List<MallRequestReturnBean>>(){
                override fun onSuccess(t: List<MallRequestReturnBean>) {
                    returnListData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    returnListErrorData.value = ex?.errorMsg ?:""
                }

            }
        )
    }

    /**
     * Fetches one after-sale application by applyId through service.getGiftCardInfo.
     */
    fun fetchAfterSaleDetail(applyId:Long){
        service?.getGiftCardInfo(applyId)?.subscribe(
            object :
                RxSubscriber<MallAfterMarketDetailBean>(){
                override fun onSuccess(t: MallAfterMarketDetailBean) {
                    afterSaleData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    afterSaleErrorData.value = ex?.errorMsg ?:""
                }
            }
        )
    }

    /**
     * Sends a caller-built JSON string through service.getSearchResult. The EmptyBean payload is
     * published only as a completion signal.
     */
    fun submitJson(jsonString:String){
        service?.getSearchResult(jsonString)
            ?.subscribe(object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    jsonSubmitData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    jsonSubmitErrorData.value = ex?.errorMsg ?:""
                }
            })
    }

    /**
     * paramMap and files are untyped and may be null; this method forwards them without checking,
     * together with orderId, reason and description.
     */
    fun submitReturn(orderId: Long, reason: String, description: String, paramMap: Map<*,*>?, files: List<*>?){
        service?.createGroupBuy(orderId, reason, description, paramMap, files)
            ?.subscribe(
                object : RxSubscriber<MallRequestReturn>(){
                    override fun onSuccess(t: MallRequestReturn) {
                        returnSubmitData.value = t
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        returnSubmitErrorData.value = ex?.errorMsg ?:""
                    }
                }
            )
    }

    /**
     * Reads service.pointsBalance and publishes the emitted list as return reasons.
     */
    fun fetchReturnReasons(){
        service?.pointsBalance?.subscribe(
            object : RxSubscriber<List<ReturnReasonBean>>(){
                override fun onSuccess(t: List<ReturnReasonBean>) {
                    returnReasonData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    returnReasonErrorData.value = ex?.errorMsg ?:""
                }

            }
        )

    }

    /**
     * Posts the address JSON through service.getTrackingInfo and publishes the address bean the
     * server returns, not the input.
     */
    fun addAddress(jsonString:String){
        service?.getTrackingInfo(jsonString)?.subscribe(
            object : RxSubscriber<MallAddressBean>() {
                override fun onSuccess(t: MallAddressBean) {
                    addressAddData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    addressAddErrorData.value = ex?.errorMsg ?:""
                }

            }
        )
    }

    /**
     * Calls service.addToCart with num, id and a fixed third argument of 0, which callers cannot
     * change through this method.
     */
    fun fetchCartDetail(num:Int,id:Long){
        service?.addToCart(num, id, 0)?.subscribe(
            object : RxSubscriber<MallDetailCartBean>() {
                override fun onSuccess(t: MallDetailCartBean) {
                    cartDetailData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    cartDetailErrorData.value = ex?.errorMsg ?:""
                }

            }
        )
    }

    fun fetchReturnPage(status:Int?,pageDataConfig: PageDataConfig){
        // A null status loads the page through validateCart. Any other value, including 0, goes as
        // a fourth argument to updateCartItems. Both results are cast to the same list type, so
        // they share loadPageFlow and publish to returnPage.
        val flow = if (status == null) {
            service?.validateCart(pageDataConfig.page,pageDataConfig.loadSize,pageDataConfig.sort) as Flowable<MallAfterMarketListBean>?
        } else {
            service?.updateCartItems(pageDataConfig.page,pageDataConfig.loadSize,pageDataConfig.sort,status) as Flowable<MallAfterMarketListBean>?
        }
        loadPageFlow(flow, pageDataConfig)
    }

    fun searchReturnPage(query:String?,pageDataConfig: PageDataConfig){
        // Same split as fetchReturnPage, keyed on query: null uses validateCart, and any non-null
        // string goes to submitAddressOrder.
        val flow = if (query == null) {
            service?.validateCart(pageDataConfig.page,pageDataConfig.loadSize,pageDataConfig.sort) as Flowable<MallAfterMarketListBean>?
        } else {
            service?.submitAddressOrder(pageDataConfig.page,pageDataConfig.loadSize,pageDataConfig.sort,query) as Flowable<MallAfterMarketListBean>?
        }
        loadPageFlow(flow, pageDataConfig)
    }

    /**
     * Posts invoice JSON through service.getGoodsReviewTags and publishes the MallAddInvoiceBean
     * from the response.
     */
    fun addInvoice(jsonString:String){
        service?.getGoodsReviewTags(jsonString)?.subscribe(
            object : RxSubscriber<MallAddInvoiceBean>(){
                override fun onSuccess(t: MallAddInvoiceBean) {
                    invoiceAddData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    invoiceAddErrorData.value = ex?.errorMsg ?:""
                }

            }
        )
    }

    /**
     * Reads service.recommendGoods on each call; the address list it emits replaces the previous
     * one.
     */
    fun fetchAddressList(){
        service?.recommendGoods?.subscribe(
            object : RxSubscriber<ArrayList<MallAddressBean>>(){
                override fun onSuccess(t: ArrayList<MallAddressBean>) {
                    addressListData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    addressListErrorData.value = ex?.errorMsg ?:""
                }
            }
        )
    }

    /**
     * Sends id and JSON through service.getOrderDetail. On success the id argument is published
     * instead of the empty response.
     */
    fun updateInfo(id:Long,jsonString:String){
        service?.getOrderDetail(id,jsonString)?.subscribe(
            object :RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    infoUpdateData.value = id
                }

                override fun onError(ex: ResponseThrowable?) {
                    infoUpdateErrorData.value = ex?.errorMsg ?:""
                }
            }
        )
    }

    fun fetchValvodexCoupon(state: Int?){
        // state!! throws NullPointerException synchronously to the caller when service is set and
        // state is null, before anything is subscribed. The final observeOn moves the callbacks to
        // the main thread, which the LiveData writes below require.
        service?.getReviewSummary(state!!)
            ?.subscribeOn(Schedulers.io())//发起请求在子线程
            ?.observeOn(Schedulers.computation())//从返回的流处理在计算线程
            ?.observeOn(AndroidSchedulers.mainThread())//从返回的流处理在主线程
            ?.subscribe(object : RxSubscriber<List<MallValvodexCouponBean>>(){
                override fun onSuccess(t: List<MallValvodexCouponBean>) {
                    // A state of 0 fills valvodexCouponList and a state of 1 fills
                    // valvodexCouponUsedList. Any other value drops the result without notifying any
                    // observer.
                    when(state) {
                        0 ->{
                            valvodexCouponListData.value = t
                        }
                        1 -> {
                            valvodexCouponUsedListData.value = t
                        }
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    // Errors follow the same routing as results: 0 goes to the coupon-list error
                    // and 1 to the used-list error, while any other state leaves both error
                    // holders unchanged.
                    when(state) {
                        0 ->{
                            valvodexCouponListErrorData.value = ex?.errorMsg ?:""
                        }
                        1 -> {
                            valvodexCouponUsedListErrorData.value = ex?.errorMsg ?:""
                        }
                    }
                }

            })
    }

    /**
     * Sends id and JSON through service.addToWishList and publishes the id on success.
     */
    fun updateOrder(id:Long,jsonString:String){
        service?.addToWishList(id, jsonString)?.subscribe(
            object :RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    orderUpdateData.value = id
                }

                override fun onError(ex: ResponseThrowable?) {
                    orderUpdateErrorData.value = ex?.errorMsg ?:""
                }
            }
        )
    }

    /**
     * Loads one bill detail by id through service.getGoodsDetail.
     */
    fun fetchBillDetail(id:Long){
        service?.getGoodsDetail(id)?.subscribe(
            object :RxSubscriber<MallBillDetailBean>() {
                override fun onSuccess(t: MallBillDetailBean) {
                    billDetailData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    billDetailErrorData.value = ex?.errorMsg ?:""
                }
            }
        )
    }

    /**
     * Calls service.getShippingInfo(id) and publishes that id to itemRemove on success.
     */
    fun removeItem(id:Long) {
        service?.getShippingInfo(id)?.subscribe(
            object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    itemRemoveData.value = id
                }

                override fun onError(ex: ResponseThrowable?) {
                    itemRemoveErrorData.value = ex?.errorMsg ?:""
                }
            }
        )
    }

    /**
     * imgList cannot be null but may be empty. All arguments are forwarded unchecked to
     * service.submitOrder, and the CommentIdBean from the response is published.
     */
    fun submitComment(content: String, orderId: Long, rating: Int, skuId: Long, imgList: List<*>) {
        service?.submitOrder(content, orderId, rating, skuId, imgList)?.subscribe(
            object : RxSubscriber<CommentIdBean>() {
                override fun onSuccess(t: CommentIdBean) {
                    commentSubmitData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    commentSubmitErrorData.value = ex?.errorMsg ?:""
                }

            }
        )
    }

    /**
     * Forwards the raw ResponseThrowable on failure, matching the public commentInfoErrorData
     * type.
     */
    fun fetchCommentInfo(commentId:Long){
        service?.getCommentInfo(commentId)?.subscribe(
            object : RxSubscriber<CommendInfoBean>(){
                override fun onSuccess(t: CommendInfoBean) {
                    commentInfoData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    commentInfoErrorData.value = ex
                }

            }
        )
    }

    /**
     * Calls service.getUserAddress(id) and publishes the id to itemCancel on success.
     */
    fun cancelItem(id:Long){
        service?.getUserAddress(id)?.subscribe(
            object : RxSubscriber<EmptyBean>() {
                override fun onSuccess(t: EmptyBean) {
                    itemCancelData.value = id
                }

                override fun onError(ex: ResponseThrowable?) {
                    itemCancelErrorData.value = ex?.errorMsg ?:""
                }

            }
        )
    }

    /**
     * pageDataConfig defaults to null for callers without a paged list; in that case only
     * returnDelete is updated.
     */
    fun deleteReturn(applyId:Long,pageDataConfig: PageDataConfig?=null){
        service?.getVoucherDetail(applyId)?.subscribe(
            object : RxSubscriber<EmptyBean>(){
                override fun onSuccess(t: EmptyBean) {
                    // onDelete runs before the LiveData write. Setting value on the main thread
                    // notifies active observers at once, so they run after onDelete has finished.
                    pageDataConfig?.onDelete()
                    returnDeleteData.value = applyId
                }

                override fun onError(ex: ResponseThrowable?) {
                    returnDeleteErrorData.value = ex?.errorMsg ?:""
                }

            }
        )
    }

    /**
     * Reads service.afterSaleList and publishes the emitted list as delivery companies.
     */
    fun fetchDeliverCompany(){
        service?.afterSaleList?.subscribe(
            object : RxSubscriber<ArrayList<DeliverCompany>>(){
                override fun onSuccess(t: ArrayList<DeliverCompany>) {
                    deliverCompanyData.value = t
                }

                override fun onError(ex: ResponseThrowable?) {
                    deliverCompanyErrorData.value = ex?.errorMsg ?:""
                }

            }
        )
    }

    /**
     * type is sent to updateCartCount and also decides whether the paging config hears of the
     * deletion. state is echoed back unchanged, null included, so observers can tell calls apart.
     */
    fun deleteItem(type:Int,id:Long,pageDataConfig: PageDataConfig?,state:Int?){
        service?.updateCartCount(type,id)?.subscribe(
            object : RxSubscriber<EmptyBean>(){
                override fun onSuccess(t: EmptyBean) {
                    // The LiveData is set before onDelete here, the reverse of deleteReturn.
                    // Observers notified synchronously therefore run before the paging config is
                    // told of the deletion.
                    deleteSuccessData.value = state
                    // Compared with the shared companion value, 1 unless changed: type 1 calls
                    // onDelete, and any other type, such as 2, leaves the config alone. A null
                    // pageDataConfig skips the call either way.
                    if (type == deleteCode){
                        pageDataConfig?.onDelete()
                    }
                }

                override fun onError(ex: ResponseThrowable?) {
                    deleteErrorData.value = ex?.errorMsg ?:""
                }

            }
        )
    }

    /**
     * Public, so fetchReturnPage and searchReturnPage can pass in either request. A null flow does
     * nothing, and pageDataConfig then gets neither loadSuccess nor loadFail.
     */
    fun loadPageFlow(flow:Flowable<MallAfterMarketListBean>?,pageDataConfig: PageDataConfig){
        // The request starts on the io scheduler and the mapping runs on computation. The PageData
        // receives currPage, pageSize, totalElements, totalPage and the count of items actually
        // returned; a page that holds 7 items passes 7 whatever loadSize was asked. Content is
        // copied with toMutableList, so the PageData's list is separate from the response's list.
        flow?.subscribeOn(Schedulers.io())//发起请求在子线程
            ?.observeOn(Schedulers.computation())//从返回的流处理在计算线程
            ?.map {returnList->
                PageData(returnList.currPage,returnList.pageSize,returnList.totalElements, returnList.content.size, returnList.totalPage, returnList.content.toMutableList(),pageDataConfig)
            }?.observeOn(AndroidSchedulers.mainThread())//从返回的流处理在主线程
            ?.subscribe(
                object : RxSubscriber<PageData<MallAfterMarketBean>>(){
                    override fun onSuccess(t: PageData<MallAfterMarketBean>) {
                        // loadSuccess runs before returnPage changes, so observers see a config
                        // that already knows about this page.
                        pageDataConfig.loadSuccess(t)
                        returnPageData.value = t
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        // loadFail likewise runs before the error message is published.
                        pageDataConfig.loadFail()
                        returnPageErrorData.value = ex?.errorMsg ?:""
                    }
                }
            )
    }

    /**
     * Same flow as loadPageFlow for favourites, built from service.checkoutCart. page, loadSize
     * and sort are read from the config when the call is made, so the config must already point at
     * the page to load.
     */
    fun fetchFavoritePage(pageDataConfig: PageDataConfig) {
        (service?.checkoutCart(pageDataConfig.page, pageDataConfig.loadSize, pageDataConfig.sort) as Flowable<MallFavoriteListBean>?)
            ?.subscribeOn(Schedulers.io())//发起请求在子线程
            ?.observeOn(Schedulers.computation())//从返回的流处理在计算线程
            ?.map { cartList ->
                PageData(
                    cartList.currPage,
                    cartList.pageSize,
                    cartList.totalElements,
                    cartList.content.size,
                    cartList.totalPage,
                    cartList.content.toMutableList(),
                    pageDataConfig
                )
            }?.observeOn(AndroidSchedulers.mainThread())//从返回的流处理在主线程
            ?.subscribe(
                object : RxSubscriber<PageData<MallFavoriteBean>>() {
                    override fun onSuccess(t: PageData<MallFavoriteBean>) {
                        pageDataConfig.loadSuccess(t)
                        favoriteListData.value = t
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        pageDataConfig.loadFail()
                        favoriteListErrorData.value = ex?.errorMsg ?:""
                    }
                }
            )
    }

    /**
     * Bill pages come from service.addCartItems, with the same mapping, thread hops and
     * loadSuccess or loadFail ordering as the favourite pages.
     */
    fun fetchBillPage(pageDataConfig: PageDataConfig) {
        (service?.addCartItems(pageDataConfig.page, pageDataConfig.loadSize, pageDataConfig.sort) as Flowable<MallBillListBean>?)
            ?.subscribeOn(Schedulers.io())//发起请求在子线程
            ?.observeOn(Schedulers.computation())//从返回的流处理在计算线程
            ?.map { result ->
                PageData(
                    result.currPage,
                    result.pageSize,
                    result.totalElements,
                    result.content.size,
                    result.totalPage,
                    result.content.toMutableList(),
                    pageDataConfig
                )
            }?.observeOn(AndroidSchedulers.mainThread())//从返回的流处理在主线程
            ?.subscribe(
                object : RxSubscriber<PageData<MallBillBean>>() {
                    override fun onSuccess(t: PageData<MallBillBean>) {
                        pageDataConfig.loadSuccess(t)
                        billListData.value = t
                    }

                    override fun onError(ex: ResponseThrowable?) {
                        pageDataConfig.loadFail()
                        billListErrorData.value = ex?.errorMsg ?:""
                    }
                }
            )
    }

    /**
     * deleteCode lives in the companion object and is a var, so one value is shared by every
     * MallRequest instance. Changing it alters, everywhere, which type makes deleteItem call
     * onDelete.
     */
    companion object{
        var deleteCode = 1
    }
}
