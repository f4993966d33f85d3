/*
 * Implements MallServices as an ARouter provider: every method gets a MallApi from NetWorkManager,
 * calls exactly one endpoint and composes the returned Flowable with a new DefaultTransformer.
 * Arguments are passed straight through, serialized by GsonUtils.toJson and wrapped by
 * ParamsUtils.toJsonBody, packed into a map or JSON string by a ParamsUtils helper, or replaced by
 * fixed strings. The class keeps no fields, so the methods share no state and need no call order.
 * To know which request a method sends, read the MallApi call it makes rather than its own name.
 */
package com.base.valvodex.router.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.baseus.api.MallApi;
import com.base.valvodex.net.RetrofitPostUtils;
import com.base.baseus.net.http.NetWorkManager;
import com.base.baseus.net.transformer.DefaultTransformer;
import com.base.valvodex.router.provider.MallServices;
import com.base.baseus.utils.GsonUtils;
import com.valvodex.model.mall.MallBags;
import com.valvodex.model.mall.OrderPreAddReqBean;
import com.valvodex.model.mall.request.CalcPrizeReqDto;
import com.valvodex.model.mall.request.CartCalcReqBean;
import com.valvodex.model.mall.request.CartDeleteRequestBean;
import com.valvodex.model.mall.request.InvocingReqBean;
import com.valvodex.model.mall.request.MallAddOrderReqBean;
import com.valvodex.model.mall.request.MallOrderReqAddrBean;
import com.valvodex.model.mall.request.MallSecKillAddOrderReqBean;
import com.valvodex.model.mall.request.WeChatReqBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/provider/services/MallServices", name = "商城接口")
public class MallImpl implements MallServices {

