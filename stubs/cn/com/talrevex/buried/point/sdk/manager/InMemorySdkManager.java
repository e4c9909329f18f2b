/*
 * Stand-in for the remote buried-point-sdk-manager service, which cannot be had here: it answers
 * the two Feign clients of the api package in memory, from the versions and events it is
 * created with.
 */
package cn.com.talrevex.buried.point.sdk.manager;

import cn.com.talrevex.buried.point.sdk.api.dto.SdkVersionDto;
import cn.com.talrevex.buried.point.sdk.api.dto.VisualTrackEventDto;
import cn.com.talrevex.buried.point.sdk.api.dto.VisualTrackEventFilter;
import cn.com.talrevex.buried.point.sdk.api.remoteservice.RemoteSdkVersionService;
import cn.com.talrevex.buried.point.sdk.api.remoteservice.RemoteVisualTrackEventService;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class InMemorySdkManager implements RemoteSdkVersionService, RemoteVisualTrackEventService {

    /**
     * Later in the list is newer.
     */
    private final List<SdkVersionDto> versions;
    private final List<VisualTrackEventDto> events;

    public InMemorySdkManager(List<SdkVersionDto> versions, List<VisualTrackEventDto> events) {
        this.versions = versions;
        this.events = events;
    }

    /**
     * The newest release of the type; where it has none, its newest version; null where it has no
     * version at all.
     */
    @Override
    public SdkVersionDto selectRelease(Integer sdkType) {
        SdkVersionDto newest = null;
        for (int i = versions.size() - 1; i >= 0; i--) {
            SdkVersionDto version = versions.get(i);
            if (Objects.equals(version.getSdkType(), sdkType)) {
                if (Boolean.TRUE.equals(version.getRelease())) {
                    return version;
                }
                if (newest == null) {
                    newest = version;
                }
            }
        }
        return newest;
    }

    /**
     * A filter with no projectId matches every event.
     */
    @Override
    public List<VisualTrackEventDto> selectByFilter(VisualTrackEventFilter visualTrackEventFilter) {
        String projectId = visualTrackEventFilter.getProjectId();
        return events.stream()
                .filter(event -> projectId == null || projectId.equals(event.getProjectId()))
                .collect(Collectors.toList());
    }
}
