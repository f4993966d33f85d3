/*
 * Builds a body-composition result for one scale record. It derives age at the record's time and
 * BMI, then runs a seven-output model either through HealthBCMService or through NCNN. The outputs
 * fill a ScaleDetailData; when there is no usable fat value, only the basic weight fields are set.
 */
package com.calverex.smart.health.algorithm;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.health.algorithm.bean.ScaleDetailData;
import com.calverex.smart.health.bcm.api.HealthBCMService;
import com.calverex.smart.health.bean.scale.ScaleTrendData;
import com.calverex.smart.health.bean.user.UserInfo;
import com.calverex.smart.health.utils.TimeUtils;
import com.calverex.smart.ncnnlibrary.NCNNApi;

public class AlgorithmResultUtils {

    private static final String TAG = "health_data_center";

    public static ScaleDetailData getItemAlgorithmResult(
            UserInfo userInfo,
            ScaleTrendData bean
    ) {
        return getItemAlgorithmResult(userInfo, bean, false);
    }

    /**
     * Age is taken at the record's creation time, not the current date. A record with both weight
     * and impedance at zero returns an empty result.
     */
    public static ScaleDetailData getItemAlgorithmResult(
            UserInfo userInfo,
            ScaleTrendData bean,
            boolean isTFLite
    ) {

        int userInfoSex = userInfo.sex;
        float weight = bean.weight;
        float imp = bean.body_r;
        float height = userInfo.height;
        int age = TimeUtils.getAgeByBirthday(userInfo.birthday, bean.gmt_create);
        float[] requestFloat;

        if (weight == 0 && imp == 0){
            L.e(TAG, "data is null: " + JSON.toJSONString(bean));
            return new ScaleDetailData();
        }

        String bmi = getBodyFatBMI(weight, height);
        ScaleDetailData scaleResult = new ScaleDetailData();
        L.i(TAG, "getItemAlgorithm request =====>>>> age:" + age + ", sex:" + userInfoSex + ", weight:" + weight +
                ", imp:" + imp + ", height:" + height + ", bmi:" + bmi + ", isTFLite:" + isTFLite);

        float fat = 0;
        requestFloat = new float[7];
        if (bmi != null && !bmi.isEmpty()) {
            // The model input order is sex, height, weight, BMI, impedance, age. The outputs are
            // read as fat [0], water [1], muscle [2], protein [3], bones [4], metabolism [5] and
            // body age [6]. A non-positive fat is treated as 0.
            requestFloat = getAlgorithmResult(new float[]{userInfoSex, height, weight, Float.parseFloat(bmi), imp, age}, isTFLite);
            fat = requestFloat[0] > 0 ? requestFloat[0] : 0;
            L.i(TAG, "getItemAlgorithmResult =====>>>> requestFloat:" + JSON.toJSONString(requestFloat));
        }

        scaleResult.setWeight(weight);
        scaleResult.setHeight(height);
        scaleResult.setTime(bean.gmt_create);
        scaleResult.setBmi(bmi);
        scaleResult.setStandardWeight(height, userInfoSex);
        scaleResult.setWeightControl(scaleResult.standardWeight, weight);
        scaleResult.setHeart(bean.heart);
        // The detailed fields need both a positive fat and a nonzero impedance. Otherwise only
        // weight, height, time, BMI, standard weight, weight control and heart rate are set.
        if (fat != 0 && imp != 0) {
            scaleResult.setFat(fat);
            String lbm = getBodyFatLBM(weight, fat);
            scaleResult.setImp(imp);
            if (!TextUtils.isEmpty(bmi)) {
                scaleResult.setWater(String.valueOf(requestFloat[1]));
                // The third argument is output [4], the same value later passed to setBones.
                scaleResult.setMuscle(String.valueOf(requestFloat[2]), lbm, String.valueOf(requestFloat[4]));
                scaleResult.setMuscleRatio(scaleResult.muscle, weight);
                scaleResult.setProtein(String.valueOf(requestFloat[3]));
                scaleResult.setBones(String.valueOf(requestFloat[4]));
                scaleResult.setMetabolism(requestFloat[5], weight, String.valueOf(fat));
                scaleResult.setBodyAge(String.valueOf(requestFloat[6]));
            }
            scaleResult.setVisceralFat(age, imp, userInfoSex, bmi);
            scaleResult.setBodyScore(bmi, String.valueOf(fat));
            scaleResult.setBodyType(RangeUtils.getBodyType(userInfoSex, bmi, String.valueOf(fat)));
            scaleResult.setHeight_m(height / 100f);
            scaleResult.setFfm(weight, String.valueOf(fat));
            scaleResult.setFatMass(weight, String.valueOf(fat));
            scaleResult.setBodyFatIndex(userInfoSex, String.valueOf(fat));
            scaleResult.setFatLevel(bmi);
        }
        return scaleResult;
    }

    /**
     * The TFLite path is used only when the flag is set and the service is found. Otherwise NCNN
     * is initialised, run and destroyed on every call, so no model state is kept between calls.
     */
    public static float[] getAlgorithmResult(float[] data, boolean isTFLite) {
        float[] result;
        HealthBCMService healthBCMService = (HealthBCMService) MicroContext.findServiceByInterface(HealthBCMService.class.getName());
        if (isTFLite && healthBCMService != null) {
            result = healthBCMService.bodyScaleAlgorithm(data);
        } else {
            NCNNApi.init();
            result = NCNNApi.forward(data);
            NCNNApi.destroy();
        }
        return result;
    }

    public static String getBodyFatBMI(float weight, float height) {
        return AlgorithmUtils.getBodyFatBMI(weight, height);
    }

    /**
     * Lean body mass is weight × (1 − fat/100). For example, 70 kg at 20 % fat gives 70 − 14 =
     * 56.0, returned as "56.0".
     */
    public static String getBodyFatLBM(float weight, float fat) {
        return String.valueOf(weight - weight * fat / 100);
    }

}
