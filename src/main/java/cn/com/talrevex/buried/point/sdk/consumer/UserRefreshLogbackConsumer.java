/*
 * Serializes each event map to JSON with the mapper from AnalyticsUtil and writes it as one
 * info-level line through SLF4J, so the logging setup decides where events land. Nothing is
 * buffered, so flush does nothing and close only calls it.
 */
package cn.com.talrevex.buried.point.sdk.consumer;

import cn.com.talrevex.buried.point.sdk.utils.AnalyticsUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户更新画像埋点
 */
public class UserRefreshLogbackConsumer implements Consumer {

    private Logger logger = LoggerFactory.getLogger(UserRefreshLogbackConsumer.class);
    private final ObjectMapper jsonMapper;

    public UserRefreshLogbackConsumer(){
        jsonMapper = AnalyticsUtil.getJsonObjectMapper();
    }


    /**
     * Synchronized, so concurrent callers serialize and log one message at a time.
     */
    @Override
    public synchronized void send(Map<String, Object> message) {
        try {
            // 转换成json格式输出
            String log = jsonMapper.writeValueAsString(message);
            logger.info(log);
        } catch (JsonProcessingException e) {
            // A serialization failure is rethrown unchecked and that message is not logged.
            throw new RuntimeException("fail to process json", e);
        }
    }

    @Override
    public synchronized void flush() {
    }

    @Override
    public synchronized void close() {

        flush();

    }
}
