/*
 * Wraps one private-mode SharedPreferences file behind a lazily created singleton; saveSp writes
 * typed values and getSp reads strings back. The preferences object is static and set only in the
 * constructor, so every getInstance call after the first ignores its context argument.
 */
package com.valvodex.networklib;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

  private Context mContext;
  private static SpUtil mInstance;
  private static final String SHAREDPREFERENCENAME = "ttNet";
  private static SharedPreferences sharedPreferences;


  private SpUtil(Context context) {
    this.mContext = context;
    sharedPreferences = mContext.getSharedPreferences(SHAREDPREFERENCENAME, Context.MODE_PRIVATE);
  }

  /**
   * @param context 上下文
   * @return 单例
   */
  public static SpUtil getInstance(Context context) {
    if (null == mInstance) {
      mInstance = new SpUtil(context);
    }
    return mInstance;
  }


  /**
   * @param key   用于保存的key值
   * @param value 保存的value 支持Boolean、Float、Integer以及String
   */
  public void saveSp(String key, Object value) {
    // Null or empty keys and null values are skipped; a value of any type other than the four
    // checked still reaches commit with nothing put.
    if (key != null && !"".equals(key) && value != null) {
      SharedPreferences.Editor editor = sharedPreferences.edit();
      if (value instanceof Boolean) {
        editor.putBoolean(key, (Boolean) value);
      } else if (value instanceof Float) {
        editor.putFloat(key, (Float) value);
      } else if (value instanceof Integer) {
        editor.putInt(key, (Integer) value);
      } else if (value instanceof String) {
        editor.putString(key, (String) value);
      }
      // commit writes synchronously on the calling thread.
      editor.commit();
    }
  }


  /**
   * @param key 用于保存的key
   * @return 返回存储的数据
   */
  public String getSp(String key) {
    // Returns null for a null or empty key, and an empty string when the key is absent.
    if (key != null && !"".equals(key)) {
      return sharedPreferences.getString(key, "");
    }
    return null;
  }


}
