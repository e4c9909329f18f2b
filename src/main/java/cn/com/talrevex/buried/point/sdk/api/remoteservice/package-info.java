/**
 * Annotates the remote service client package with the buried-point-sdk-manager service name.
 */
@AdvancedFeignClient("buried-point-sdk-manager")
package cn.com.talrevex.buried.point.sdk.api.remoteservice;

import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;
