/*
 * Serializes each message map to JSON with the shared ObjectMapper and writes it as one INFO line
 * through this class's logger. Where the line ends up depends on how the logging configuration
 * routes that logger.
 */
package cn.com.talrevex.buried.point.sdk.consumer;

import cn.com.talrevex.buried.point.sdk.utils.AnalyticsUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventLogbackConsumer implements Consumer {
  private Logger logger = LoggerFactory.getLogger(EventLogbackConsumer.class);
  private final ObjectMapper jsonMapper = AnalyticsUtil.getJsonObjectMapper();

  @Override
  public synchronized void send(Map<String, Object> message) {
    try {
      String log = jsonMapper.writeValueAsString(message);
      logger.info(log);
    } catch (JsonProcessingException e) {
      // The caller gets an unchecked exception, and nothing is logged for the failed message.
      throw new RuntimeException("fail to process json", e);
    }
  }

  /**
   * There is nothing to flush because send writes each message at once, so close only delegates
   * here.
   */
  @Override
  public synchronized void flush() {
  }

  @Override
  public synchronized void close() {
    flush();
  }
}
