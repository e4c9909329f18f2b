/*
 * Boots a minimal Spring Boot application with auto-configuration enabled, takes the Log bean it
 * provides, and tracks one event through it. It then checks that the line landed as JSON in
 * logs/event-autoconfig-test.log. That file name is event- plus the project id given to the event.
 */
package cn.com.talrevex.buried.point.sdk.config;

import static org.assertj.core.api.Assertions.assertThat;

import cn.com.talrevex.buried.point.sdk.Log;
import cn.com.talrevex.buried.point.sdk.bean.Event;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

class SdkAutoConfigurationTest {

    /**
     * An empty configuration class, so every bean, Log included, comes from auto-configuration.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class App {
    }

    @Test
    void springBootAppGetsLogBeanAndTrackLandsInSdkXmlFile() throws Exception {
        Path file = Path.of("logs", "event-autoconfig-test.log");
        // Removing the file first stops lines from earlier runs from failing singleElement.
        Files.deleteIfExists(file);
        // try-with-resources closes the context before the file is read, so bean shutdown has run
        // by then.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(App.class).run()) {
            context.getBean(Log.class).track(Event.builder().setDistinctId("d1").isLogin(false)
                    .setProjectId("autoconfig-test").setEventName("Open").build());
        }
        // singleElement requires exactly one line, and startsWith("{") requires it to be bare JSON
        // with no log pattern prefix.
        assertThat(Files.readAllLines(file)).singleElement().asString()
                .startsWith("{").contains("\"$event\":\"Open\"", "\"$distinct_id\":\"d1\"");
    }
}
