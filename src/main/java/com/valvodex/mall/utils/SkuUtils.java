/*
 * Builds the map from attribute-value combinations to in-stock SKUs. buildSkuMap takes each SKU
 * with nonzero stock and lists its attribute values in order. It then enters the full ';'-joined
 * key and every smaller subset of those values. buildAttrCombinations produces the subsets from
 * the index masks of generateCombinationMasks. mergeSku adds up the stock of SKUs that share a
 * subset key.
 */
package com.valvodex.mall.utils;

import android.text.TextUtils;

import com.valvodex.model.mall.ProductDetailBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuUtils {

    /**
     * 将重复的sku进行合并，只保留一个sku
     *
     * @param skuMap        sku组合映射表
     * @param attrCombine   属性值组合
     * @param currentSkuDTO 得到的组合信息
     */
    public static void mergeSku(HashMap<String, ProductDetailBean.SkuListDTO> skuMap, ArrayList<String> attrCombine, ProductDetailBean.SkuListDTO currentSkuDTO) {
        String combineString = TextUtils.join(";", attrCombine);
        // Example: SKUs red;S (stock 2) and red;M (stock 3) both produce the subset [red], so
        // "red" ends with stock 5 and carries the attribute values of the last SKU merged.
        if (skuMap.keySet().contains(combineString)) {
            ProductDetailBean.SkuListDTO targetSkuDTO = skuMap.get(combineString);
            targetSkuDTO.setStock(skuMap.get(combineString).getStock() + currentSkuDTO.getStock());
            targetSkuDTO.setSkuAttrValues(currentSkuDTO.getSkuAttrValues());
        } else {
            skuMap.put(combineString, currentSkuDTO);
        }
    }

    /**
     * 从集合中找出所有元素个数小于集合大小的组合
     */
    public static ArrayList<ArrayList<String>> buildAttrCombinations(ArrayList<String> attrValues) {
        // A single value yields an empty list, since subset sizes run from 1 up to size - 1 only.
        if (attrValues == null || attrValues.size() <= 0) {
            return null;
        }
        int size = attrValues.size();
        int i, j, m;
        ArrayList<String> attrCombine;                  //每一个属性对应的组合值，是一个数组
        ArrayList<ArrayList<String>> targetList = new ArrayList<>();       //最后返回的组合列表
        ArrayList<Integer[]> combineMark;                          //存放组合的标志
        // Example: [red, S, cotton] gives [red], [S], [cotton], then [red, S], [red, cotton], [S,
        // cotton]; values keep their original order inside each subset.
        for (i = 1; i < size; i++) {
            combineMark = generateCombinationMasks(size, i);

            //根据相应的标志,得到相应的组合值并存储到list
            for (j = 0; j < combineMark.size(); j++) {
                Integer[] combineFlag = combineMark.get(j);    //得到相应的组合标志
                attrCombine = new ArrayList<>();
                for (m = 0; m < combineFlag.length; m++) {
                    if (combineFlag[m] == 1) {
                        attrCombine.add(attrValues.get(m));
                    }
                }
                targetList.add(attrCombine);
            }
        }
        return targetList;
    }

    /**
     * 根据数组size和返回k形成的分布规律模式
     *
     * @param size 数组总数（长度）
     * @param k    展示多少个
     */
    public static ArrayList<Integer[]> generateCombinationMasks(int size, int k) {
        // Needs 0 < k < size for the loop to end; k <= 0 returns an empty list.
        if (k <= 0) {
            return new ArrayList<>();
        }
        Integer[] mask = new Integer[size];
        ArrayList<Integer[]> list = new ArrayList<>();
        int i, j;
        for (i = 0; i < size; i++) {
            mask[i] = i < k ? 1 : 0;
        }
        // Copies are stored because mask keeps changing in place.
        list.add(mask.clone());

        boolean flag = true;
        int t;
        while (flag) {
            t = 0;                       //此处为1的数目
            for (i = 0; i < size - 1; i++) {
                // Each step turns the leftmost "10" into "01" and packs the t ones found before it
                // to the far left, so each choice of k positions is listed once. For size 3 and k
                // = 2 this gives 110, 101, 011.
                if (mask[i] == 1 && mask[i + 1] == 0) {
                    mask[i] = 0;
                    mask[i + 1] = 1;
                    for (j = 0; j < i; j++) {        //把此处移位之前的1重新按好
                        mask[j] = j < t ? 1 : 0;
                    }

                    Integer[] nextMask = mask.clone();
                    list.add(nextMask);
                    // Stops after the mask whose last k digits are all 1, which is the final
                    // arrangement.
                    flag = TextUtils.join("", nextMask).substring((size - k)).contains("0");
                    break;
                }
                if (mask[i] == 1) {
                    t++;
                }
            }

        }
        return list;
    }

    public static Map<String, ProductDetailBean.SkuListDTO> buildSkuMap(List<ProductDetailBean.SkuListDTO> skuList) {
        HashMap<String, ProductDetailBean.SkuListDTO> skuMap = new HashMap<>();
        for (ProductDetailBean.SkuListDTO skuDTO : skuList) {
            // SKUs with zero stock add no keys, so their values never show as available.
            if (skuDTO.getStock() == 0) {
                continue;
            }
            List<ProductDetailBean.SkuListDTO.SkuAttrValuesDTO> skuAttrValues = skuDTO.getSkuAttrValues();
            ArrayList<String> attrCombine = new ArrayList<>();
            for (ProductDetailBean.SkuListDTO.SkuAttrValuesDTO skuAttrValue : skuAttrValues) {
                attrCombine.add(skuAttrValue.getValue());
            }
            ArrayList<ArrayList<String>> allAttrCombine = SkuUtils.buildAttrCombinations(attrCombine); //得到组合属性值
            //利用skuAttrValuesList计算所有的属性组合，保存为键值对
            if (allAttrCombine != null) {
                for (int i = 0; i < allAttrCombine.size(); i++) {
                    try {
                        // Each subset gets its own clone, so stock added into a shared entry never
                        // changes skuDTO itself; if cloning fails, that subset is skipped.
                        SkuUtils.mergeSku(skuMap, allAttrCombine.get(i), ((ProductDetailBean.SkuListDTO) skuDTO.clone()));
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            String key = TextUtils.join(";", attrCombine);
            // The full key is put, not merged, so a later SKU with the same values replaces an
            // earlier one.
            skuMap.put(key, skuDTO);
            Logger.d("得到组合原始------------------:  " + key + skuDTO);
        }
        return skuMap;
    }
}
