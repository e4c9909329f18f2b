/*
 * Serializable filter holding one project id; the in-memory manager matches every event when that
 * id is null.
 */
package cn.com.talrevex.buried.point.sdk.api.dto;

import java.io.Serializable;

public class VisualTrackEventFilter implements Serializable {

    public String projectId;

    public VisualTrackEventFilter() {
    }

    public VisualTrackEventFilter(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }
}
