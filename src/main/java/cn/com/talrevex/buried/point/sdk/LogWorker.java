/*
 * Builds each event as one flat map and passes it to the logback consumer chosen by action type,
 * with the project id set in the logging MDC during the send. Super properties live in a
 * concurrent map shared by all calls and are merged only into track and track_signup events.
 * Consumers are created once per worker; flush and shutdown reach each distinct consumer once, and
 * a JVM shutdown hook flushes them on exit.
 */
package cn.com.talrevex.buried.point.sdk;

import cn.com.talrevex.buried.point.sdk.consumer.Consumer;
import cn.com.talrevex.buried.point.sdk.consumer.EventLogbackConsumer;
import cn.com.talrevex.buried.point.sdk.consumer.UserLogbackConsumer;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.MDC;

/***
 * 日志消息发送者
 */
class LogWorker {
    /**
     * Filled by the field initializer before the constructor body runs; one event consumer and one
     * user consumer are shared among the eight keys.
     */
    private final Map<String, Consumer> consumerMap = buildConsumerMap();

    private final Map<String, Object> superProperties;

    public LogWorker() {
        // ConcurrentHashMap rejects null keys and values, so registering a map holding a null
        // throws NullPointerException.
        this.superProperties = new ConcurrentHashMap<>();
        clearSuperProperties();
        Runtime.getRuntime().addShutdownHook(
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        flush();
                    }
                })
        );
    }

    void setSuperProperties(Map<String, Object> superProperties) {
        // Merges: a key registered again takes the newest value, and other keys stay.
        this.superProperties.putAll(superProperties);
    }

    void clearSuperProperties() {
        this.superProperties.clear();
    }

    void flush() {
        //去重，同一个consumer只处理一次
        Set<Consumer> consumers = new HashSet<>(consumerMap.values());
        consumers.forEach(consumer -> consumer.flush());
    }

    void shutdown() {
        //去重，同一个consumer只处理一次
        Set<Consumer> consumers = new HashSet<>(consumerMap.values());
        consumers.forEach(consumer -> consumer.close());
    }

    void addEvent(String distinctId, String deviceId, boolean isLogin, String originDistinctId, String actionType, String eventName, String projectId, Map<String, Object> properties) {
        Map<String, Object> event = genEvent(distinctId, deviceId, isLogin, originDistinctId, actionType, eventName, projectId, properties);
        try {
            // Consumers can read projectId from the MDC while logging; finally removes it even
            // when send throws, so it does not stay in later log lines on this thread.
            MDC.put("projectId", projectId);
            // An action type missing from consumerMap yields null and a NullPointerException;
            // every type LogImpl sends is mapped.
            consumerMap.get(actionType).send(event);
        }finally {
            MDC.remove("projectId");
        }
    }

    private Map<String, Object> genEvent(String distinctId, String deviceId, boolean isLogin, String originDistinctId, String actionType, String eventName, String projectId, Map<String, Object> properties) {

        // Header fields go straight into event; caller and super properties collect in
        // eventProperties and are merged last, so on a clashing key, such as $lib, they overwrite
        // header values.
        Map<String, Object> event = new HashMap<>();
        HashMap<String, Object> eventProperties = new HashMap<>();

        // 全局唯一ID
        event.put("$track_id", UUID.randomUUID().toString());
        event.put("$project_id", projectId);
        event.put("$distinct_id", distinctId);
        event.put("$device_id", deviceId);
        event.put("$type", actionType);
        event.putAll(getLibProperties(properties));
        // $is_login is added only when true; a logged-out event has no such key.
        if(isLogin) {
            event.put("$is_login", true);
        }

        if (properties != null && !properties.isEmpty()) {
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                switch (entry.getKey()) {
                    case "$time":
                        // A caller's $time must be a Date; like the default time it goes in
                        // seconds, with the milliseconds in $accurate_time.
                        long callerTime = ((Date) entry.getValue()).getTime();
                        // For a Date of 1700000000999 ms this gives $time 1700000000 and
                        // $accurate_time 1700000000999, as integer division drops the fraction.
                        event.put("$time", callerTime / 1000);
                        event.put("$accurate_time", callerTime);
                        break;
                    case "$token":
                        // $token goes to the top level as given, not into eventProperties.
                        event.put("$token", entry.getValue());
                        break;
                    default:
                        eventProperties.put(entry.getKey(), entry.getValue());
                        break;
                }
            }
        }

        if (actionType != null) {
            switch (actionType) {
                case "track_signup":
                    event.put("$original_id", originDistinctId);
                    // Super properties are added after the caller's, so they win over a caller
                    // property of the same key; profile types get none.
                    eventProperties.putAll(superProperties);
                    break;
                case "track":
                    event.put("$event", eventName);
                    eventProperties.putAll(superProperties);
                    break;
            }
        }

        if (!event.containsKey("$time")) {
            long time = System.currentTimeMillis();
            event.put("$time", time / 1000);
            event.put("$accurate_time", time);
        }

        event.putAll(eventProperties);
        return event;
    }

    private Map<String, String> getLibProperties(Map<String, Object> properties) {

        Map<String, String> libProperties = new HashMap<>();
        libProperties.put("$lib", "Java");
        libProperties.put("$lib_version", "1.0.6");
        libProperties.put("$lib_method", "code");
        
        // Only when the caller marks the event as coming from the JavaScript library are its three
        // lib fields copied; a missing one becomes the text null through string concatenation.
        if(Objects.equals(properties.get("$lib"),"javascript")){
            libProperties.put("$lib", properties.get("$lib") + "");
            libProperties.put("$lib_version", properties.get("$lib_version") + "");
            libProperties.put("$lib_method", properties.get("$lib_method") + "");
        }


        if (superProperties.containsKey("$app_version")) {
            // A non-String $app_version super property throws ClassCastException here.
            libProperties.put("$app_version", (String) superProperties.get("$app_version"));
        }

        StackTraceElement[] trace = new Exception().getStackTrace();
        // Frames 0 to 2 are getLibProperties, genEvent and addEvent; LogImpl's frames follow, as
        // many as the Log method takes, and the first frame after them is the Log method's caller.
        int caller = 3;
        // Loops because the count of LogImpl frames varies: track adds two, methods going through
        // dealProfile add three.
        while (caller < trace.length && trace[caller].getClassName().equals(LogImpl.class.getName())) {
            caller++;
        }
        // $lib_detail is written only for Java events, as class##method##file##line; a stack too
        // short to reach the caller leaves it out.
        if (caller < trace.length && Objects.equals(libProperties.get("$lib"), "Java")) {
            StackTraceElement traceElement = trace[caller];
            libProperties.put("$lib_detail", String.format("%s##%s##%s##%s", traceElement.getClassName(), traceElement.getMethodName(), traceElement.getFileName(), traceElement.getLineNumber()));
        }
        return libProperties;
    }

    private Map<String, Consumer> buildConsumerMap() {

        EventLogbackConsumer eventLogbackConsumer = new EventLogbackConsumer();
        UserLogbackConsumer userLogbackConsumer = new UserLogbackConsumer();

        Map<String, Consumer> consumerMap = new HashMap<>();
        // Plain events go to the event consumer; sign-up and all profile types share the user
        // consumer.
        consumerMap.put("track", eventLogbackConsumer);

        consumerMap.put("track_signup", userLogbackConsumer);
        consumerMap.put("profile_set", userLogbackConsumer);
        consumerMap.put("profile_set_once", userLogbackConsumer);
        consumerMap.put("profile_append", userLogbackConsumer);
        consumerMap.put("profile_increment", userLogbackConsumer);
        consumerMap.put("profile_unset", userLogbackConsumer);
        consumerMap.put("profile_delete", userLogbackConsumer);
        return consumerMap;
    }
}
