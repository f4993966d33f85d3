/*
 * Holds login state in static fields and passes most work to one current ILoginMode, picked from a
 * registry of three modes keyed by their class type names. The chosen key is saved under
 * "login_mode" with MMKVUtils, so initLoginState can register the modes, reselect the saved one,
 * and then run a one-time visitor data migration. Most wrappers take the read lock for lookups and
 * the write lock for changes. They return "", null or false when no mode is selected. accessToken,
 * userId and userAccount are plain fields outside the lock.
 */
package com.base.baseus.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.base.valvodex.utils.StringUtils;
import com.base.baseus.utils.mmkv.MMKVUtils;
import com.valvodex.model.LoginBean;
import com.valvodex.model.control.AddDevicesListBean;
import com.valvodex.model.control.ResDataBean;
import com.valvodex.model.home.HomeAllBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UserLoginData {
    public static boolean initialized = false;
    public static String accessToken = "";
    public static String userId;
    public static String userAccount;
    /**
     * The current mode. It stays null until switchLoginMode gets a key present in loginModes.
     */
    public static ILoginMode loginMode;
    public static MutableLiveData<Boolean> userLiveData = new MutableLiveData();
    /**
     * Maps each LoginMode key string to one ILoginMode instance and is filled by
     * registerLoginModes.
     */
    public static final HashMap loginModes = new HashMap();
    /**
     * Guards loginMode and the calls made into it. Any number of readers can hold it together, but
     * a writer holds it alone.
     */
    public static ReentrantReadWriteLock lock=new ReentrantReadWriteLock();
    /**
     * These strings are also what gets stored under "login_mode". Renaming or moving one of these
     * classes leaves a previously saved key unmatched, and switchLoginMode then keeps the earlier
     * mode.
     */
    public interface LoginMode {
        public static final String commonMode = LoginCommonMode.class.getTypeName();
        public static final String visitorMode = LoginVisitorMode.class.getTypeName();
        public static final String wechatMode = LoginWechatMode.class.getTypeName();
    }

    /**
     * Returns "" rather than null when no mode is selected; otherwise it returns the current
     * mode's getAuth() result.
     */
    public static String getLoginToken() {
        lock.readLock().lock();
        if (null == loginMode) {
            lock.readLock().unlock();
            return "";
        }
        String token= loginMode.getAuth();
        lock.readLock().unlock();
        return token;
    }

    /**
     * Calls loadLogin() on the current mode, unlike getLoginInfo, which calls getLoginBean().
     */
    public static LoginBean getLoginBean() {
        lock.readLock().lock();
        if (null == loginMode) {
            lock.readLock().unlock();
            return null;
        }
        LoginBean bean= loginMode.loadLogin();
        lock.readLock().unlock();
        return bean;
    }

    public static MutableLiveData<Boolean> getUserLiveData() {
        return userLiveData;
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * Returns null, not an empty list, when no mode is selected.
     */
    public static List getDevices()
    {
        lock.readLock().lock();
        List list= loginMode !=null?loginMode.getDevices():null;
        lock.readLock().unlock();
        return list;
    }

    /**
     * Passes the device to the current mode's addDevice under the write lock and returns that
     * result, or null with no mode.
     */
    public static HomeAllBean.DevicesDTO convertDevice(HomeAllBean.DevicesDTO device){
        HomeAllBean.DevicesDTO d=null;
        lock.writeLock().lock();
        if(loginMode!=null){
            d= loginMode.addDevice(device);
        }
        lock.writeLock().unlock();
        return d;
    }

    /**
     * Calls renameDevice(deviceSn, name, id) on the current mode under the write lock and returns
     * false with no mode.
     */
    public static boolean verifyCredentials(String deviceSn,String name,String id){
        lock.writeLock().lock();
        boolean result=loginMode!=null?loginMode.renameDevice(deviceSn,name,id):false;
        lock.writeLock().unlock();
        return result;
    }

    /**
     * Calls removeDevice(userAccount, loginType, code) on the current mode under the write lock
     * and returns false with no mode.
     */
    public static boolean loginWithCode(String userAccount,int loginType,String code){
        lock.writeLock().lock();
        boolean result=loginMode!=null?loginMode.removeDevice(userAccount,loginType,code):false;
        lock.writeLock().unlock();
        return result;
    }

    /**
     * Passes the list to the current mode's saveDevices and returns its result, or null with no
     * mode.
     */
    public static List filterDevices(List list){
        List result=null;
        lock.writeLock().lock();
        result=loginMode!=null?loginMode.saveDevices(list):null;
        lock.writeLock().unlock();
        return result;
    }
    public static void setUserId(String userId) {
        UserLoginData.userId = userId;
    }

    public static void saveLoginBean(LoginBean loginBean) {
        lock.writeLock().lock();
        // With no mode selected the bean is not saved anywhere, for example before initLoginState
        // has picked a mode.
        if(null==loginMode) {
            lock.writeLock().unlock();
           return;
        }
        loginMode.saveLogin(loginBean);
        lock.writeLock().unlock();
    }

    public static void clearLoginData() {
        lock.writeLock().lock();
        if(null==loginMode) {
            lock.writeLock().unlock();
            return;
        }
        // Only the current mode's clearAll() is called; the other registered modes are left as
        // they are.
        loginMode.clearAll();
        lock.writeLock().unlock();
    }

    public static String getUserAccount() {
        return userAccount;
    }

    public static LoginBean getLoginInfo() {
        lock.readLock().lock();
        // Uses getLoginBean() on the current mode, while getLoginBean in this class uses
        // loadLogin().
        LoginBean bean=loginMode==null?null:loginMode.getLoginBean();
        lock.readLock().unlock();
        return bean;
    }

    public static void setUserAccount(String userAccount) {
        UserLoginData.userAccount = userAccount;
    }

    public static String getSavedLoginMode() {
        // Gives "" when no mode was ever saved.
        return MMKVUtils.getString("login_mode", "");
    }

    public static void switchLoginMode(String authType) {
        // A null key is ignored entirely: nothing is saved and the mode is not reset.
        if(null==authType){
            return;
        }
        // The key is saved before it is checked, so an unknown key is persisted too.
        MMKVUtils.putString("login_mode", authType);
        // Registering lazily here lets this method work even before initLoginState has run.
        if(loginModes.isEmpty())
            registerLoginModes();
        // An unknown key leaves loginMode as it was. On a first launch the saved key is "", so
        // loginMode stays null and resetLoginMode returns early.
        if(loginModes.containsKey(authType)){
            lock.writeLock().lock();
            loginMode=(ILoginMode) loginModes.get(authType);
            lock.writeLock().unlock();
        }
        // Runs even when the key was unknown, so the mode already in place restores from its cache
        // again.
        resetLoginMode();
    }

    public static String getPublicKey() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDACE9CZ0ZLsrlF0/QRxnhqufcbAR2Y8CJXKVgGBHL8XyPuSPcUhqJGCO9UE7FlDsq1BFyuqx9iLs786SEAg5BskkAm6BttV5uXQSIFOxFjuz6PRueq++TiP9KCuPOspvWhVuZFJrajeyTVJ65sViiwmnjOUTt/60qJr8Gk4ZqCPwIDAQAB";
    }

    public static void setInitialized(boolean initialized) {
        UserLoginData.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        UserLoginData.accessToken = accessToken;
    }

    public static void initLoginState() {
        // Order matters here. Modes must be registered before switchLoginMode can find the saved
        // key. migrateVisitorData reads the visitor entry from the registry, and it marks the
        // migration as done even when that entry is missing.
        registerLoginModes();
        switchLoginMode(getSavedLoginMode());
        migrateVisitorData();
    }

    /**
     * Calls restoreFromCache() on the current mode under the write lock and does nothing with no
     * mode.
     */
    public static void resetLoginMode() {
        lock.writeLock().lock();
        if(null==loginMode){
            lock.writeLock().unlock();
            return;
        }
        loginMode.restoreFromCache();
        lock.writeLock().unlock();
    }

    public static void registerLoginModes() {
        // Each call installs fresh instances. loginMode keeps pointing at the old instance until
        // switchLoginMode selects again.
        loginModes.clear();
        loginModes.put(LoginMode.commonMode,new LoginCommonMode());
        loginModes.put(LoginMode.visitorMode,new LoginVisitorMode());
        loginModes.put(LoginMode.wechatMode,new LoginWechatMode());
    }



    public static Boolean isLoggedIn(){
        lock.readLock().lock();
        // Gives false with no mode, and the primitive result is boxed to Boolean.
        boolean logged=loginMode==null?false:loginMode.isLoggedIn();
        lock.readLock().unlock();
        return logged;
    }

    /**
     * The parameter hides the static field, so the field is reached as UserLoginData.loginMode. A
     * null name skips the name test and only reports whether the current mode is logged in. A
     * different name or no current mode gives false.
     */
    public static Boolean isLoginModeActive(String loginMode) {
        boolean active=false;
        lock.readLock().lock();
        if(null==UserLoginData.loginMode||(loginMode!=null&&!loginMode.equals(UserLoginData.loginMode.getModeName()))){
            lock.readLock().unlock();
            return active;
        }
        active=UserLoginData.loginMode.isLoggedIn();
        lock.readLock().unlock();
        return active;
    }

    public static Boolean isCommonLogin() {
        // True only when the current mode's getModeName() equals LoginMode.commonMode and that
        // mode reports being logged in.
        return isLoginModeActive(LoginMode.commonMode);
    }

    public static Boolean isVisitorLogin() {
        return isLoginModeActive(LoginMode.visitorMode);
    }


    /**
     * Calls updateAvatar(head) on the current mode under the write lock and does nothing with no
     * mode.
     */
    public static void updateProfile(String head){
        lock.writeLock().lock();
        if(null==loginMode){
            lock.writeLock().unlock();
            return;
        }
        loginMode.updateAvatar(head);
        lock.writeLock().unlock();
    }

    /**
     * Calls updateNickname(nick) on the current mode under the write lock and does nothing with no
     * mode.
     */
    public static void updateAccountInfo(String nick){
        lock.writeLock().lock();
        if(null==loginMode){
            lock.writeLock().unlock();
            return;
        }
        loginMode.updateNickname(nick);
        lock.writeLock().unlock();
    }

    /**
     * Passes the three values to the current mode's updateParam(). The try/finally releases the
     * write lock even if that call throws.
     */
    public static boolean checkSession(String userId,String session,String credential){
        boolean valid=false;
        lock.writeLock().lock();
        try{
            valid= loginMode==null?false:loginMode.updateParam(userId,session,credential);
        }finally{
            lock.writeLock().unlock();
        }
        return valid;
    }

    public static void migrateVisitorData(){
        // An unset value reads as 0, so the fix runs once on any install that has not yet recorded
        // version 1.
        int version=MMKVUtils.getInt("visitor_version",0);
        if(version<1){
            // Uses the registry's visitor entry rather than the current mode, so the fix applies
            // whichever mode is active.
            ILoginMode mode= (ILoginMode) loginModes.get(LoginMode.visitorMode);
            if(null!=mode){
                LoginBean bean=mode.getLoginBean();
                if(null!=bean){
                    // a visitor auth is a 13-digit timestamp followed by 5 random characters
                    if(TextUtils.isEmpty(bean.getAuth())||(null!=bean.getAuth()&&bean.getAuth().length()!=18)){
                        // The new auth is the current epoch milliseconds followed by
                        // StringUtils.randomString(5), and cacheLogin stores the changed bean.
                        Calendar calendar=Calendar.getInstance(Locale.getDefault());
                        bean.setAuth(calendar.getTimeInMillis()+ StringUtils.randomString(5));
                        Log.e("updateVersion",bean.getAuth()+"");
                        mode.cacheLogin(bean);
                    }

                }
            }
        }
        // Written even when nothing was changed or the visitor mode was absent, so the check never
        // runs again on this install.
        MMKVUtils.putInt("visitor_version",1);
    }

    /**
     * resData must not be null. The device's name comes from colorName, position is "", bindTime
     * is the current time in milliseconds, and the device is marked as visitor data.
     */
    public static HomeAllBean.DevicesDTO buildDevice(String model, String colorName, String deviceSn, String softVersion, ResDataBean resData) {
        HomeAllBean.DevicesDTO device1 = new HomeAllBean.DevicesDTO();
        device1.setModel(model);
        device1.setName(colorName);
        device1.setSn(deviceSn);
        device1.setPosition("");
        Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
        device1.setBindTime(calendar1.getTimeInMillis());
        device1.setSoftVersion(softVersion);
        device1.setDeviceImgUrl(resData.getDeviceImgUrl());
        device1.setAfterSale(resData.getAfterSale());
        device1.setDes(resData.getDes());
        device1.setDelayMode(resData.getDelayMode());
        device1.setDeviceType(resData.getDeviceType());
        device1.setGestureUrl(resData.getGestureUrl());
        device1.setVisitorData(true);
        // colorObjList is left unset when the source list is null or empty.
        if (resData.getColorList() != null && resData.getColorList().size() > 0) {
            List<HomeAllBean.ColorObj> colorObjList1 = new ArrayList<>();
            for (AddDevicesListBean.ColorObj colorObj : resData.getColorList()) {
                HomeAllBean.ColorObj colorObj1 = new HomeAllBean.ColorObj();
                colorObj1.setColor(colorObj.getColor());
                colorObj1.setUrl(colorObj.getUrl());
                colorObjList1.add(colorObj1);
            }
            device1.setColorObjList(colorObjList1);
        }
        // params is always set, wrapping whatever scent mode list resData holds, including null.
        HomeAllBean.ParamsDevice paramsDevice = new HomeAllBean.ParamsDevice();
        paramsDevice.setScentMachModeDTOS(resData.getScentMachMode());
        device1.setParams(paramsDevice);
        return device1;
    }

    public static HomeAllBean.DevicesDTO buildDeviceWithColor(String model, String colorName, String deviceSn, String softVersion, ResDataBean resData, int smallColor) {
        HomeAllBean.DevicesDTO device1 = buildDevice(model, colorName, deviceSn, softVersion, resData);
        device1.setSmallColor(smallColor);
        if (resData.getBackgroundColorList() != null && !resData.getBackgroundColorList().isEmpty()) {
            Iterator<AddDevicesListBean.ColorObj> iterator = resData.getBackgroundColorList().iterator();
            while (iterator.hasNext()) {
                AddDevicesListBean.ColorObj colorObj = iterator.next();
                // Null entries are skipped and the first match wins; with no match, backgroundUrl
                // stays unset. For example, smallColor 2 with colors [1, 2, 2] takes the url of
                // the second entry.
                if (colorObj != null && colorObj.getColor() == smallColor) {
                    device1.setBackgroundUrl(colorObj.getUrl());
                    break;
                }
            }
        }
        return device1;
    }
    /**
     * The new bean's auth has the same time-plus-five-characters form that migrateVisitorData
     * checks, along with fixed account, avatar and nickname strings. Nothing here saves or caches
     * the bean.
     */
    public static LoginBean createVisitorBean() {
        LoginBean bean = new LoginBean();
        Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
        bean.setAuth(calendar1.getTimeInMillis() + StringUtils.randomString(5));
        LoginBean.AccountInfoDTO accountInfo = new LoginBean.AccountInfoDTO();
        accountInfo.setAccount("visitor");
        accountInfo.setAvatar("ic_visitor_head");
        accountInfo.setNickname("guest_nick_name");
        bean.setAccountInfo(accountInfo);
        return bean;
    }
}
