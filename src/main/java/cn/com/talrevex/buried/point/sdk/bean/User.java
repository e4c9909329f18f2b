/*
 * Carries a user's identity and profile properties, created only through its Builder. The builder
 * gathers an optional event name, project id and device id, the required distinct id and login
 * flag, and a property map; build checks the two required fields and hands the builder's own map
 * to the new User.
 */
package cn.com.talrevex.buried.point.sdk.bean;

import cn.com.talrevex.buried.point.sdk.exceptions.InvalidArgumentException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User implements Serializable {

    private static final long serialVersionUID = -6661580072748171679L;

    private final Map<String, Object> propertyMap;
    private final String eventName;
    private final String projectId;
    private final String distinctId;
    /**
     * Boxed so the builder can tell an unset flag from false.
     */
    private final Boolean isLogin;
    private final String deviceId;

    private User(String eventName, String projectId, String deviceId, String distinctId,Boolean isLogin, Map<String, Object> propertyMap) {
        this.eventName = eventName;
        this.projectId = projectId;
        this.distinctId = distinctId;
        this.isLogin = isLogin;
        this.deviceId = deviceId;
        // Stored without copying; it is the same map the builder fills.
        this.propertyMap = propertyMap;

    }

    public static Builder builder () {
        return new Builder();
    }

    public String getEventName() {
        return eventName;
    }


    public String getProjectId() {
        return projectId;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public Boolean getIsLogin() {
        return isLogin;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, Object> getPropertyMap() {
        // Returns the stored map itself, so changes made through it reach this User.
        return propertyMap;
    }

    public static class Builder {
        private String eventName;
        private String projectId;
        private String deviceId;
        private String distinctId;
        private Boolean isLogin;
        private Map<String, Object> propertyMap;

        private Builder() {
            // Starts empty so the property methods never meet a null map.
            this.propertyMap =  new HashMap<>();
        }

        /**
         * Only distinctId and isLogin are required; a null event name, project id or device id is
         * accepted. Since the map is shared, properties added to this builder after build also
         * appear in Users it already built, and two builds share one map.
         */
        public User build() throws InvalidArgumentException {
            if(distinctId == null){
                throw new InvalidArgumentException("The distinctId is empty.");
            }
            if(isLogin == null){
                throw new InvalidArgumentException("The isLogin is empty.");
            }
            return new User(this.eventName, this.projectId, this.deviceId,this.distinctId, this.isLogin, this.propertyMap);
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDistinctId(String distinctId) {
            this.distinctId = distinctId;
            return this;
        }

        public Builder isLogin(Boolean login) {
            this.isLogin = login;
            return this;
        }

        public Builder addProperties(Map<String, Object> properties) {
            // A null map is skipped; an entry whose key is already present replaces the earlier
            // value.
            if (properties != null) {
                propertyMap.putAll(properties);
            }
            return this;
        }

        /**
         * The typed overloads limit values to strings, booleans, numbers, dates and string lists;
         * addProperties accepts any Object.
         */
        public Builder addProperty(String key, String property) {
            addPropertyObject(key, property);
            return this;
        }

        public Builder addProperty(String key, boolean property) {
            addPropertyObject(key, property);
            return this;
        }

        public Builder addProperty(String key, Number property) {
            addPropertyObject(key, property);
            return this;
        }

        /**
         * A Date under $time is turned into seconds when the event is built. Any other value
         * under that key fails the cast there.
         */
        public Builder addProperty(String key, Date property) {
            addPropertyObject(key, property);
            return this;
        }

        public Builder addProperty(String key, List<String> property) {
            addPropertyObject(key, property);
            return this;
        }

        private void addPropertyObject(String key, Object property) {
            // A null key is dropped without error, while a null value is stored.
            if (key != null) {
                propertyMap.put(key, property);
            }
        }
    }
}
