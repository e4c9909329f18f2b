package cn.com.talrevex.buried.point.sdk.buried.point.sdk.consumer;

import java.util.Map;

/**
 * 信息消费者接口定义
 */
public interface Consumer {
    /**
     * 发送一个打点消息
     */
    void send(Map<String, Object> msg);

    /**
     * 刷新缓冲区，执行所有的传输动作
     */
    void flush();

    /**
     * 关闭 Consumer
     */
    void close();
}
