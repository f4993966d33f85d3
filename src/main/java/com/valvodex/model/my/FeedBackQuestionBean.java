/*
 * Carries the feedback form's choices for reading only: each CategoriesBean holds its child
 * questions (ChildBean) and the product category ids it applies to (ProductCategoriesBean). No
 * type here has setters or constructors, so values come only from whatever fills the fields
 * directly. An unfilled list reads null and an unfilled id reads 0.
 */
package com.valvodex.model.my;

import java.util.List;

/**
 * Feedback form parameters: question categories, each limited to some product categories and
 * holding the concrete questions.
 */
public class FeedBackQuestionBean {

    private List<CategoriesBean> categories;

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public static class CategoriesBean {

        private int id;
        private String name;
        private List<ChildBean> child;
        private List<ProductCategoriesBean> productCategories;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public List<ProductCategoriesBean> getProductCategories() {
            return productCategories;
        }

        public static class ChildBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class ProductCategoriesBean {

            /**
             * Only the product category's id is kept, not its name.
             */
            private int categoryId;

            public int getCategoryId() {
                return categoryId;
            }
        }
    }
}
