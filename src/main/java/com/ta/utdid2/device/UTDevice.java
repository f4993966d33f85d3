/*
 * Returns an identifier string: d takes f() from the record that b_2.b supplies, and e takes h()
 * from c.a. Each falls back to a fixed string of 24 'f' characters when the value is null or g.a
 * returns true for it.
 */
package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.a.a.g;

public class UTDevice
{

    @Deprecated
    public static String getUtdid(Context context)
    {
        return d(context);
    }

    public static String d(Context context)
    {
        a_2 utdidrecord = b_2.b(context);
        if (utdidrecord != null && !g.a(utdidrecord.f()))
        {
            return utdidrecord.f();
        } else
        {
            return "ffffffffffffffffffffffff";
        }
    }

    @Deprecated
    public static String getUtdidForUpdate(Context context)
    {
        return e(context);
    }

    public static String e(Context context)
    {
        String s = c.a(context).h();
        if (s == null || g.a(s))
        {
            return "ffffffffffffffffffffffff";
        } else
        {
            return s;
        }
    }
}
