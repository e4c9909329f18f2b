/*
 * Wraps a User and exposes only the event-related parts of it. Every getter reads from the wrapped
 * User, and the builder keeps no state of its own. Each setter goes to one User.Builder, so
 * property storage and the checks at build time follow User's rules. Log validates event names and
 * keys only later, when track is called.
 */
package cn.com.talrevex.buried.point.sdk.bean;

import cn.com.talrevex.buried.point.sdk.exceptions.InvalidArgumentException;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An event to track. It holds the same fields as a User, so its builder hands every call on to a
 * User.Builder, whose build() refuses a null distinctId or isLogin.
 */
public class Event implements Serializable {

    private static final long serialVersionUID = 4385061734620983427L;

    /**
     * The only state; two Events can share nothing but what User.build() hands out.
     */
    private final User fields;

    private Event(User fields) {
        this.fields = fields;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getEventName() {
        return fields.getEventName();
    }

    public String getProjectId() {
        return fields.getProjectId();
    }

    public String getDistinctId() {
        return fields.getDistinctId();
    }

    public Boolean getIsLogin() {
        return fields.getIsLogin();
    }

    public String getDeviceId() {
        return fields.getDeviceId();
    }

    /**
     * Returns whatever map User holds; whether callers may change it depends on User.
     */
    public Map<String, Object> getPropertyMap() {
        return fields.getPropertyMap();
    }

    public static class Builder {
        private final User.Builder fields = User.builder();

        private Builder() {
        }

        /**
         * The InvalidArgumentException from User.Builder.build() passes through unchanged, so a
         * missing field is caught here, before Log sees the event.
         */
        public Event build() throws InvalidArgumentException {
            return new Event(fields.build());
        }

        public Builder setEventName(String eventName) {
            fields.setEventName(eventName);
            return this;
        }

        public Builder setProjectId(String projectId) {
            fields.setProjectId(projectId);
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            fields.setDeviceId(deviceId);
            return this;
        }

        public Builder setDistinctId(String distinctId) {
            fields.setDistinctId(distinctId);
            return this;
        }

        public Builder isLogin(Boolean login) {
            fields.isLogin(login);
            return this;
        }

        public Builder addProperties(Map<String, Object> properties) {
            fields.addProperties(properties);
            return this;
        }

        /**
         * The typed overloads are chosen at compile time; a value of any other type has to go
         * through addProperties.
         */
        public Builder addProperty(String key, String property) {
            fields.addProperty(key, property);
            return this;
        }

        /**
         * The primitive is boxed to Boolean before it is stored.
         */
        public Builder addProperty(String key, boolean property) {
            fields.addProperty(key, property);
            return this;
        }

        public Builder addProperty(String key, Number property) {
            fields.addProperty(key, property);
            return this;
        }

        /**
         * When this key is $time, Log writes whole seconds plus $accurate_time in milliseconds.
         * For example, 1700000000123 gives 1700000000 and 1700000000123.
         */
        public Builder addProperty(String key, Date property) {
            fields.addProperty(key, property);
            return this;
        }

        public Builder addProperty(String key, List<String> property) {
            fields.addProperty(key, property);
            return this;
        }
    }
}
