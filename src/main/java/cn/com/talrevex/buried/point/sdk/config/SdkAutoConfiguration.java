/*
 * Registers a LogImpl as the SDK's Log bean. On the first context refresh, it loads the classpath
 * file sdk.xml into Logback's logger context through a Joran configurator. The nested listener
 * writes its errors to the outer class's logger.
 */
package cn.com.talrevex.buried.point.sdk.config;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import cn.com.talrevex.buried.point.sdk.Log;
import cn.com.talrevex.buried.point.sdk.LogImpl;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.io.ClassPathResource;

@Configuration
public class SdkAutoConfiguration {
    private Logger logger = LoggerFactory.getLogger(SdkAutoConfiguration.class);

    public SdkAutoConfiguration() {
        logger.info("init buried-point-java-sdk version={}", "1.0.6");
    }
    @Bean
    public Log log() {
        return new LogImpl();
    }

    @Configuration
    public class LogbackConfigApplicationListener implements ApplicationListener<ContextRefreshedEvent> {
        private boolean firstRefresh = true;
        @Override
        public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
            // Any later refresh event returns here, so sdk.xml is applied at most once per
            // listener instance.
            if (!firstRefresh) return;
            try {
                // The cast needs SLF4J to be bound to Logback; otherwise the ClassCastException is
                // caught below and only logged.
                LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
                JoranConfigurator configurator = new JoranConfigurator();
                configurator.setContext(loggerContext);
                // A missing sdk.xml throws an IOException that the outer catch logs, and
                // try-with-resources closes the stream.
                try (InputStream sdkXml = new ClassPathResource("/sdk.xml").getInputStream()) {
                    configurator.doConfigure(sdkXml);
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            } finally {
                // The flag is cleared in finally, so a failed load is not retried on later
                // refreshes.
                firstRefresh = false;
            }
        }
    }
}
