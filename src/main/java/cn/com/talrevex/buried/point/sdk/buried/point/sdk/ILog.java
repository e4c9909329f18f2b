/*
 * Declares the event logging contract, where callers register or clear super properties and track
 * events, and track may reject an event by throwing InvalidArgumentException.
 */
package cn.com.talrevex.buried.point.sdk.buried.point.sdk;

import cn.com.talrevex.buried.point.sdk.bean.Event;
import cn.com.talrevex.buried.point.sdk.bean.SuperProperties;
import cn.com.talrevex.buried.point.sdk.exceptions.InvalidArgumentException;

public interface ILog {

    /**
     * 注册超级属性
     */
    void registerSuperProperties(SuperProperties superProperties);

    /**
     * 清除超级属性
     */
    void clearSuperProperties();

    /**
     * 发送数据
     */
    void track(Event event) throws InvalidArgumentException;
}
