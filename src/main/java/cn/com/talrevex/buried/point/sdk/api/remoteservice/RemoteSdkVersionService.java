/*
 * Declares a Feign client contract that fetches SDK version configuration for a given SDK type.
 */
package cn.com.talrevex.buried.point.sdk.api.remoteservice;

import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;
import cn.com.talrevex.buried.point.sdk.api.dto.SdkVersionDto;

@AdvancedFeignClient
public interface RemoteSdkVersionService {

    /**
     * 获取最新版本，或者最新的一个正式版本
     * @param sdkType sdk类型
     * @return sdk的配置信息
     */
    SdkVersionDto selectRelease(Integer sdkType);

}
