/*
 * Declares the Retrofit endpoints behind the mall screens: cart, pricing, orders and payment,
 * search, product detail and comments, coupons and flash sales, returns and refunds, addresses,
 * invoices, bills and points. Each method returns a Flowable wrapping HttpResponse, and the
 * request goes out through the RxJava call adapter when that Flowable is subscribed. Most methods
 * send the Domain-Name: mall_domain header, but some do not, including calculatePrize,
 * getCouponSkus, getBanners and the secKill calls. Some endpoints are declared more than once. For
 * example, getHome and getActivitiesHome both call api/wap/home, and the dictByNames endpoint is
 * parsed as a profile, protection or pay bean depending on which method is used.
 */
package com.base.baseus.api;

import com.base.baseus.model.EmptyBean;
import com.base.baseus.net.response.HttpResponse;
import com.valvodex.model.home.HomeAllBean;
import com.valvodex.model.mall.ActivePromotionDto;
import com.valvodex.model.mall.CalcPrizeDto;
import com.valvodex.model.mall.CommendInfoBean;
import com.valvodex.model.mall.CommentIdBean;
import com.valvodex.model.mall.DeliverCompany;
import com.valvodex.model.mall.DictByNamePayBean;
import com.valvodex.model.mall.DictByNameProfileBean;
import com.valvodex.model.mall.DictByNameProtectionBean;
import com.valvodex.model.mall.InvocingBean;
import com.valvodex.model.mall.LogiticsDetailsBean;
import com.valvodex.model.mall.MallActivitiesHomeBean;
import com.valvodex.model.mall.MallAddInvoiceBean;
import com.valvodex.model.mall.MallAddOrderBean;
import com.valvodex.model.mall.MallAddressBean;
import com.valvodex.model.mall.MallAfterMarketDetailBean;
import com.valvodex.model.mall.MallAfterMarketListBean;
import com.valvodex.model.mall.MallValvodexCouponBean;
import com.valvodex.model.mall.MallBillDetailBean;
import com.valvodex.model.mall.MallBillListBean;
import com.valvodex.model.mall.MallCartCalculateBean;
import com.valvodex.model.mall.MallCartListBean;
import com.valvodex.model.mall.MallCategoryBean;
import com.valvodex.model.mall.MallCategoryFilterBean;
import com.valvodex.model.mall.MallCouponGoodDto;
import com.valvodex.model.mall.MallCustomerServiceBean;
import com.valvodex.model.mall.MallDetailCartBean;
import com.valvodex.model.mall.MallFavoriteListBean;
import com.valvodex.model.mall.MallGiftCoupon;
import com.valvodex.model.mall.MallHomeBean;
import com.valvodex.model.mall.MallHomeInternalBean;
import com.valvodex.model.mall.MallInVoiceListBean;
import com.valvodex.model.mall.MallOrderListBean;
import com.valvodex.model.mall.MallPayType;
import com.valvodex.model.mall.MallPointDto;
import com.valvodex.model.mall.MallRecommendBean;
import com.valvodex.model.mall.MallRequestRefund;
import com.valvodex.model.mall.MallRequestReturn;
import com.valvodex.model.mall.MallRequestReturnBean;
import com.valvodex.model.mall.MallSmartProducts;
import com.valvodex.model.mall.MallUserInfoBean;
import com.valvodex.model.mall.OrderDetailBean;
import com.valvodex.model.mall.PreAddBean;
import com.valvodex.model.mall.ProductDetailBean;
import com.valvodex.model.mall.ProductDetailSpuBean;
import com.valvodex.model.mall.PromotionProductDetailDto;
import com.valvodex.model.mall.RefundReasonBean;
import com.valvodex.model.mall.ReturnReasonBean;
import com.valvodex.model.mall.SecKillConfirmDto;
import com.valvodex.model.mall.ShareInfoBean;
import com.valvodex.model.mall.SpuCommentListBean;
import com.valvodex.model.mall.WeChatBean;

