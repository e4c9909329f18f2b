/*
 * Holds query criteria for SDK versions: an SDK type paired with either a release flag or a
 * version string, depending on which two-argument constructor is used; whatever is not passed
 * stays null.
 */
package cn.com.talrevex.buried.point.sdk.api.dto;

import java.io.Serializable;

public class SdkVersionFilter implements Serializable {

    public Integer sdkType;
    /**
     * Has no getter or setter, so it is set through the constructor or read and written as a
     * public field.
     */
    public String sdkVersion;
    /**
     * 是否正式版本
     */
    public Boolean isRelease;

    public SdkVersionFilter() {
    }

    public SdkVersionFilter(Integer sdkType, Boolean isRelease) {
        this.sdkType = sdkType;
        this.isRelease = isRelease;
    }

    public SdkVersionFilter(Integer sdkType, String sdkVersion) {
        this.sdkType = sdkType;
        this.sdkVersion = sdkVersion;
    }

    public Integer getSdkType() {
        return sdkType;
    }

    public void setSdkType(Integer sdkType) {
        this.sdkType = sdkType;
    }

    /**
     * The accessors are named getRelease and setRelease, not after the field isRelease.
     */
    public Boolean getRelease() {
        return isRelease;
    }

    public void setRelease(Boolean release) {
        isRelease = release;
    }
}
