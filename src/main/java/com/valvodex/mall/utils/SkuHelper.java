/*
 * Works out which attribute values can still be picked, given the values already picked. For each
 * attribute it tries every value not yet picked. It forms the key that value would make with the
 * current picks, joining values by ';' in attribute index order. It keeps the value only if skuMap
 * holds that key. Surviving values go into curAvailableAttrValuesMap by attribute index, and the
 * method returns the name of the first unpicked attribute.
 */
package com.valvodex.mall.utils;

import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import com.valvodex.model.mall.MallCategoryAttrsBean;
import com.valvodex.model.mall.ProductDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuHelper {
    /**
     * 计算每个属性当前可用的属性值
     * @param attrsName 所有的属性名
     * @param selectedValueMap 已选择问题的值的索引 位置：值
     * @param curAttrValues 判断时需要用到的属性列表
     * @param skuMap 含有剩余库存的规格
     * @param curAvailableAttrValuesMap 此方法运行结果的容器（最终可用的属性 位置：值）
     * @return 下一个待选的属性名称
     */
    public static String fillAvailableAttrs(List<MallCategoryAttrsBean> attrsName,
                                                   HashMap<Integer, String> selectedValueMap,
                                                   StringBuilder curAttrValues,
                                                   Map<String, ProductDetailBean.SkuListDTO> skuMap,
                                                   SimpleArrayMap<Integer, List<String>> curAvailableAttrValuesMap) {
        // Stays "" unless some unpicked attribute has a value not already picked; it then holds
        // the first such attribute's name.
        String nextAttr = "";
        // 向新数组设置初始值
        for (int i = 0; i < attrsName.size(); i++) {
            List<String> keyValueArray = attrsName.get(i).getAttrsContentNames();
            // A copy, so removing unavailable values leaves the attribute bean's own list
            // unchanged.
            List<String> original_values = new ArrayList<>();
            original_values.addAll(attrsName.get(i).getAttrsContentNames());
            for (String value : keyValueArray) {
                // A value equal to any picked value, under any attribute, is kept without a
                // lookup; the continue also skips setLength(0), which does no harm because nothing
                // has been appended yet.
                if (selectedValueMap.values().contains(value)) {
                    // 如果该值已经被选过，则将其保存到可用的数组
                    continue;
                } else {
                    if (selectedValueMap.get(i) == null || selectedValueMap.get(i).trim().length() <= 0) {
                        // 该商品的键值对数量
                        int attrValueSize = selectedValueMap.keySet().size();
                        // 储存所有key（属性名的索引）
                        Integer array[] = new Integer[attrValueSize + 1];
                        selectedValueMap.keySet().toArray(array);
                        // 第i种属性尚未选择时，把i加入到key序列末尾
                        array[selectedValueMap.size()] = i;

                        // 进行冒泡排序以保证key（属性名的索引）按顺序排列
                        int num = array.length; // 数组长度
                        for (int j = 0; j < num; j++) {   //比较轮次
                            for (int k = 0; k < num - j - 1; k++) {  //每次比较的次数，列数
                                if (array[k] > array[k + 1]) {
                                    int temp = array[k];
                                    array[k] = array[k + 1];
                                    array[k + 1] = temp;
                                }
                            }
                        }

                        // 将当前属性名与之前已选择的键值对属性名按位置(i)拼接
                        for (int j = 0; j < array.length; j++) {
                            Integer key = array[j];
                            // The caller must pass an empty builder, because setLength(0) only
                            // runs after a value has been tried.
                            if (curAttrValues.length() != 0) {
                                curAttrValues.append(";");
                            }
                            if (selectedValueMap.get(key) == null || selectedValueMap.get(key).trim().length() <= 0) {
                                curAttrValues.append(value);
                            } else {
                                curAttrValues.append(selectedValueMap.get(key));
                            }

                        }

                        // 把第一个没有对应属性值的属性记录下来，用于返回
                        if (TextUtils.isEmpty(nextAttr)) {
                            nextAttr = attrsName.get(i).getAttrsName();
                        }
                    } else {
                        // When attribute i is already picked, the key reuses every pick and puts
                        // the tried value at i. For example, picks {0: "red", 1: "S"} and value
                        // "M" at i = 1 give "red;M". The order follows the HashMap's key
                        // iteration.
                        for (Integer key : selectedValueMap.keySet()) {
                            if (curAttrValues.length() != 0) {
                                curAttrValues.append(";");
                            }
                            if (i == key) {
                                curAttrValues.append(value);
                            } else {
                                curAttrValues.append(selectedValueMap.get(key));
                            }
                        }
                    }
                    // skuMap keys must use the same ';'-joined, index-ordered form for this lookup
                    // to match.
                    if (!skuMap.keySet().contains(curAttrValues.toString())) {
                        // 如果根据已选择的属性值和当前属性值不能组成用户选择的键值对属性名，则过滤掉当前属性值
                        original_values.remove(value);
                    }
                }
                curAttrValues.setLength(0);
            }
            // Example: with sizes S and M, a pick of {0: "red"} and only "red;S" in skuMap, index
            // 1 maps to [S].
            curAvailableAttrValuesMap.put(i, original_values);
        }
        return nextAttr;
    }
}
