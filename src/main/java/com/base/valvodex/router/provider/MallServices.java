/*
 * Shop calls, exposed as an ARouter IProvider: goods, cart, orders and payment, flash sales,
 * coupons, invoices, wish list and reviews. Every method returns a raw Flowable, so callers cast
 * what is emitted. Order ids are a primitive long in some methods, a boxed Long in others and an
 * int elsewhere, so a caller may need to convert or unbox between calls.
 */
package com.base.valvodex.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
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

public interface MallServices extends IProvider {

    Flowable getOrderDetail(long orderId, String orderSn);

    Flowable getGoodsDetail(long goodsId);

    Flowable getCartList();

    /**
     * couponId is a boxed Long while cardId is a primitive long, so only couponId can be passed as
     * null. items is a raw List.
     */
    Flowable submitOrder(String addressId, long cardId, int type, Long couponId, List items);

    /**
     * skuId is a boxed Long placed between two ints, and selected is an int flag rather than a
     * boolean.
     */
    Flowable addToCart(int num,Long skuId,int selected);

    /**
     * data is a raw Map and token a raw List, so neither key, value nor element types are checked.
     */
    Flowable createGroupBuy(long address, String cardId, String account, Map data, List token);

    Flowable saveMallBags(MallBags mallBags);

    /**
     * Takes a raw ArrayList, whereas removeCartItems takes a CartDeleteRequestBean.
     */
    Flowable deleteCartItems(ArrayList items);

    Flowable getGoodsComments(long categoryId);

    Flowable getBrandInfo(String token);

    Flowable calcPrize(CalcPrizeReqDto targetSW);

    Flowable getSearchResult(String url);

    Flowable calcCartTotal(CartCalcReqBean ok);

    Flowable getSkuPrice(long cardId, long addressId);

    Flowable getHomeBanner();

    Flowable getRecommendGoods();

    /**
     * pageSize is a boxed Long and comes first. For example, getFlashSaleList(20L, 1) compiles but
     * getFlashSaleList(20, 1) does not, because an int does not box to Long.
     */
    Flowable getFlashSaleList(Long pageSize,int pageNum);

    Flowable getCategoryGoods(String categoryId);

    Flowable getWishList();

    Flowable addToWishList(long address, String signature);

    Flowable getOrderCount();

    Flowable getRefundInfo(Long orderId);

    Flowable getProductList(String mac,int firmwareVersion,int flag);

    Flowable getHotKeywords();

    Flowable applyCoupon(String md, String status);

    Flowable getShippingInfo(long blink);

    Flowable getOrderStatusList();

    Flowable getPointsBalance();

    Flowable getMemberLevel();

    Flowable getRankingList(int actionType,int tag);

    Flowable getInvoiceList();

    Flowable getSecKillProducts(long promotionId);

    Flowable confirmReceipt(Long orderId);

    Flowable getTrackingInfo(String signature);

    Flowable getPaymentMethods(int flag);

    Flowable cancelOrder(Long orderId);

    Flowable payOrder(Long blink);

    Flowable requestInvoice(InvocingReqBean resolution);

    Flowable searchGoods(String url);

    Flowable getCommentList(int key);

    Flowable getSecKillList();

    Flowable getReviewSummary(int type);

    Flowable getUserAddress(long token);

    /**
     * Uses the same int and Long types as getFlashSaleList but in reverse order, so the L suffix
     * belongs on the second argument here.
     */
    Flowable updateCartCount(int flag,Long pageSize);

    Flowable removeCartItems(CartDeleteRequestBean getGlobalConfigFail);

    Flowable previewOrder(OrderPreAddReqBean settings);

    Flowable getAfterSaleList();

    Flowable getDepositRecord(int minLength);

    Flowable getKeywordSuggest(String key);

    /**
     * updateCartItems, addCartItems, checkoutCart, validateCart and submitAddressOrder each take
     * ints plus a raw ArrayList. The compiler therefore checks neither the element types nor the
     * order of the ints.
     */
    Flowable updateCartItems(int orderId, int count,ArrayList items,int address);

    Flowable getStockStatus(int orderId, Long blink,int status);

    Flowable getBannerList();

    Flowable getGiftCardInfo(long keywords);

    Flowable getMyOrders();

    Flowable getCommentInfo(Long commentId);

    Flowable addCartItems(int token, int firmwareVersion,ArrayList items);

    Flowable getUserCoupons();

    Flowable submitAddressOrder(int orderId, int status,ArrayList config,String appid);

    Flowable getTopicList();

    /**
     * Three ints in a row, so any mix-up in their order still compiles.
     */
    Flowable getSignInStatus(int blink, int month,int blinkCount);

    Flowable getLogisticsDetail(Long secret);

    Flowable getSpecialOffers();

    Flowable getReturnGoods(Long orderId);

    Flowable checkoutCart(int blink, int flag,ArrayList config);

    Flowable saveAddress(String key, MallOrderReqAddrBean blink);

    Flowable createOrder(MallAddOrderReqBean signature);

    Flowable getActivePromotions();

    Flowable validateCart(int orderId, int status,ArrayList items);

    Flowable getRecentPromotion();
    Flowable getVoucherDetail(long secValue);
    Flowable payByWeChat(WeChatReqBean blink);
    Flowable createSecKillOrder(MallSecKillAddOrderReqBean timestamp);
    Flowable getSpuComments(int spuId, int page,int size);
    Flowable getGoodsSpec();
    Flowable getGoodsReviewTags(String number);
    Flowable category();
    Flowable getUserInfo();
}
