package cn.com.talrevex.buried.point.sdk.consumer;

import java.util.Map;

/**
 * consumer of Analytics Message, will send the message
 */

public interface Consumer {

  /**
   * send the message
   */
  public void send(Map<String, Object> message);

  /**
   * send all the message
   */
  public void flush();

  /**
   * shut down the consumer
   */
  public void close();

}
