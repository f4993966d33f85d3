/*
 * Models a three-level category tree as nested serializable holders. The root holds first-level
 * categories and two image URLs, each first-level category holds second-level children and banner
 * specials, and each child holds third-level entries with an id, name and icon. Setters keep the
 * given lists by reference. Every list and boxed id may be null, so code that walks down to a
 * third-level entry, such as getCategorys().get(0).getChild().get(0).getChild(), needs a check at
 * each of the three lists.
 */
package com.valvodex.model.mall;

import java.io.Serializable;
import java.util.List;

/**
 * The shop's category tree: first-level categories, each with its banner specials and its
 * second-level children, which hold the third-level categories that open a product list.
 */
public class MallCategoryBean implements Serializable {

    private List<CategorysDTO> categorys;
    /**
     * The two image URLs sit on the root and not on any category, so one pair serves the whole
     * tree.
     */
    private String leftImgUrl;
    private String rightImgUrl;

    public List<CategorysDTO> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<CategorysDTO> categorys) {
        this.categorys = categorys;
    }

    public String getLeftImgUrl() {
        return leftImgUrl;
    }

    public void setLeftImgUrl(String leftImgUrl) {
        this.leftImgUrl = leftImgUrl;
    }

    public String getRightImgUrl() {
        return rightImgUrl;
    }

    public void setRightImgUrl(String rightImgUrl) {
        this.rightImgUrl = rightImgUrl;
    }

    public static class CategorysDTO implements Serializable {

        private String name;
        /**
         * child and specials are separate lists, so a category can have specials with no children,
         * or children with no specials.
         */
        private List<ChildDTO> child;
        private List<SpecialsDTO> specials;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ChildDTO> getChild() {
            return child;
        }

        public void setChild(List<ChildDTO> child) {
            this.child = child;
        }

        public List<SpecialsDTO> getSpecials() {
            return specials;
        }

        public void setSpecials(List<SpecialsDTO> specials) {
            this.specials = specials;
        }

        public static class ChildDTO implements Serializable {

            /**
             * Ids are boxed Longs, so assigning a missing id to a long throws NullPointerException
             * on unboxing.
             */
            private Long id;
            private String name;
            /**
             * Reuses the name child one level down, but this list holds ChildInnerDTO, the last
             * level, which has no child list of its own.
             */
            private List<ChildInnerDTO> child;

            public Long getId() {
                return id;
            }

            public void setId(Long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public List<ChildInnerDTO> getChild() {
                return child;
            }

            public void setChild(List<ChildInnerDTO> child) {
                this.child = child;
            }

            public static class ChildInnerDTO implements Serializable {

                private Long id;
                private String name;
                private String icon;

                public Long getId() {
                    return id;
                }

                public void setId(Long id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }
            }
        }

        /**
         * Holds only a picture URL; a special carries no id or link here.
         */
        public static class SpecialsDTO implements Serializable {

            private String pic;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
