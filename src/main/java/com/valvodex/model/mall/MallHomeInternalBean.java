/*
 * Holds one block of the shop home page for a multi-type list adapter: getItemType turns
 * layoutType into the cell kind, and the nested types carry the block's entries (DataDTO, each
 * with optional SkuDto variants), its icons (IconDTO) and its flash-sale items
 * (MallHomeSecKillDto). Apart from getItemType, every type here is a plain holder with getters and
 * setters and no checks. Lists are stored and returned as given, not copied, so a caller that
 * changes a returned list changes the block. Boxed fields such as layoutType, skuId, the prices
 * and isApplet can be null, while int and boolean fields read 0 and false until set.
 */
package com.valvodex.model.mall;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One block of the shop's home page: its layout type, title, icons, pictures and "more" link,
 * its entries (currentIndex is the entry a tabbed block shows), and the data that some blocks
 * load on their own (a product search, the running flash sale).
 */
public class MallHomeInternalBean implements MultiItemEntity, Serializable {

    /**
     * Boxed, so a block without a layout type stays null rather than 0; read it through
     * getItemType when a plain int is needed.
     */
    private Integer layoutType;
    private String title;
    private List<IconDTO> icon;
    private String backgroundPic;
    private String bannerPic;
    /**
     * modelWidth and modelHeight are plain ints, so a block whose size was never set reads 0 for
     * both.
     */
    private int modelWidth;
    private int modelHeight;
    private String moreTitle;
    private String moreType;
    private String moreContent;
    private List<DataDTO> data;
    /**
     * Defaults to 0, the first entry; nothing here checks it against the size of data, so a reader
     * must bound it before indexing.
     */
    private int currentIndex;
    private List<String> tagIds;
    private String sort;
    private String by;
    /**
     * Held by reference. Java serialization throws NotSerializableException if a non-null field's
     * object is not Serializable, so these types must be Serializable for the block to serialize.
     */
    private MallCategoryFilterBean filterBean;
    private SecKillConfirmDto secKillConfirmDto;
    /**
     * Stays null until set; unlike data it holds MallHomeSecKillDto, whose prices are strings.
     */
    private List<MallHomeSecKillDto> secKillList;

