/*
 * Small builders that change one part of a RequestCategoryJsonBean in place and return the same
 * bean, so calls can be chained. Each sort helper replaces the whole sorts list with a single
 * entry, so only the last one applied takes effect.
 */
package com.valvodex.mall.utils

import android.text.TextUtils
import com.valvodex.model.mall.RequestCategoryJsonBean

class CategoriesReqUtils{
    companion object{

        /**
         * Replaces any existing c3 list with a one-element list holding defProductId.
         */
        fun withProductId( requestJsonBean: RequestCategoryJsonBean, defProductId :Long ): RequestCategoryJsonBean {
            var c3 = java.util.ArrayList<Long?>()
            c3.add(0, defProductId)
            requestJsonBean.c3 = c3
            return requestJsonBean
        }

        fun withKeywords( requestJsonBean: RequestCategoryJsonBean, defSearchKeyWord :String? ): RequestCategoryJsonBean {
            requestJsonBean.keywords = defSearchKeyWord
            return requestJsonBean
        }

        /**
         * Sorts on "discountPrice", with mSortByPrice as the direction.
         */
        fun withPriceSort( requestJsonBean: RequestCategoryJsonBean, mSortByPrice :String ): RequestCategoryJsonBean {
            var sorts: java.util.ArrayList<RequestCategoryJsonBean.SortsDTO> = java.util.ArrayList()
            sorts.add(0, createSortDto("discountPrice", mSortByPrice))
            requestJsonBean.sorts = sorts
            return requestJsonBean
        }


        /**
         * Sorts on "sale" with no direction given.
         */
        fun withDefaultSales( requestJsonBean: RequestCategoryJsonBean): RequestCategoryJsonBean {
            var sorts: java.util.ArrayList<RequestCategoryJsonBean.SortsDTO> = java.util.ArrayList()
            sorts.add(0, createSortDto("sale", null))
            requestJsonBean.sorts = sorts
            return requestJsonBean
        }

        /**
         * by is left unset when sortBy is null or empty, so the DTO from withDefaultSales carries
         * only its name.
         */
        fun createSortDto(name :String?, sortBy:String? ): RequestCategoryJsonBean.SortsDTO {
            var sortDTO = RequestCategoryJsonBean.SortsDTO()
            if(!TextUtils.isEmpty(sortBy)) sortDTO.by = sortBy
            sortDTO.setName(name)
            return sortDTO
        }
    }
}
