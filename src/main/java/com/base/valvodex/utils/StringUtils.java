/*
 * Static helpers for text: regex checks of user input, masking a mobile number, turning parts of a
 * TextView into clickable links, reading the app's package info, locale-aware number parsing, and
 * decimal formatting that cuts digits without rounding. No method keeps state between calls. Each
 * call builds its own Pattern, NumberFormat or Random. Some helpers build on others: formatDecimal
 * goes through toPlainString2 to avoid exponent notation, and getVersionCode reads the PackageInfo
 * returned by getPackageInfo2.
 */
package com.base.valvodex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.baseus.base.application.BaseApplication;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 算力单位
     * H/s，KH/s，MH/s，GH/s，TH/s，PH/s，EH/s，ZH/s，YH/s (H 为哈希，s 为秒)
     */
    public static String[] HASH_RATE_UNITS = new String[]{"H/s","KH/s", "MH/s", "GH/s", "TH/s", "PH/s", "EH/s", "ZH/s", "YH/s"};

    /**
     * Matches only when every character is an ASCII letter or digit. An empty string fails because
     * + needs at least one character.
     */
    public static boolean isAlphanumeric(CharSequence str){
        String regex="^[0-9A-Za-z]+$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    /**
     * Same character rule as isAlphanumeric but limited to 10 to 20 characters, so "abc123" fails
     * and "abcdef1234" passes.
     */
    public static boolean isAlphanumericTenToTwentyChars(CharSequence str){
        String regex="^[0-9A-Za-z]{10,20}$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    /**
     * Accepts 6 to 20 characters of any kind except whitespace, so "pass word" fails because of
     * the space.
     */
    public static boolean isValidPassword(CharSequence str){
        String regex="^\\S{6,20}$";
        return Pattern.compile(regex).matcher(str).matches();
    }

    /**
     * A mobile number with its middle four digits hidden, e.g. 13812345678 gives 138****5678; a
     * number shorter than seven characters stays as it is.
     */
    public static String formatMobile2Star(String mobile) {
        if (mobile == null || mobile.length() < 7) return mobile;
        // substring(7) keeps everything after the seventh character, so longer input keeps its
        // whole tail: "123456789" gives "123****89".
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static String firstNonEmpty(String str1, String str2) {
        // Empty means null or length zero, so ("", "b") gives "b" and ("a", null) gives "a". str2
        // is returned as it is, even when it is empty too.
        return TextUtils.isEmpty(str1) ? str2 : str1;

    }

    /**
     * 将文本中的一段或两段文字设为可点击的高亮链接
     * @param view 目标 TextView
     * @param textStr 全部文本
     * @param linkStr1 第一段链接文字
     * @param listener1 第一段链接的点击回调
     * @param linkStr2 第二段链接文字，可为空
     * @param listener2 第二段链接的点击回调
     * @param highLightColor 链接前景色
     * @param linkTextColor 链接绘制颜色
     */
    public static void setHighlightLinks(TextView view, String textStr, String linkStr1, final View.OnClickListener listener1, final String linkStr2, final View.OnClickListener listener2, final int highLightColor, final int linkTextColor) {
        if (view == null) {
            return;
        }
        // The spans hold the listeners only weakly, so once a listener has no other strong
        // reference it can be collected, and clicking its link then does nothing.
        final WeakReference<View.OnClickListener> weak1 = new WeakReference<>(listener1);
        final WeakReference<View.OnClickListener> weak2 = new WeakReference<>(listener2);
        // The view is left untouched unless the text contains the first link text. A second link
        // is never applied on its own.
        if (!TextUtils.isEmpty(textStr) && !TextUtils.isEmpty(linkStr1) && textStr.contains(linkStr1)) {
            SpannableString spannableString = new SpannableString(textStr);
            // lastIndexOf picks the last occurrence, so in "terms and terms" with link "terms" the
            // span covers indexes 10 to 15.
            int st1 = textStr.lastIndexOf(linkStr1);
            int ed1 = st1 + linkStr1.length();
            Logger.d("XQZ ss = " + spannableString.length() + " st1 = " + st1 + " ed1 = " + ed1);
            if (st1 >= 0 && ed1 <= spannableString.length()) {
                spannableString.setSpan(new ForegroundColorSpan(highLightColor), st1, ed1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        View.OnClickListener clickListener = weak1.get();
                        if (clickListener != null) {
                            Logger.d("XQZ st1 onClick");
                            clickListener.onClick(widget);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(linkTextColor);
                        ds.setUnderlineText(false);
                    }
                }, st1, ed1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // The second link is searched for separately. If it is absent, st2 is -1 and the
            // bounds check skips it.
            if (!TextUtils.isEmpty(linkStr2)) {
                int st2 = textStr.lastIndexOf(linkStr2);
                int ed2 = st2 + linkStr2.length();
                Logger.d("XQZ ss = " + spannableString.length() + " st2 = " + st2 + " ed2 = " + ed2);
                if (st2 >= 0 && ed2 <= spannableString.length()) {
                    spannableString.setSpan(new ForegroundColorSpan(highLightColor), st2, ed2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            View.OnClickListener clickListener = weak2.get();
                            if (clickListener != null) {
                                Logger.d("XQZ st1 onClick");
                                clickListener.onClick(widget);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(linkTextColor);
                            ds.setUnderlineText(false);
                        }
                    }, st2, ed2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            view.setText(spannableString);
            // LinkMovementMethod is what lets a touch reach ClickableSpan.onClick. The transparent
            // highlight hides the tint shown while a link is pressed.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setHighlightColor(ContextCompat.getColor(BaseApplication.getCompanionContext(), android.R.color.transparent));
        }
    }


    public static PackageInfo getPackageInfo2(Context context) {
        try {
            // Any failure, such as an unknown package name, is printed and turned into a null
            // return.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        // Needs getPackageInfo2 to return non-null; a null result throws a NullPointerException
        // here.
        return getPackageInfo2(context).versionCode;
    }

    public static Number parseNumber(String value){
        // 获取本地化的 NumberFormat 实例
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());

        // Starts at 0 so that unparsable text returns 0 instead of failing. parse reads only the
        // leading number, so in an English locale "12abc" gives 12 and "1,234.5" gives 1234.5.
        Number number = 0;
        try{
            // 使用 NumberFormat 解析数字字符串
            number = format.parse(value);
        }catch (ParseException e){
            e.printStackTrace();
        }
        return number;
    }


    public static boolean isNumeric(String str) {
        try {
            if (TextUtils.isEmpty(str)){
                return false;
            }
           // The result is discarded; only whether the start of the text parses matters, so
           // "12abc" counts as numeric and "abc" does not.
           NumberFormat.getInstance(Locale.getDefault()).parse(str);
            return true;
        } catch (NumberFormatException | ParseException e) {
            return false;
        }
    }

    /**
     * 是否是ｅｍａｉｌ
     * @param email 待校验的字符串
     * @return 是否匹配邮箱格式
     */
    public static boolean isEmail(String email) {
        // The local part is letters or digits joined by single '-', '|' or '.' characters and must
        // end in a letter or digit. The domain is labels with at most one hyphen each, followed by
        // two or more letters.
        String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return Pattern.matches(check, email);
    }

    /**
     * 判断字符串是否是空
     * @param str 待判断的字符序列
     * @return 为 null 或长度为 0 时返回 true
     */
    /**
     * Writes a coordinate with at most digits decimal places, cut without rounding:
     * (22.1234567, 6) gives "22.123456".
     */
    public static String toSubStringDegist(double number, int digits) {
        // toPlainString avoids exponent notation, so 1.0E-7 becomes "0.00000010", which cut to 6
        // digits gives "0.000000".
        String value = java.math.BigDecimal.valueOf(number).toPlainString();
        int dot = value.indexOf('.');
        // A value with no dot, or with no more than digits decimals, comes back unchanged and
        // unpadded: (22.5, 6) gives "22.5".
        if (dot < 0 || value.length() - dot - 1 <= digits) {
            return value;
        }
        return value.substring(0, dot + 1 + digits);
    }

    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    /**
     * 获取由字母和数字组成的随机字符串
     * @param length 字符串长度
     * @return 随机字符串
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // Each character first picks one of three kinds with equal chance, so digits make up
            // about a third of the result rather than 10 in 62. A length of 0 or less gives an
            // empty string.
            int charType = random.nextInt(3);
            switch (charType) {
                case 0:
                    // 小写字母
                    char lowerCaseLetter = (char) ('a' + random.nextInt(26));
                    sb.append(lowerCaseLetter);
                    break;
                case 1:
                    // 大写字母
                    char upperCaseLetter = (char) ('A' + random.nextInt(26));
                    sb.append(upperCaseLetter);
                    break;
                case 2:
                    // 数字
                    sb.append(random.nextInt(10));
                    break;
            }
        }
        return sb.toString();

    }

    public static String toPlainString2(String value) {
        // Input that is not decimal text throws NumberFormatException. Exponent text is expanded:
        // "1.0E-5" gives "0.000010".
        return new BigDecimal(value).toPlainString();
    }

    /**
     * 将小数部分截断或补零到指定位数
     * @param num 数值
     * @param precision 小数位数
     * @return 格式化后的字符串
     */
    public static String formatDecimal(double num, int precision) {
        String stepSizeString = toPlainString2(String.valueOf(num));
        // A large value such as 1.0E10 comes back from toPlainString2 as "10000000000", with no
        // dot, and is returned without padding.
        if (stepSizeString.contains(".")) {
            String[] strArray = stepSizeString.split("\\.");
            StringBuilder stepSizeDisplay = new StringBuilder(strArray[0]);
            // The fraction is cut when it has at least precision digits: (3.14159, 2) gives
            // "3.14", and precision 0 gives "3" with no dot.
            if (strArray.length > 1 && strArray[1].length() > precision - 1) {
                stepSizeDisplay.append(precision > 0 ? "." : "").append(strArray[1].substring(0, precision));
                stepSizeString = stepSizeDisplay.toString();
            } else {
                // Otherwise the fraction is padded with zeros: (2.5, 3) gives "2.500". Passing the
                // result back through toPlainString2 keeps the padding.
                if (strArray.length > 1) {
                    stepSizeDisplay.append(".");
                    stepSizeDisplay.append(strArray[1]);
                    for (int j = 0; j < precision - strArray[1].length(); j++) {
                        stepSizeDisplay.append("0");
                    }
                    stepSizeString = toPlainString2(stepSizeDisplay.toString());
                }
            }
        }
        return stepSizeString;
    }
}