import io.reactivex.rxjava3.core.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MallApi {

    /**
     * 发送留言回复状态为已读
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/gift/register/msgRead")
    Flowable<HttpResponse<EmptyBean>> markGiftMessageRead(@Body RequestBody body);

    /**
     * 加入购物车
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/cart")
    Flowable<HttpResponse<MallDetailCartBean>> addToCart(@Body RequestBody body);

    /**
     * 计算价格
     */
    @POST("/api/wap/order/calcPrize")
    Flowable<HttpResponse<CalcPrizeDto>> calculatePrize(@Body RequestBody body);

    /**
     * 获取礼物 优惠卷,优惠卷
     */
    @GET("api/wap/valvodexCoupon/sku/{skuId}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<List<MallGiftCoupon>>> getSkuGiftCoupons(@Path("skuId") long skuId);

    /**
     * 商品首页的[秒杀]
     */
    @GET("/api/wap/secKill/getPromotionProduct/{id}")
    Flowable<HttpResponse<List<MallHomeInternalBean.MallHomeSecKillDto>>> getSecKillProducts(@Path("id") long id);

    /**
     * 商品详情的秒杀活动
     */
    @GET("/api/wap/secKill/getPromotionProductDetail/{id}/{skuId}")
    Flowable<HttpResponse<PromotionProductDetailDto>> getSecKillProductDetail(@Path("id") long id, @Path("skuId") long skuId);

    /**
     * 秒杀进行中的活动
     */
    @GET("/api/wap/secKill/getActivePromotion")
    Flowable<HttpResponse<List<ActivePromotionDto>>> getActivePromotions();

    /**
     * 优惠卷申请
     */
    @GET("api/wap/couponapply/{id}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<EmptyBean>> getCouponApply(@Path("id") String id);

    /**
     * 秒杀确认信息
     */
    @GET("/api/wap/secKill/getRecentPromotion")
    Flowable<HttpResponse<SecKillConfirmDto>> getRecentPromotion();

    /**
     * 提交订单
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/order/add")
    Flowable<HttpResponse<MallAddOrderBean>> submitOrder(@Body RequestBody body);

    /**
     * 提交订单
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/order/add")
    Flowable<HttpResponse<MallAddOrderBean>> addOrder(@Body RequestBody body);

    /**
     * 支付信息获取
     */
    @GET("/api/wap/pay/sign/{orderId}/{payType}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<String>> getPaySign(@Path("orderId") Long orderId, @Path("payType") int payType);

    /**
     * 预下单
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/order/preAdd")
    Flowable<HttpResponse<PreAddBean>> preAddOrder(@Body RequestBody body);

    /**
     * 获取支付参数
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/pay")
    Flowable<HttpResponse<WeChatBean>> submitPayment(@Body RequestBody body);

    /**
     * 查询商品列表
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/search")
    Flowable<HttpResponse<MallCategoryFilterBean>> searchProducts(@Body RequestBody body);

    /**
     * 确认收货
     */
    @GET("/api/wap/order/receive/{orderId}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<EmptyBean>> receiveOrder(@Path("orderId") Long orderId);

    /**
     * 热门搜索
     */
    @GET("/api/search/hotSearch")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<List<String>>> getHotSearches();

    /**
     * 获取购物车商品数量
     */
    @GET("/api/wap/cart/num")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallDetailCartBean>> getCartCount();

    /**
     * 获取购物车商品列表
     */
    @GET("/api/wap/cart")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallCartListBean>> getCart();

    /**
     * 移除购物车
     */
    @HTTP(method = "DELETE", path = "/api/wap/cart", hasBody = true)
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<EmptyBean>> deleteCartItems(@Body RequestBody body);

    /**
     * 重新计算购物车价格
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/cart/calc")
    Flowable<HttpResponse<MallCartCalculateBean>> calculateCart(@Body RequestBody body);

    /**
     * 搜索优惠卷商品及推荐商品
     */
    @GET("/api/search/couponSku/{id}")
    Flowable<HttpResponse<List<MallCouponGoodDto>>> getCouponSkus(@Path("id") String id);

    /**
     * 获取商品分享信息
     */
    @GET("/api/wap/productDetail/shareInfo/{id}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<ShareInfoBean>> getShareInfo(@Path("id") long productId);

    /**
     * 查询商品多规则信息
     */
    @GET("/api/wap/productDetail/spu/{spuId}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<ProductDetailSpuBean>> getSpuDetail(@Path("spuId") int spuId);

    /**
     * 收藏商品
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/favorite/favorite/{fun}/{id}")
    Flowable<HttpResponse<EmptyBean>> updateFavorite(@Path("fun") int fun, @Path("id") Long spuIds);

    /**
     * 提交评论
     */
    @Headers("Domain-Name: mall_domain")
    @Multipart
    @POST("/api/wap/comment")
    Flowable<HttpResponse<CommentIdBean>> submitComment(@Part("content") String content, @Part("orderId") long orderId, @Part("rating") int rating, @Part("skuId") long skuId, @Part List<MultipartBody.Part> parts);

    /**
     * 获取商品的评论列表
     */
    @GET("/api/wap/comment/spuComment/{id}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<SpuCommentListBean>> getSpuComments(@Path("id") int id, @Query("page") int page, @Query("size") int size, @Query("sort") String orderBy);

    /**
     * 查询商品详情信息
     */
    @GET("/api/wap/productDetail/{id}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<ProductDetailBean>> getProductDetail(@Path("id") String skuId);

    /**
     * 获取评论的详情
     */
    @GET("api/wap/comment/info/{commentId}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<CommendInfoBean>> getCommentInfo(@Path("commentId") Long id);

    /**
     * 查询智能产品
     */
    @GET("/api/wap/smartProducts")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallSmartProducts>> getSmartProducts();

    /**
     * 查询商品推荐
     */
    @GET("/api/wap/recommend")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallRecommendBean>> getRecommendations();

    /**
     * 物流轨迹
     */
    @GET("/api/wap/order/getOrderTraces/{orderId}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<LogiticsDetailsBean>> getOrderTraces(@Path("orderId") Long id);

    /**
     * 获取隐私勾选条款等信息
     */
    @GET("/api/wap/dictByNames")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<DictByNameProfileBean>> getProfileDict(@Query("dictName") String param);

    /**
     * 申请 ValvodexCoupon
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/valvodexCoupon/apply")
    Flowable<HttpResponse<EmptyBean>> applyValvodexCoupon(@Body RequestBody body);

    /**
     * 获取售后保障信息
     */
    @GET("/api/wap/dictByNames")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<DictByNameProtectionBean>> getProtectionDict(@Query("dictName") String param);

    /**
     * 获取优惠卷列表
     */
    @GET("api/wap/valvodexCoupon")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<List<MallValvodexCouponBean>>> getValvodexCoupons(@Query("useState") int state);

    /**
     * 获取商城首页接口数据
     */
    @GET("api/wap/home")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallHomeBean>> getHome(@Query("version") String version, @Query("type") String type);

    /**
     * 获取商城首页接口数据
     */
    @GET("api/wap/home")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallActivitiesHomeBean>> getActivitiesHome(@Query("version") String version, @Query("type") String type);

    /**
     * 订单列表
     */
    @GET("/api/wap/order")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallOrderListBean>> getOrderListIntParams(@QueryMap Map<String, Integer> params);

    /**
     * 订单列表
     */
    @GET("/api/wap/order")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallOrderListBean>> getOrderListObjParams(@QueryMap Map<String, Object> params);

    /**
     * 我的收藏商品
     */
    @GET("/api/wap/favorite")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallFavoriteListBean>> getFavorites(@Query("page") int page, @Query("size") int size, @Query("sort") ArrayList<String> sort);


    /**
     * 退货理由
     */
    @GET("/api/wap/returnApply/returnGoodsReason")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<List<ReturnReasonBean>>> getReturnReasons();

    /**
     * 售后保障退款理由
     */
    @GET("api/wap/returnApply/refundReason")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<List<RefundReasonBean>>> getRefundReasons();

    /**
     * 订单可用的售后操作
     */
    @GET("/api/wap/returnApply/ops/{orderId}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<List<MallRequestReturnBean>>> getReturnApplyOps(@Path("orderId") long orderId);

    /**
     * 退货物流提交
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/returnApply/express")
    Flowable<HttpResponse<EmptyBean>> submitReturnExpress(@Body RequestBody body);

    /**
     * 退款提交
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/returnApply/refund")
    Flowable<HttpResponse<MallRequestRefund>> submitRefund(@Body RequestBody body);

    /**
     * 退货提交图片
     */
    @Headers("Domain-Name: mall_domain")
    @Multipart
    @POST("/api/wap/returnApply/returnGoods")
    Flowable<HttpResponse<MallRequestReturn>> submitReturnGoods(@Part("orderId") long orderId,
                                                                @Part("reason") String reason,
                                                                @Part("description") String description,
                                                                @PartMap Map<String, RequestBody> images,
                                                                @Part() List<MultipartBody.Part> parts
    );

    /**
     * 售后保障信息列表
     */
    @GET("/api/wap/returnApply")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallAfterMarketListBean>> getAfterMarketListByStatus(@Query("page") int page, @Query("size") int size, @Query("sort") ArrayList<String> sort, @Query("status") int status);


    /**
     * 售后保障信息列表
     */
    @GET("/api/wap/returnApply")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallAfterMarketListBean>> getAfterMarketListByQuery(@Query("page") int page, @Query("size") int size, @Query("sort") ArrayList<String> sort, @Query("query") String query);


    /**
     * 售后保障信息列表
     */
    @GET("/api/wap/returnApply")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallAfterMarketListBean>> getAfterMarketListPage(@Query("page") int page, @Query("size") int size, @Query("sort") ArrayList<String> sort);

    /**
     * 售后保障详情
     */
    @GET("/api/wap/returnApply/{returnApplyId}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallAfterMarketDetailBean>> getAfterMarketDetail(@Path("returnApplyId") long id);

    /**
     * 删除单个退换货单
     */
    @DELETE("api/wap/returnApply/{returnApplyId}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<EmptyBean>> deleteReturnApply(@Path("returnApplyId") Long id);

    /**
     * 删除单个退换货单
     */
    @DELETE("/api/wap/returnApply/{returnApplyId}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<EmptyBean>> cancelReturnApply(@Path("returnApplyId") long id);

    /**
     * 物流公司
     */
    @GET("/api/wap/returnApply/deliveryCompanys")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<ArrayList<DeliverCompany>>> getDeliveryCompanies();

    /**
     * 支付类型
     */
    @GET("/api/wap/dictByName")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<List<MallPayType>>> getPayTypes(@Query("dictName") String name, @Query("dictDetailNames") String detailName);

    /**
     * 支付类型
     */
    @GET("/api/wap/dictByName")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<List<MallPayType>>> getPayTypesSecondary(@Query("dictName") String name, @Query("dictDetailNames") String detailName);


    /**
     * 支付类型
     */
    @GET("/api/wap/dictByName")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<List<MallPayType>>> getPayTypesTertiary(@Query("dictName") String name, @Query("dictDetailNames") String detailName);

    /**
     * 支付类型
     */
    @GET("/api/wap/dictByName")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<List<MallPayType>>> getPayTypesQuaternary(@Query("dictName") String name, @Query("dictDetailNames") String detailName);


    /**
     * 获取支付类型
     */
    @GET("/api/wap/dictByNames")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<DictByNamePayBean>> getPayDict(@Query("dictName") String name);

    /**
     * 添加地址
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/receiveAddress")
    Flowable<HttpResponse<MallAddressBean>> addReceiveAddress(@Body RequestBody body);

    /**
     * 修改地址
     */
    @Headers("Domain-Name: mall_domain")
    @PUT("/api/wap/receiveAddress/{id}")
    Flowable<HttpResponse<EmptyBean>> updateReceiveAddress(@Path("id") long id, @Body RequestBody body);

    /**
     * 修改订单地址
     */
    @Headers("Domain-Name: mall_domain")
    @PUT("/api/wap/order/orderAddress/{orderId}")
    Flowable<HttpResponse<EmptyBean>> updateOrderAddress(@Path("orderId") String id, @Body RequestBody body);

    /**
     * 删除地址
     */
    @HTTP(method = "DELETE", path = "/api/wap/receiveAddress/{id}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<EmptyBean>> deleteReceiveAddress(@Path("id") Long id);


    /**
     * 查询地址列表
     */
    @GET("/api/wap/receiveAddress")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<ArrayList<MallAddressBean>>> getReceiveAddresses();

    /**
     * 获取我的信息
     */
    @GET("/api/wap/account/getInfo")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallUserInfoBean>> getUserInfo();

    /**
     * 获取我的积分信息
     */
    @GET("/api/wap/account/pointsV2")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallPointDto>> getPoints(@Query("page") int page, @Query("size") int size);


    /**
     * 发票信息
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/invoice")
    Flowable<HttpResponse<MallAddInvoiceBean>> addInvoice(@Body RequestBody body);


    /**
     * 发票信息
     */
    @Headers("Domain-Name: mall_domain")
    @PUT("/api/wap/invoice/{id}")
    Flowable<HttpResponse<EmptyBean>> updateInvoice(@Path("id") long id, @Body RequestBody body);

    /**
     * 发票信息
     */
    @HTTP(method = "DELETE", path = "/api/wap/invoice/{id}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<EmptyBean>> deleteInvoice(@Path("id") Long id);


    /**
     * 发票信息
     */
    @GET("/api/wap/invoice")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallInVoiceListBean>> getInvoices(@Query("sort") ArrayList<String> data);


    /**
     * 创建账单
     */
    @Headers("Domain-Name: mall_domain")
    @POST("/api/wap/bill")
    Flowable<HttpResponse<InvocingBean>> createBill(@Body RequestBody body);


    /**
     * 账单列表
     */
    @GET("/api/wap/bill")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallBillListBean>> getBills(@Query("page") int page, @Query("size") int size, @Query("sort") ArrayList<String> data);


    /**
     * 账单详情
     */
    @GET("/api/wap/bill/{id}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallBillDetailBean>> getBillDetail(@Path("id") long id);

    /**
     * 客服账号
     */
    @GET("/api/wap/im/account")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallCustomerServiceBean>> getCustomerServiceAccount();

    /**
     * 获取轮播图
     */
    @GET("/api/wap/getBanner")
    Flowable<HttpResponse<List<HomeAllBean.BannersDTO>>> getBanners(@Query("type") int terminal);

    /**
     * 顶层分类
     */
    @GET("/api/wap/category/index")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<MallCategoryBean>> category();

    /**
     * 取消订单
     */
    @GET("/api/wap/order/cancel/{orderId}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<EmptyBean>> cancelOrder(@Path("orderId") Long id);

    /**
     * 订单详情
     */
    @GET("/api/wap/order/{orderId}")
    @Headers("Domain-Name: mall_domain")
    Flowable<HttpResponse<OrderDetailBean>> getOrderDetail(@Path("orderId") Long id);
}
