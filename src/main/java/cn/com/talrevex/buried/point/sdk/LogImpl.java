/*
 * Implements Log by turning each call into one addEvent call tagged with an action-type string,
 * validating identifiers and properties, then handing the values to a LogWorker. Profile
 * operations other than delete share dealProfile and differ only in that string, while track and
 * track_signup carry an extra field.
 */
package cn.com.talrevex.buried.point.sdk;

import cn.com.talrevex.buried.point.sdk.bean.Event;
import cn.com.talrevex.buried.point.sdk.bean.SuperProperties;
import cn.com.talrevex.buried.point.sdk.bean.User;
import cn.com.talrevex.buried.point.sdk.exceptions.InvalidArgumentException;
import cn.com.talrevex.buried.point.sdk.utils.AnalyticsUtil;

import java.util.Map;

public class LogImpl implements Log {

    /**
     * Each LogImpl builds its own worker, and with it its own consumers, super properties and
     * shutdown hook.
     */
    private LogWorker logWorker;

    public LogImpl() {
        logWorker = new LogWorker();
    }

    @Override
    public void registerSuperProperties(SuperProperties superProperties) {
        logWorker.setSuperProperties(superProperties.getPropertyMap());
    }

    @Override
    public void clearSuperProperties() {
        logWorker.clearSuperProperties();
    }

    @Override
    public void track(Event event) throws InvalidArgumentException {
        addEvent(event.getDistinctId(), event.getDeviceId(), event.getIsLogin(),null, "track", event.getEventName(), event.getProjectId(), event.getPropertyMap());
    }

    @Override
    public void trackSignUp(User user, String anonymousId) throws InvalidArgumentException {
        // Sign-ups always pass isLogin false, so $is_login is never set; the anonymous id becomes
        // the original id that addEvent requires.
        addEvent(user.getDistinctId(), user.getDeviceId(),false, anonymousId,"track_signup", null, user.getProjectId(), user.getPropertyMap());
    }

    @Override
    public void profileSet(User user) throws InvalidArgumentException {
        dealProfile(user, "profile_set");
    }

    @Override
    public void profileSetOnce(User user) throws InvalidArgumentException {
        dealProfile(user, "profile_set_once");
    }

    @Override
    public void profileIncrement(User user) throws InvalidArgumentException {
        dealProfile(user, "profile_increment");
    }

    @Override
    public void profileAppend(User user) throws InvalidArgumentException {
        dealProfile(user, "profile_append");
    }

    @Override
    public void profileUnset(User user) throws InvalidArgumentException {
        dealProfile(user, "profile_unset");
    }

    @Override
    public void profileDelete(User user) throws InvalidArgumentException {
        // Passes no device id, so $device_id is null, and reuses the distinct id as the original
        // id.
        addEvent(user.getDistinctId(), null, user.getIsLogin(), user.getDistinctId(),"profile_delete", null, user.getProjectId(), user.getPropertyMap());
    }

    @Override
    public void flush() {
        logWorker.flush();
    }

    @Override
    public void shutdown() {
        logWorker.shutdown();
    }

    private void dealProfile(User user, String actionType) throws InvalidArgumentException {
        // getIsLogin returns a Boolean unboxed here; User.build refuses a null isLogin, so a built
        // User gets past this.
        addEvent(user.getDistinctId(), user.getDeviceId(), user.getIsLogin(),null, actionType, null, user.getProjectId(), user.getPropertyMap());
    }

    private void addEvent(String distinctId, String deviceId, boolean isLogin, String originDistinctId, String actionType, String eventName, String projectId, Map<String, Object> properties) throws InvalidArgumentException {
        // Checks run in order: distinct id, properties against the action type, then the
        // type-specific field; any failure throws before the worker sees the event.
        AnalyticsUtil.assertValue("Distinct Id", distinctId);
        AnalyticsUtil.assertProperties(actionType, properties);
        if (actionType.equals("track")) {
            AnalyticsUtil.assertKey("Event Name", eventName);
        }else  if(actionType.equals("track_signup")){
            AnalyticsUtil.assertValue("Original Distinct Id", originDistinctId);
        }
        logWorker.addEvent(distinctId, deviceId, isLogin, originDistinctId,  actionType, eventName, projectId, properties);
    }


}