    /**
     * Nothing to set up: the class has no fields, and each method asks NetWorkManager for the API
     * again when it is called.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public Flowable getBannerList() {
        // Requests MallApi.getRefundReasons; no caller input goes into the request.
        return NetWorkManager.getInstance().builder(MallApi.class).getRefundReasons().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getRecentPromotion() {
        return NetWorkManager.getInstance().builder(MallApi.class).getRecentPromotion().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getProductList(String query, int page, int size) {
        // ParamsUtils.searchPageParams packs the three arguments into an insertion-ordered map, so
        // ("phone", 1, 20) gives {query=phone, page=1, size=20}; getOrderListObjParams receives
        // this as a Map, not as a JSON body.
        return NetWorkManager.getInstance().builder(MallApi.class).getOrderListObjParams(ParamsUtils.searchPageParams(query, page, size)).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getKeywordSuggest(String couponId) {
        // couponId is forwarded unchanged to getCouponSkus.
        return NetWorkManager.getInstance().builder(MallApi.class).getCouponSkus(couponId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getSearchResult(String infoJson) {
        // infoJson must already be JSON text, because toJsonBody only wraps the string in a UTF-8
        // application/json RequestBody and does not check it.
        return NetWorkManager.getInstance().builder(MallApi.class).submitReturnExpress(ParamsUtils.toJsonBody(infoJson)).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable applyCoupon(String firstCategoryTitle, String firstCategoryId) {
        // Both strings go to getActivitiesHome in the order they are given.
        return NetWorkManager.getInstance().builder(MallApi.class).getActivitiesHome(firstCategoryTitle,firstCategoryId).compose(new DefaultTransformer<>());
    }

    public Flowable getCouponApply(String date) {
        return NetWorkManager.getInstance().builder(MallApi.class).getCouponApply(date).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable saveMallBags(MallBags mallBags) {
        // GsonUtils.toJson turns the MallBags object into JSON text, and that text is wrapped as
        // the body of applyValvodexCoupon.
        return NetWorkManager.getInstance().builder(MallApi.class).applyValvodexCoupon(ParamsUtils.toJsonBody(GsonUtils.toJson(mallBags))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getCategoryGoods(String goodsId) {
        // The goodsId string itself becomes the searchProducts body text; no quoting or enclosing
        // object is added.
        return NetWorkManager.getInstance().builder(MallApi.class).searchProducts(ParamsUtils.toJsonBody(goodsId)).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable createGroupBuy(long orderId, String revoker, String reason, Map formData, List partList) {
        // All five arguments, including the raw Map and List, reach submitReturnGoods unchanged
        // and in the same order.
        return NetWorkManager.getInstance().builder(MallApi.class).submitReturnGoods(orderId, revoker, reason, formData, partList).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable searchGoods(String keyword) {
        return NetWorkManager.getInstance().builder(MallApi.class).getProductDetail(keyword).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getGoodsComments(long orderSn) {
        return NetWorkManager.getInstance().builder(MallApi.class).getReturnApplyOps(orderSn).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable category() {
        return NetWorkManager.getInstance().builder(MallApi.class).category().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getGoodsReviewTags(String id) {
        // id becomes the addInvoice body text exactly as given, with no quoting or object wrapper.
        return NetWorkManager.getInstance().builder(MallApi.class).addInvoice(ParamsUtils.toJsonBody(id)).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getHotKeywords() {
        // The dictionary key is fixed, so every call requests the same getProtectionDict entry.
        return NetWorkManager.getInstance().builder(MallApi.class).getProtectionDict("service_guarantee_description").compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getReviewSummary(int type) {
        return NetWorkManager.getInstance().builder(MallApi.class).getValvodexCoupons(type).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getCommentList(int type) {
        // The body is built by string concatenation, so type 5 gives {"msgId":5}; because type is
        // an int, the result is always a JSON object with a numeric msgId.
        return NetWorkManager.getInstance().builder(MallApi.class).markGiftMessageRead(ParamsUtils.toJsonBody("{\"msgId\":"+type+"}")).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getMyOrders() {
        return NetWorkManager.getInstance().builder(MallApi.class).getCartCount().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getOrderCount() {
        // Both arguments are fixed strings, so every call requests the same getPayTypesTertiary
        // entry.
        return NetWorkManager.getInstance().builder(MallApi.class).getPayTypesTertiary("mall_setting", "cart_recommd_title").compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getOrderStatusList() {
        // Both arguments are fixed strings, so every call requests the same getPayTypesSecondary
        // entry.
        return NetWorkManager.getInstance().builder(MallApi.class).getPayTypesSecondary("valvodex_mall_card", "sec_kill_rule").compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getLogisticsDetail(Long id) {
        // id is a boxed Long that is passed to cancelOrder without a null check.
        return NetWorkManager.getInstance().builder(MallApi.class).cancelOrder(id).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getOrderDetail(long orderId, String prizePlantId) {
        // orderId is passed as it is, while prizePlantId is wrapped by toJsonBody and sent as the
        // body of updateReceiveAddress.
        return NetWorkManager.getInstance().builder(MallApi.class).updateReceiveAddress(orderId, ParamsUtils.toJsonBody(prizePlantId)).compose(new DefaultTransformer<>());
    }



    @Override
    public Flowable getActivePromotions() {
        return NetWorkManager.getInstance().builder(MallApi.class).getActivePromotions().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getPointsBalance() {
        return NetWorkManager.getInstance().builder(MallApi.class).getReturnReasons().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getUserCoupons() {
        // Both arguments to getHome are fixed strings, so the caller supplies nothing.
        return NetWorkManager.getInstance().builder(MallApi.class).getHome("2.2.0", "100").compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable deleteCartItems(ArrayList orderIds) {
        // The untyped ArrayList is handed to getInvoices as it is.
        return NetWorkManager.getInstance().builder(MallApi.class).getInvoices(orderIds).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getPaymentMethods(int orderId) {
        return NetWorkManager.getInstance().builder(MallApi.class).getBanners(orderId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getMemberLevel() {
        // The fixed key decides which getProfileDict entry is requested.
        return NetWorkManager.getInstance().builder(MallApi.class).getProfileDict("default_account_info").compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getUserInfo() {
        return NetWorkManager.getInstance().builder(MallApi.class).getUserInfo().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable cancelOrder(Long orderId) {
        return NetWorkManager.getInstance().builder(MallApi.class).getOrderTraces(orderId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable previewOrder(OrderPreAddReqBean orderPreAddReqBean) {
        // The OrderPreAddReqBean is serialized with GsonUtils and sent as the preAddOrder body.
        return NetWorkManager.getInstance().builder(MallApi.class).preAddOrder(ParamsUtils.toJsonBody(GsonUtils.toJson(orderPreAddReqBean))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getCommentInfo(Long commentId) {
        return NetWorkManager.getInstance().builder(MallApi.class).getCommentInfo(commentId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable payOrder(Long orderId) {
        return NetWorkManager.getInstance().builder(MallApi.class).getOrderDetail(orderId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable confirmReceipt(Long orderId) {
        return NetWorkManager.getInstance().builder(MallApi.class).getSkuGiftCoupons(orderId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getReturnGoods(Long orderId) {
        return NetWorkManager.getInstance().builder(MallApi.class).deleteReturnApply(orderId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getRefundInfo(Long orderId) {
        return NetWorkManager.getInstance().builder(MallApi.class).receiveOrder(orderId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getHomeBanner() {
        // The fixed key decides which getPayDict entry is requested.
        return NetWorkManager.getInstance().builder(MallApi.class).getPayDict("mall_pay_types").compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getRecommendGoods() {
        return NetWorkManager.getInstance().builder(MallApi.class).getReceiveAddresses().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getFlashSaleList(Long time, int type) {
        // time and type are forwarded to getPaySign unchanged.
        return NetWorkManager.getInstance().builder(MallApi.class).getPaySign(time, type).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getSecKillList() {
        return NetWorkManager.getInstance().builder(MallApi.class).getSmartProducts().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getSpuComments(int spuId, int page, int size) {
        // The sort string "id,desc" is fixed.
        return NetWorkManager.getInstance().builder(MallApi.class).getSpuComments(spuId,page,size,"id,desc").compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getSkuPrice(long id, long sessionId) {
        return NetWorkManager.getInstance().builder(MallApi.class).getSecKillProductDetail(id, sessionId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getWishList() {
        return NetWorkManager.getInstance().builder(MallApi.class).getCart().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable addToWishList(long goodsId, String goodsNum) {
        // goodsId is passed as it is, and goodsNum is wrapped verbatim as the updateInvoice body
        // text.
        return NetWorkManager.getInstance().builder(MallApi.class).updateInvoice(goodsId, ParamsUtils.toJsonBody(goodsNum)).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getSecKillProducts(long promotionId) {
        return NetWorkManager.getInstance().builder(MallApi.class).getSecKillProducts(promotionId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable updateCartCount(int cartId, Long count) {
        // cartId and count go to updateFavorite; count is a boxed Long and is not null-checked
        // here.
        return NetWorkManager.getInstance().builder(MallApi.class).updateFavorite(cartId, count).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable updateCartItems(int page, int codeType, ArrayList idList, int returnType) {
        // All four values are forwarded by position to getAfterMarketListByStatus.
        return NetWorkManager.getInstance().builder(MallApi.class).getAfterMarketListByStatus(page, codeType, idList, returnType).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getStockStatus(int page, Long codeType, int returnType) {
        // cartTotalNumJson puts page under totalNum, codeType under skuId and returnType under
        // selected, so (2, 7L, 1) sends {"totalNum":2,"skuId":7,"selected":1} to addToCart.
        return NetWorkManager.getInstance().builder(MallApi.class).addToCart(ParamsUtils.toJsonBody(ParamsUtils.cartTotalNumJson(page, codeType, returnType))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getSpecialOffers() {
        return NetWorkManager.getInstance().builder(MallApi.class).getHotSearches().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getTopicList() {
        return NetWorkManager.getInstance().builder(MallApi.class).getCustomerServiceAccount().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getCartList() {
        // Both arguments are fixed strings passed to getPayTypesQuaternary.
        return NetWorkManager.getInstance().builder(MallApi.class).getPayTypesQuaternary("seckill_order", "order").compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable submitOrder(String prizePlantId, long cancelOrder, int name, Long zipCode, List images) {
        // The image list is converted first by RetrofitPostUtils.getImg; the other four arguments
        // go to submitComment in their declared order.
        return NetWorkManager.getInstance().builder(MallApi.class).submitComment(prizePlantId, cancelOrder, name, zipCode, RetrofitPostUtils.getImg(images)).compose(new DefaultTransformer<>());
    }

    public Flowable getShareInfo(long goodsId) {
        return NetWorkManager.getInstance().builder(MallApi.class).getShareInfo(goodsId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getGoodsSpec() {
        return NetWorkManager.getInstance().builder(MallApi.class).getRecommendations().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getTrackingInfo(String infoJson) {
        // infoJson is wrapped verbatim as the addReceiveAddress body, so it must already be JSON
        // text.
        return NetWorkManager.getInstance().builder(MallApi.class).addReceiveAddress(ParamsUtils.toJsonBody(infoJson)).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getBrandInfo(String json) {
        // json is wrapped verbatim as the submitRefund body.
        return NetWorkManager.getInstance().builder(MallApi.class).submitRefund(ParamsUtils.toJsonBody(json)).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getVoucherDetail(long orderId) {
        return NetWorkManager.getInstance().builder(MallApi.class).cancelReturnApply(orderId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getShippingInfo(long shippingId) {
        return NetWorkManager.getInstance().builder(MallApi.class).deleteInvoice(shippingId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getAfterSaleList() {
        return NetWorkManager.getInstance().builder(MallApi.class).getDeliveryCompanies().compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getGiftCardInfo(long receiverInfo) {
        return NetWorkManager.getInstance().builder(MallApi.class).getAfterMarketDetail(receiverInfo).compose(new DefaultTransformer<>());
    }

    /**
     * Uses the same addToCart endpoint as getStockStatus, but its body is built by cartNumJson,
     * whose first key is num instead of totalNum.
     */
    @Override
    public Flowable addToCart(int num, Long skuId, int selected) {
        // For example (3, 10L, 1) gives {"num":3,"skuId":10,"selected":1}.
        return NetWorkManager.getInstance().builder(MallApi.class).addToCart(ParamsUtils.toJsonBody(ParamsUtils.cartNumJson(num, skuId, selected))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getUserAddress(long receiverId) {
        return NetWorkManager.getInstance().builder(MallApi.class).deleteReceiveAddress(receiverId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getInvoiceList() {
        // Both arguments are fixed strings passed to getPayTypes.
        return NetWorkManager.getInstance().builder(MallApi.class).getPayTypes("mall_setting", "order_shipping_tips").compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable requestInvoice(InvocingReqBean invocingReqBean) {
        // The InvocingReqBean is serialized with GsonUtils and sent as the createBill body.
        return NetWorkManager.getInstance().builder(MallApi.class).createBill(ParamsUtils.toJsonBody(GsonUtils.toJson(invocingReqBean))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable submitAddressOrder(int page, int codeType, ArrayList idList, String returnType) {
        // Here returnType is a String, unlike in updateCartItems, and all four values go to
        // getAfterMarketListByQuery by position.
        return NetWorkManager.getInstance().builder(MallApi.class).getAfterMarketListByQuery(page, codeType, idList, returnType).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getSignInStatus(int page, int codeType, int returnType) {
        // orderPageParams reads its first argument as status, so page fills status, codeType fills
        // page and returnType fills size; a first argument of 0 leaves status out, so (0, 1, 10)
        // gives {page=1, size=10}.
        return NetWorkManager.getInstance().builder(MallApi.class).getOrderListIntParams(ParamsUtils.orderPageParams(page, codeType, returnType)).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getGoodsDetail(long orderId) {
        return NetWorkManager.getInstance().builder(MallApi.class).getBillDetail(orderId).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable validateCart(int page, int codeType, ArrayList idList) {
        // page, codeType and idList go to getAfterMarketListPage by position.
        return NetWorkManager.getInstance().builder(MallApi.class).getAfterMarketListPage(page, codeType, idList).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable payByWeChat(WeChatReqBean submit) {
        // The WeChatReqBean is serialized with GsonUtils and sent as the submitPayment body.
        return NetWorkManager.getInstance().builder(MallApi.class).submitPayment(ParamsUtils.toJsonBody(GsonUtils.toJson(submit))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable saveAddress(String addressId, MallOrderReqAddrBean receiverInfo) {
        // addressId is passed as it is, and receiverInfo is serialized into the JSON body of
        // updateOrderAddress.
        return NetWorkManager.getInstance().builder(MallApi.class).updateOrderAddress(addressId, ParamsUtils.toJsonBody(GsonUtils.toJson(receiverInfo))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable checkoutCart(int ableCoupon, int availableCoupon, ArrayList notAbleCoupon) {
        // The three values go to getFavorites in the order they are given.
        return NetWorkManager.getInstance().builder(MallApi.class).getFavorites(ableCoupon, availableCoupon, notAbleCoupon).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable calcPrize(CalcPrizeReqDto reqDto) {
        // The CalcPrizeReqDto is serialized and sent as the calculatePrize body.
        return NetWorkManager.getInstance().builder(MallApi.class).calculatePrize(ParamsUtils.toJsonBody(GsonUtils.toJson(reqDto))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable addCartItems(int page, int repuType, ArrayList idList) {
        // page, repuType and idList are forwarded to getBills by position.
        return NetWorkManager.getInstance().builder(MallApi.class).getBills(page, repuType, idList).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable removeCartItems(CartDeleteRequestBean cartDelete) {
        // The CartDeleteRequestBean is serialized and sent as the deleteCartItems body.
        return NetWorkManager.getInstance().builder(MallApi.class).deleteCartItems(ParamsUtils.toJsonBody(GsonUtils.toJson(cartDelete))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable calcCartTotal(CartCalcReqBean cartCalcReqBean) {
        // The CartCalcReqBean is serialized and sent as the calculateCart body.
        return NetWorkManager.getInstance().builder(MallApi.class).calculateCart(ParamsUtils.toJsonBody(GsonUtils.toJson(cartCalcReqBean))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable createOrder(MallAddOrderReqBean submit) {
        // The MallAddOrderReqBean is serialized and sent through submitOrder.
        return NetWorkManager.getInstance().builder(MallApi.class).submitOrder(ParamsUtils.toJsonBody(GsonUtils.toJson(submit))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable createSecKillOrder(MallSecKillAddOrderReqBean submit) {
        // The seckill bean goes to addOrder, a different endpoint from the submitOrder used by
        // createOrder.
        return NetWorkManager.getInstance().builder(MallApi.class).addOrder(ParamsUtils.toJsonBody(GsonUtils.toJson(submit))).compose(new DefaultTransformer<>());
    }

    @Override
    public Flowable getDepositRecord(int page) {
        // page is the only value passed to getSpuDetail.
        return NetWorkManager.getInstance().builder(MallApi.class).getSpuDetail(page).compose(new DefaultTransformer<>());
    }


    @Override
    public Flowable getRankingList(int page, int size) {
        // page and size are forwarded to getPoints in that order.
        return NetWorkManager.getInstance().builder(MallApi.class).getPoints(page, size).compose(new DefaultTransformer<>());
    }

}
