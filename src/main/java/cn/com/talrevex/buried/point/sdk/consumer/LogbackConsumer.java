/*
 * Turns each event map into one JSON string and writes it as an info line through this class's
 * SLF4J logger, so the logging configuration decides where events land.
 */
package cn.com.talrevex.buried.point.sdk.consumer;

import cn.com.talrevex.buried.point.sdk.utils.AnalyticsUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 结构化数据发送给指定的日志文件
 *
 */
public class LogbackConsumer implements Consumer{

    private Logger logger = LoggerFactory.getLogger(LogbackConsumer.class);

    private final ObjectMapper jsonMapper;

    public LogbackConsumer() {
        jsonMapper = AnalyticsUtil.getJsonObjectMapper();
    }

    @Override
    public synchronized void send(Map<String, Object> message) {
        try {
            String log = jsonMapper.writeValueAsString(message);
            logger.info(log);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("fail to process json", e);
        }
    }

    /**
     * Nothing is buffered here, so flushing and closing have no work to do.
     */
    @Override
    public synchronized void flush() {
        // do nothing
    }

    @Override
    public synchronized void close() {
        flush();
    }
}
