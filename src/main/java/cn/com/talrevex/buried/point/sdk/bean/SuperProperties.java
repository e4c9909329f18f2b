/*
 * Builds a map of properties that is registered with Log. Each addProperty puts into the builder's
 * HashMap, so a repeated key keeps its last value. build() wraps that same map without copying it.
 */
package cn.com.talrevex.buried.point.sdk.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Properties that go into every track and track_signup line once registered with Log.
 */
public class SuperProperties implements Serializable {

    private static final long serialVersionUID = -2316795187246108470L;

    /**
     * This is the builder's own map instance, so addProperty calls made on that builder after
     * build() also show up here.
     */
    private final Map<String, Object> propertyMap;

    private SuperProperties(Map<String, Object> propertyMap) {
        this.propertyMap = propertyMap;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<String, Object> getPropertyMap() {
        return propertyMap;
    }

    public static class Builder {
        private final Map<String, Object> propertyMap = new HashMap<>();

        private Builder() {
        }

        public SuperProperties build() {
            return new SuperProperties(propertyMap);
        }

        /**
         * Neither keys nor values are checked here, and HashMap accepts a null key.
         */
        public Builder addProperty(String key, Object property) {
            propertyMap.put(key, property);
            return this;
        }
    }
}