    public Integer getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(Integer layoutType) {
        this.layoutType = layoutType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<IconDTO> getIcon() {
        return icon;
    }

    public void setIcon(List<IconDTO> icon) {
        this.icon = icon;
    }

    public String getBackgroundPic() {
        return backgroundPic;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.backgroundPic = backgroundPic;
    }

    public String getBannerPic() {
        return bannerPic;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public int getModelWidth() {
        return modelWidth;
    }

    public void setModelWidth(int modelWidth) {
        this.modelWidth = modelWidth;
    }

    public int getModelHeight() {
        return modelHeight;
    }

    public void setModelHeight(int modelHeight) {
        this.modelHeight = modelHeight;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }

    public String getMoreType() {
        return moreType;
    }

    public void setMoreType(String moreType) {
        this.moreType = moreType;
    }

    public String getMoreContent() {
        return moreContent;
    }

    public void setMoreContent(String moreContent) {
        this.moreContent = moreContent;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public List<String> getTagIds() {
        return tagIds;
    }

    public void setTagIds(List<String> tagIds) {
        this.tagIds = tagIds;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getBy() {
        return by;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public MallCategoryFilterBean getFilterBean() {
        return filterBean;
    }

    public void setFilterBean(MallCategoryFilterBean filterBean) {
        this.filterBean = filterBean;
    }

    public SecKillConfirmDto getSecKillConfirmDto() {
        return secKillConfirmDto;
    }

    public void setSecKillConfirmDto(SecKillConfirmDto secKillConfirmDto) {
        this.secKillConfirmDto = secKillConfirmDto;
    }

    public List<MallHomeSecKillDto> getSecKillList() {
        return secKillList;
    }

    public void setSecKillList(List<MallHomeSecKillDto> secKillList) {
        this.secKillList = secKillList;
    }

    /**
     * The cell of the home list is chosen by the layout type.
     */
    @Override
    public int getItemType() {
        // Unboxing a null Integer would throw, so a missing layout type becomes 0: layoutType 3
        // gives item type 3, and null gives 0.
        return layoutType == null ? 0 : layoutType;
    }

    /**
     * One entry of a block. Its prices are boxed Doubles, so unboxing a missing price into a
     * double throws NullPointerException; check for null first.
     */
    public static class DataDTO implements Serializable {

        private String pic;
        private String smallPic;
        private String bigPic;
        private String title;
        private String name;
        private String groupCode;
        /**
         * May be null. Compare skuIds with equals, not ==, because two equal Long values outside
         * the small cached range are different objects.
         */
        private Long skuId;
        private String type;
        private String content;
        /**
         * A Boolean has three states here: true, false and null. Its getter is named getIsApplet,
         * not isApplet.
         */
        private Boolean isApplet;
        private Double price;
        private Double originalPrice;
        /** Up to two short labels shown on the product tile. */
        private List<String> tagView;

        public List<String> getTagView() {
            return tagView;
        }

        public void setTagView(List<String> tagView) {
            this.tagView = tagView;
        }
        private Double discount;
        /**
         * The entry's variants, each with its own skuId, picture and price; null until set.
         */
        private List<SkuDto> skuList;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getSmallPic() {
            return smallPic;
        }

        public void setSmallPic(String smallPic) {
            this.smallPic = smallPic;
        }

        public String getBigPic() {
            return bigPic;
        }

        public void setBigPic(String bigPic) {
            this.bigPic = bigPic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public Long getSkuId() {
            return skuId;
        }

        public void setSkuId(Long skuId) {
            this.skuId = skuId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Boolean getIsApplet() {
            return isApplet;
        }

        public void setIsApplet(Boolean isApplet) {
            this.isApplet = isApplet;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public Double getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(Double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public Double getDiscount() {
            return discount;
        }

        public void setDiscount(Double discount) {
            this.discount = discount;
        }

        public List<SkuDto> getSkuList() {
            return skuList;
        }

        public void setSkuList(List<SkuDto> skuList) {
            this.skuList = skuList;
        }
    }

    public static class IconDTO implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One variant of an entry; price is a boxed Double and may be null, like the entry's own
     * prices.
     */
    public static class SkuDto implements Serializable {

        private Long skuId;
        private String pic;
        private Double price;

        public Long getSkuId() {
            return skuId;
        }

        public void setSkuId(Long skuId) {
            this.skuId = skuId;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }
    }

    /**
     * One flash-sale item. seckillPrice and price are strings, unlike the Double prices of
     * DataDTO, so any arithmetic on them needs parsing first.
     */
    public static class MallHomeSecKillDto implements Serializable {

        private Long id;
        private Long skuId;
        private String pic;
        private String name;
        private String subTitle;
        private String seckillPrice;
        private String price;
        /**
         * A primitive boolean that is false until set; its getter is getInTheSecondsKill rather
         * than isInTheSecondsKill.
         */
        private boolean inTheSecondsKill;
        private String orderId;
        /**
         * An int that reads 0 when never set.
         */
        private int seckillCount;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getSkuId() {
            return skuId;
        }

        public void setSkuId(Long skuId) {
            this.skuId = skuId;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getSeckillPrice() {
            return seckillPrice;
        }

        public void setSeckillPrice(String seckillPrice) {
            this.seckillPrice = seckillPrice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public boolean getInTheSecondsKill() {
            return inTheSecondsKill;
        }

        public void setInTheSecondsKill(boolean inTheSecondsKill) {
            this.inTheSecondsKill = inTheSecondsKill;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getSeckillCount() {
            return seckillCount;
        }

        public void setSeckillCount(int seckillCount) {
            this.seckillCount = seckillCount;
        }
    }
}
