/*
 * Serializable transfer object holding an SDK type, a version string and a release flag. It is
 * filled either through the three-argument constructor or through the public fields, and read back
 * through the getters.
 */
package cn.com.talrevex.buried.point.sdk.api.dto;

import java.io.Serializable;

public class SdkVersionDto implements Serializable {

    public Integer sdkType;
    public String sdkVersion;
    /**
     * 是否正式版本
     */
    public Boolean isRelease;

    public SdkVersionDto() {
    }

    public SdkVersionDto(Integer sdkType, String sdkVersion, Boolean isRelease) {
        this.sdkType = sdkType;
        this.sdkVersion = sdkVersion;
        this.isRelease = isRelease;
    }

    public Integer getSdkType() {
        return sdkType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Returns the boxed flag as it is, so it can be null; the in-memory manager counts only
     * Boolean.TRUE as a release.
     */
    public Boolean getRelease() {
        return isRelease;
    }
}
