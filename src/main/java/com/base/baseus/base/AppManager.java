/*
 * Tracks open activities in one static stack shared by every caller, and finishes, finds or
 * restarts them. Activities are pushed in opening order, so the last element is the current one,
 * while lookups by class walk from the oldest entry upward. Finishing methods remove entries and
 * call finish, keeping the stack in step with the screens, and exitApp and restartApp both start
 * from finishAllActivities.
 */
package com.base.baseus.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.base.baseus.utils.mmkv.MMKVUtils;
import com.quick.qt.analytics.QtTrackAgent;

import io.reactivex.rxjava3.core.Observable;

import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

public class AppManager {
    public static AppManager instance;
    public static Stack activityStack;

    /**
     * 单一实例
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 退出app
     */
    public void exitApp(Context ctx) {
        // In order: clear the has_show_tools flag, open the home screen, finish every tracked
        // activity, call restartPackage, report the process end to the analytics agent, then exit
        // 300 ms later on a timer; if a step throws, the rest are skipped and the exception is
        // only printed.
        try {
            MMKVUtils.putBoolean("has_show_tools", false);
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            ctx.startActivity(i);
            finishAllActivities();
            ActivityManager activityMgr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(ctx.getPackageName());
            QtTrackAgent.onKillProcess(ctx);
            Observable.timer(300, TimeUnit.MILLISECONDS).subscribe(aLong -> System.exit(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加Activity到堆栈
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            // The inner check under the lock stops a thread that waited there from replacing a
            // stack another thread has just created.
            synchronized (Activity.class) {
                if (activityStack == null) {
                    activityStack = new Stack();
                }
            }
        }
        activityStack.push(activity);
    }

    /**
     * 获取当前Activity 栈顶activity
     */
    public Activity currentActivity() {
        if (null != activityStack && !activityStack.empty()) {
            return (Activity) activityStack.lastElement();
        }
        return null;
    }

    /**
     * 结束制定的activity
     *
     * @param actClass 不同的Activity类
     */
    public void finishActivities(Class... actClass) {
        // Iterator removal allows dropping entries mid-scan; classes must match exactly, so
        // subclasses stay open, and the break prevents finishing one activity twice when a class
        // is listed twice.
        Iterator activityIterator = activityStack.iterator();

        while (activityIterator.hasNext()) {
            Activity a = (Activity) activityIterator.next();
            for (Class clazz : actClass) {
                if (a != null && a.getClass().equals(clazz)) {
                    activityIterator.remove();
                    a.finish();
                    break;
                }
            }
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (null != activityStack && activityStack.size() != 0 && activity != null) {
            activityStack.remove(activity);
            // An activity that is already finishing is not finished again, but it is still removed
            // from the stack.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 按照指定类找到activity并结束
     *
     * @param cls 类
     */
    public void finishActivityByClass(Class<?> cls) {
        if (null == activityStack || activityStack.size() == 0) {
            return;
        }
        Activity activity = null;
        // Iteration starts at index 0, so the oldest activity of exactly this class is taken; with
        // no match activity stays null and finishActivity does nothing.
        for (Activity a : (Stack<Activity>) activityStack) {
            if (a.getClass().equals(cls)) {
                activity = a;
                break;
            }
        }
        finishActivity(activity);
    }


    /**
     * 结束所有的 Activity
     */
    public void finishAllActivities() {
        if (null == activityStack || activityStack.size() == 0) {
            return;
        }
        int num = activityStack.size();
        // Finishes from oldest to newest, then clears everything at once rather than removing
        // entries inside the indexed loop.
        for (int i = 0; i < num; i++) {
            if (null != activityStack.get(i)) {
                ((Activity) activityStack.get(i)).finishAndRemoveTask();
            }
        }
        activityStack.clear();
    }

    /**
     * 查找指定的Activity
     *
     * @param cls 制定的activity
     */
    public Activity findActivity(Class<?> cls) {
        Activity activity = null;
        if (null != activityStack && activityStack.size() != 0) {
            for (Activity aActivityStack : (Stack<Activity>) activityStack) {
                if (aActivityStack.getClass().equals(cls)) {
                    activity = aActivityStack;
                    break;
                }
            }
        }
        return activity;
    }

    /**
     * 返回前一个Activity
     */
    public Activity getPreviousActivity() {
        if (null != activityStack && activityStack.size() >= 2) {
            // One below the top: with five entries this reads index 3, while index 4 is the
            // current activity.
            return (Activity) activityStack.get(activityStack.size() - 2);
        }
        return null;
    }

    /**
     * 返回从栈顶往下第三个Activity
     */
    public Activity getThirdFromTopActivity() {
        if (null != activityStack && activityStack.size() >= 3) {
            // With three entries this reads index 0, the bottom of the stack.
            return (Activity) activityStack.get(activityStack.size() - 3);
        }
        return null;
    }

    /**
     * 重启App进入闪屏页面
     */
    public void restartApp(Context cxt) {
        // Any failure while finishing or launching is ignored silently.
        try {
            finishAllActivities();
            startSplashActivity(cxt);
        } catch (Exception e) {
        }
    }

    /**
     * 启动SplashActivity
     *
     * @param cxt :Context
     */
    public void startSplashActivity(Context cxt) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.valvodex.intelligent", "com.valvodex.intelligent.view.SplashNewActivity");
        intent.setComponent(comp);
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK removes the task's
        // existing activities so the splash screen becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        cxt.startActivity(intent);
    }
}
