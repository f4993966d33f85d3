/*
 * Holds the access lists of one mini app and moves them between components as a Parcelable. There
 * are nine string lists: request, upload, download, socket, UDP and web-view domains, allowed
 * APIs, static resources and routes. Getters and setters hand the list objects over as they are,
 * without copying. Writing and reading the parcel go field by field in one fixed order, and a list
 * that is null when written comes back null.
 */
package com.zenlanex.smart.gzlminiapp.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * What a mini app may reach: its allowed request, upload, download, socket, UDP and web-view domains, the APIs it may call, its static resources and the routes it may open.
 */
@Keep
public class AuthControl implements Parcelable {
    /**
     * Each list stays null until it is set or read from a parcel; null is kept apart from an empty
     * list.
     */
    private List<String> legalRequestDomainNameList;
    private List<String> legalUploadFileDomainNameList;
    private List<String> legalDownloadFileDomainNameList;
    private List<String> legalSocketDomainNameList;
    private List<String> legalUdpDomainNameList;
    private List<String> legalWebviewDomainNameList;
    private List<String> authApiList;
    private List<String> staticResourceNameList;
    private List<String> routerList;

    /**
     * Leaves every list null.
     */
    public AuthControl() {
    }

    /**
     * Reads in the exact order writeToParcel writes; a field moved on one side shifts every later
     * list into the wrong field.
     */
    protected AuthControl(Parcel in) {
        legalRequestDomainNameList = in.createStringArrayList();
        legalUploadFileDomainNameList = in.createStringArrayList();
        legalDownloadFileDomainNameList = in.createStringArrayList();
        legalSocketDomainNameList = in.createStringArrayList();
        legalUdpDomainNameList = in.createStringArrayList();
        legalWebviewDomainNameList = in.createStringArrayList();
        authApiList = in.createStringArrayList();
        staticResourceNameList = in.createStringArrayList();
        routerList = in.createStringArrayList();
    }

    /**
     * Returns the held list itself, so changes made through it show in this object.
     */
    public List<String> getLegalRequestDomainNameList() {
        return legalRequestDomainNameList;
    }

    /**
     * Stores the caller's list by reference; later changes by the caller show here.
     */
    public void setLegalRequestDomainNameList(List<String> legalRequestDomainNameList) {
        this.legalRequestDomainNameList = legalRequestDomainNameList;
    }

    public List<String> getLegalUploadFileDomainNameList() {
        return legalUploadFileDomainNameList;
    }

    public void setLegalUploadFileDomainNameList(List<String> legalUploadFileDomainNameList) {
        this.legalUploadFileDomainNameList = legalUploadFileDomainNameList;
    }

    public List<String> getLegalDownloadFileDomainNameList() {
        return legalDownloadFileDomainNameList;
    }

    public void setLegalDownloadFileDomainNameList(List<String> legalDownloadFileDomainNameList) {
        this.legalDownloadFileDomainNameList = legalDownloadFileDomainNameList;
    }

    public List<String> getLegalSocketDomainNameList() {
        return legalSocketDomainNameList;
    }

    public void setLegalSocketDomainNameList(List<String> legalSocketDomainNameList) {
        this.legalSocketDomainNameList = legalSocketDomainNameList;
    }

    public List<String> getLegalUdpDomainNameList() {
        return legalUdpDomainNameList;
    }

    public void setLegalUdpDomainNameList(List<String> legalUdpDomainNameList) {
        this.legalUdpDomainNameList = legalUdpDomainNameList;
    }

    public List<String> getLegalWebviewDomainNameList() {
        return legalWebviewDomainNameList;
    }

    public void setLegalWebviewDomainNameList(List<String> legalWebviewDomainNameList) {
        this.legalWebviewDomainNameList = legalWebviewDomainNameList;
    }

    /**
     * The APIs the mini app may call, kept apart from the domain lists above.
     */
    public List<String> getAuthApiList() {
        return authApiList;
    }

    public void setAuthApiList(List<String> authApiList) {
        this.authApiList = authApiList;
    }

    public List<String> getStaticResourceNameList() {
        return staticResourceNameList;
    }

    public void setStaticResourceNameList(List<String> staticResourceNameList) {
        this.staticResourceNameList = staticResourceNameList;
    }

    public List<String> getRouterList() {
        return routerList;
    }

    public void setRouterList(List<String> routerList) {
        this.routerList = routerList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker that createStringArrayList turns back into null, so
        // an unset list stays unset after the trip.
        dest.writeStringList(legalRequestDomainNameList);
        dest.writeStringList(legalUploadFileDomainNameList);
        dest.writeStringList(legalDownloadFileDomainNameList);
        dest.writeStringList(legalSocketDomainNameList);
        dest.writeStringList(legalUdpDomainNameList);
        dest.writeStringList(legalWebviewDomainNameList);
        dest.writeStringList(authApiList);
        dest.writeStringList(staticResourceNameList);
        dest.writeStringList(routerList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are among the contents.
        return 0;
    }

    /**
     * The framework looks up this static CREATOR field by name to rebuild the object from a
     * parcel.
     */
    public static final Creator<AuthControl> CREATOR = new Creator<AuthControl>() {
        @Override
        public AuthControl createFromParcel(Parcel in) {
            return new AuthControl(in);
        }

        @Override
        public AuthControl[] newArray(int size) {
            // Fills nothing; every slot of the new array is null.
            return new AuthControl[size];
        }
    };
}
