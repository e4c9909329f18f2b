/*
 * Serializable pair of a project id and an event name, set through the constructor or the public
 * fields and read through the getters.
 */
package cn.com.talrevex.buried.point.sdk.api.dto;

import java.io.Serializable;

public class VisualTrackEventDto implements Serializable {

    public String projectId;
    public String eventName;

    public VisualTrackEventDto() {
    }

    public VisualTrackEventDto(String projectId, String eventName) {
        this.projectId = projectId;
        this.eventName = eventName;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getEventName() {
        return eventName;
    }
}
