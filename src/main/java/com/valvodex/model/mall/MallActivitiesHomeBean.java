/*
 * Holds an activity page as a tree of serializable holders: jsonData lists steps, each step's data
 * lists blocks, and each block's data lists entries, with seckill items and their confirm data
 * attached to blocks. Every field has a plain getter and setter, and setters store references as
 * given, so lists stay shared with whoever set them. Boxed fields read null when absent, while the
 * two primitive ints, sort and position, read 0. Nothing here validates colours, versions or
 * prices.
 */
package com.valvodex.model.mall;

import java.io.Serializable;
import java.util.List;

/**
 * A marketing activity's home page: its steps (the first carries the page colour, rules and tab
 * anchors), each holding the blocks shown in order and the entries each block links to. A block
 * knows its place among the anchors (position) and the activity version it was loaded for.
 */
public class MallActivitiesHomeBean implements Serializable {

    private String name;
    /**
     * May be null or empty, so code that reads the first step's page fields should check the size
     * before calling get(0).
     */
    private List<JsonDataDTO> jsonData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<JsonDataDTO> getJsonData() {
        return jsonData;
    }

    public void setJsonData(List<JsonDataDTO> jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * A step has its own layoutType and also a list of blocks, and each block has a separate
     * layoutType, so the two levels can differ.
     */
    public static class JsonDataDTO implements Serializable {

        private Integer layoutType;
        /**
         * Colours stay unparsed strings, and nothing here checks their format, so callers that
         * parse them must handle bad or null values.
         */
        private String bgColor;
        private String ruleTxt;
        private String anchorBgColor;
        /**
         * Step-level blur and focus colours exist alongside the per-anchor ones in AnchorDTO, and
         * this class does not decide which one takes precedence.
         */
        private String anchorBlurColors;
        private String anchorFocusColors;
        private List<AnchorDTO> anchor;
        /**
         * The field is named data both here and in BaseActivitiesDTO, but the element types
         * differ: this list holds blocks, and that one holds entries.
         */
        private List<BaseActivitiesDTO> data;

        public Integer getLayoutType() {
            return layoutType;
        }

        public void setLayoutType(Integer layoutType) {
            this.layoutType = layoutType;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getRuleTxt() {
            return ruleTxt;
        }

        public void setRuleTxt(String ruleTxt) {
            this.ruleTxt = ruleTxt;
        }

        public String getAnchorBgColor() {
            return anchorBgColor;
        }

        public void setAnchorBgColor(String anchorBgColor) {
            this.anchorBgColor = anchorBgColor;
        }

        public String getAnchorBlurColors() {
            return anchorBlurColors;
        }

        public void setAnchorBlurColors(String anchorBlurColors) {
            this.anchorBlurColors = anchorBlurColors;
        }

        public String getAnchorFocusColors() {
            return anchorFocusColors;
        }

        public void setAnchorFocusColors(String anchorFocusColors) {
            this.anchorFocusColors = anchorFocusColors;
        }

        public List<AnchorDTO> getAnchor() {
            return anchor;
        }

        public void setAnchor(List<AnchorDTO> anchor) {
            this.anchor = anchor;
        }

        public List<BaseActivitiesDTO> getData() {
            return data;
        }

        public void setData(List<BaseActivitiesDTO> data) {
            this.data = data;
        }

        public static class AnchorDTO implements Serializable {

            /**
             * A primitive int, so an anchor sent without a sort reads 0. Anchors with sorts 2,
             * absent and 1 therefore order as absent, 1, 2 when sorted ascending.
             */
            private int sort;
            private String label;
            private String anchorBlurColors;
            private String anchorFocusColors;

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getAnchorBlurColors() {
                return anchorBlurColors;
            }

            public void setAnchorBlurColors(String anchorBlurColors) {
                this.anchorBlurColors = anchorBlurColors;
            }

            public String getAnchorFocusColors() {
                return anchorFocusColors;
            }

            public void setAnchorFocusColors(String anchorFocusColors) {
                this.anchorFocusColors = anchorFocusColors;
            }
        }

        public static class BaseActivitiesDTO implements Serializable {

            /**
             * Boxed, so assigning a missing layoutType to an int throws NullPointerException;
             * compare with equals or check for null first.
             */
            private Integer layoutType;
            /**
             * Both sizes are boxed and may be null. Integer division truncates, so a height of 300
             * over a width of 750 gives 0; widening to double first gives 0.4.
             */
            private Integer modelWidth;
            private Integer modelHeight;
            private List<InternalActivitiesDTO> data;
            /**
             * Uses the seckill item type from MallHomeInternalBean, so changes to that class
             * change what this block carries.
             */
            private List<MallHomeInternalBean.MallHomeSecKillDto> secKillList;
            private SecKillConfirmDto secKillConfirmDto;
            /**
             * Defaults to 0 when never set, so a block that was never given a position reads the
             * same as one set to 0.
             */
            private int position;
            /**
             * A string, so ordering by it is textual: "10".compareTo("9") is negative, which puts
             * version 10 before 9.
             */
            private String activitiesVersion;

            public Integer getLayoutType() {
                return layoutType;
            }

            public void setLayoutType(Integer layoutType) {
                this.layoutType = layoutType;
            }

            public Integer getModelWidth() {
                return modelWidth;
            }

            public void setModelWidth(Integer modelWidth) {
                this.modelWidth = modelWidth;
            }

            public Integer getModelHeight() {
                return modelHeight;
            }

            public void setModelHeight(Integer modelHeight) {
                this.modelHeight = modelHeight;
            }

            public List<InternalActivitiesDTO> getData() {
                return data;
            }

            public void setData(List<InternalActivitiesDTO> data) {
                this.data = data;
            }

            public List<MallHomeInternalBean.MallHomeSecKillDto> getSecKillList() {
                return secKillList;
            }

            public void setSecKillList(List<MallHomeInternalBean.MallHomeSecKillDto> secKillList) {
                this.secKillList = secKillList;
            }

            public SecKillConfirmDto getSecKillConfirmDto() {
                return secKillConfirmDto;
            }

            public void setSecKillConfirmDto(SecKillConfirmDto secKillConfirmDto) {
                this.secKillConfirmDto = secKillConfirmDto;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public String getActivitiesVersion() {
                return activitiesVersion;
            }

            public void setActivitiesVersion(String activitiesVersion) {
                this.activitiesVersion = activitiesVersion;
            }

            public static class InternalActivitiesDTO implements Serializable {

                /**
                 * type and content are both free text, and nothing here ties a type value to what
                 * content must hold.
                 */
                private String type;
                private String content;
                private String title;
                /**
                 * skuId is null for entries that carry none, so unbox it only after a null check.
                 */
                private Long skuId;
                /**
                 * A Boolean with three states: if (getIsApplet()) throws when the value is null,
                 * while Boolean.TRUE.equals(getIsApplet()) treats null as false.
                 */
                private Boolean isApplet;
                private String pic;
                private String name;
                private String subTitle;
                /**
                 * Prices are boxed Doubles, null when absent, and binary floating point, so 0.1 +
                 * 0.2 shows as 0.30000000000000004 unless it is formatted.
                 */
                private Double price;
                private Double originalPrice;
                /** Up to two short labels shown on the product tile. */
                private List<String> tagView;

                /**
                 * Returns the stored list itself, which may be null. The setter accepts a list of
                 * any length, so the two-label limit has to be kept by whoever fills it.
                 */
                public List<String> getTagView() {
                    return tagView;
                }

                public void setTagView(List<String> tagView) {
                    this.tagView = tagView;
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

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public Long getSkuId() {
                    return skuId;
                }

                public void setSkuId(Long skuId) {
                    this.skuId = skuId;
                }

                /**
                 * The getter for the isApplet field is named getIsApplet, so bean introspection
                 * sees a property called isApplet.
                 */
                public Boolean getIsApplet() {
                    return isApplet;
                }

                public void setIsApplet(Boolean isApplet) {
                    this.isApplet = isApplet;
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
            }
        }
    }
}
