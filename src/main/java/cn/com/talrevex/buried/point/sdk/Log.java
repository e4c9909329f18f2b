/*
 * Declares the analytics entry points: tracking events and sign-ups, changing or deleting user
 * profile properties, managing super properties added to events, and flushing or closing the
 * output.
 */
package cn.com.talrevex.buried.point.sdk;

import cn.com.talrevex.buried.point.sdk.bean.Event;
import cn.com.talrevex.buried.point.sdk.bean.SuperProperties;
import cn.com.talrevex.buried.point.sdk.bean.User;
import cn.com.talrevex.buried.point.sdk.exceptions.InvalidArgumentException;

/***
 * 日志打印
 */
public interface Log {
    /**
     * 允许多次注册，多次注册的属性会合并
     * @param superProperties 公共属性
     */
    void registerSuperProperties(SuperProperties superProperties);

    /**
     * Removes every registered super property at once, so later events carry none until
     * registration happens again.
     */
    void clearSuperProperties();

    void track(Event event) throws InvalidArgumentException;

    void trackSignUp(User user, String anonymousId) throws InvalidArgumentException;

    void profileSet(User user) throws InvalidArgumentException;

    void profileSetOnce(User user) throws InvalidArgumentException;

    void profileIncrement(User user) throws InvalidArgumentException;

    void profileAppend(User user) throws InvalidArgumentException;

    void profileUnset(User user) throws InvalidArgumentException;

    void profileDelete(User user) throws InvalidArgumentException;

    void flush();

    /**
     * Closes the output rather than just flushing it, so it is meant as the last call.
     */
    void shutdown();

}
