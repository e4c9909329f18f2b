/*
 * Runs a one-shot demo that boots Spring, takes the Log bean from the context, sends a super
 * property, one event, a sign-up and profile calls for one user, then flushes, shuts the logger
 * down and closes the context.
 */
package cn.com.talrevex.buried.point.sdk.buried.point.sdk;

import cn.com.talrevex.buried.point.sdk.Log;
import cn.com.talrevex.buried.point.sdk.bean.Event;
import cn.com.talrevex.buried.point.sdk.bean.SuperProperties;
import cn.com.talrevex.buried.point.sdk.bean.User;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

@SpringBootApplication
public class Demo {

    /**
     * Starts Spring Boot, which auto-configures the Log bean, and sends a few lines through it.
     */
    public static void main(String[] args) throws Exception {
        ConfigurableApplicationContext context = SpringApplication.run(Demo.class, args);
        // getBean throws if the context holds no Log bean, so the demo stops here without one.
        Log log = context.getBean(Log.class);

        log.registerSuperProperties(SuperProperties.builder().addProperty("$app_version", "2.1.0").build());
        log.track(Event.builder().setDistinctId("device-42").isLogin(false).setProjectId("demo")
                .setEventName("ViewProduct").addProperty("productId", 1001).build());
        User user = User.builder().setDistinctId("user-7").isLogin(true).setProjectId("demo")
                .addProperty("name", "Alice").build();
        // The second argument is the same id, device-42, that the earlier anonymous track event
        // used.
        log.trackSignUp(user, "device-42");
        log.profileSet(user);
        log.clearSuperProperties();
        log.profileDelete(user);

        // flush comes before shutdown, and both before context.close, so neither call runs after
        // the context that owns the Log bean is closed.
        log.flush();
        log.shutdown();
        context.close();
    }
}
