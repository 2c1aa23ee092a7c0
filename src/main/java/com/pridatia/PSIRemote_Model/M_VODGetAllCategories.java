package com.pridatia.PSIRemote_Model;

import java.util.List;

/**
 * Response of the VOD GetAllCategories request.
 */
public class M_VODGetAllCategories {

    /**
     * Capitalised like VodList and VodData in the other VOD responses. Null when absent.
     */
    private List<CategoryListBean> CategoryList;

    public List<CategoryListBean> getCategoryList() {
        return CategoryList;
    }

    public static class CategoryListBean {

        /**
         * A String: it is put as it is into the String map of the GetVodByCategoryId request.
         */
        private String category_id;
        private String category_name;
        private String category_cover;

        public String getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getCategory_cover() {
            return category_cover;
        }
    }
}
