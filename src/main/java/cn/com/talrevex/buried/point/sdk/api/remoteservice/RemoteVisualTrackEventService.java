/*
 * Declares a Feign client contract that returns every visual track event matching the given
 * filter.
 */
package cn.com.talrevex.buried.point.sdk.api.remoteservice;

import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;
import cn.com.talrevex.buried.point.sdk.api.dto.VisualTrackEventDto;
import cn.com.talrevex.buried.point.sdk.api.dto.VisualTrackEventFilter;

import java.util.List;

/**
 * This annotation carries no service name, unlike the package-level one, which names
 * buried-point-sdk-manager.
 */
@AdvancedFeignClient
public interface RemoteVisualTrackEventService {

    /**
     * 根据查询条件，获取所有点击事件
     * @param visualTrackEventFilter 条件
     */
    List<VisualTrackEventDto> selectByFilter(VisualTrackEventFilter visualTrackEventFilter);

}
