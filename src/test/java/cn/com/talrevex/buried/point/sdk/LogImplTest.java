/*
 * Checks what LogImpl writes by attaching in-memory appenders to the loggers of the event and user
 * logback consumers. Each captured message is parsed as JSON into a map. track lines go to the
 * event logger, while trackSignUp and the profile calls go to the user logger. Appenders are
 * attached before each test and detached after it, because the loggers outlive the test. One test
 * reaches LogWorker's private consumer map by reflection to count flush and close calls.
 */
package cn.com.talrevex.buried.point.sdk;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import cn.com.talrevex.buried.point.sdk.bean.Event;
import cn.com.talrevex.buried.point.sdk.bean.SuperProperties;
import cn.com.talrevex.buried.point.sdk.bean.User;
import cn.com.talrevex.buried.point.sdk.consumer.Consumer;
import cn.com.talrevex.buried.point.sdk.consumer.EventLogbackConsumer;
import cn.com.talrevex.buried.point.sdk.consumer.UserLogbackConsumer;
import cn.com.talrevex.buried.point.sdk.exceptions.InvalidArgumentException;
import cn.com.talrevex.buried.point.sdk.utils.AnalyticsUtil;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class LogImplTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with no super
     * properties registered.
     */
    private final Log log = new LogImpl();
    private final ListAppender<ILoggingEvent> eventLines = new ListAppender<>();
    private final ListAppender<ILoggingEvent> userLines = new ListAppender<>();

    @BeforeEach
    void listen() {
        // The loggers are looked up by consumer class, matching the loggers the consumers write
        // to.
        attach(EventLogbackConsumer.class, eventLines);
        attach(UserLogbackConsumer.class, userLines);
    }

    @AfterEach
    void stopListening() {
        // Without detaching, later tests would collect into this instance's lists through the
        // shared loggers.
        logger(EventLogbackConsumer.class).detachAppender(eventLines);
        logger(UserLogbackConsumer.class).detachAppender(userLines);
    }

    @Test
    void trackWritesEventLineWithSuperAndLibProperties() throws Exception {
        log.registerSuperProperties(SuperProperties.builder().addProperty("channel", "web").build());
        log.track(Event.builder().setDistinctId("d1").isLogin(true).setProjectId("p1")
                .setEventName("Buy").addProperty("price", 12).build());

        Map<String, Object> line = single(eventLines);
        assertEquals("track", line.get("$type"));
        assertEquals("Buy", line.get("$event"));
        assertEquals("d1", line.get("$distinct_id"));
        assertEquals("p1", line.get("$project_id"));
        assertEquals(true, line.get("$is_login"));
        assertEquals(12, line.get("price"));
        assertEquals("web", line.get("channel"));
        assertEquals("Java", line.get("$lib"));
        assertEquals("1.0.6", line.get("$lib_version"));
        // These values come from the clock, from generated ids and from the calling frame, so only
        // their presence is checked.
        assertThat(line).containsKeys("$time", "$track_id", "$lib_detail");
        assertThat(userLines.list).isEmpty();
    }

    @Test
    void callersTimeIsInSecondsLikeTheDefaultTime() throws Exception {
        log.track(Event.builder().setDistinctId("d1").isLogin(false).setEventName("Buy")
                .addProperty("$time", new Date(1700000000123L)).build());

        Map<String, Object> line = single(eventLines);
        // Jackson reads 1700000000 as an Integer and 1700000000123 as a Long, because the latter
        // exceeds the int range; the expected literals match those types.
        assertEquals(1700000000, line.get("$time"));
        assertEquals(1700000000123L, line.get("$accurate_time"));
    }

    @Test
    void trackSignUpWritesOriginalIdAndSuperProperties() throws Exception {
        log.registerSuperProperties(SuperProperties.builder().addProperty("channel", "web").build());
        log.trackSignUp(user("u1").addProperty("name", "Ann").build(), "anon-1");

        Map<String, Object> line = single(userLines);
        assertEquals("track_signup", line.get("$type"));
        assertEquals("anon-1", line.get("$original_id"));
        assertEquals("u1", line.get("$distinct_id"));
        assertEquals("Ann", line.get("name"));
        assertEquals("web", line.get("channel"));
        // A signup line gets super properties but no login flag.
        assertThat(line).doesNotContainKey("$is_login");
    }

    @Test
    void profileCallsWriteTheirTypeWithoutSuperProperties() throws Exception {
        log.registerSuperProperties(SuperProperties.builder().addProperty("channel", "web").build());
        User counted = user("u1").addProperty("visits", 3).build();
        log.profileSet(counted);
        log.profileSetOnce(counted);
        log.profileIncrement(counted);
        log.profileUnset(counted);
        log.profileAppend(user("u1").addProperty("tags", List.of("a")).build());

        List<Map<String, Object>> lines = lines(userLines);
        // containsExactly also checks the order, which is the order the calls were made in.
        assertThat(lines).extracting(line -> line.get("$type")).containsExactly(
                "profile_set", "profile_set_once", "profile_increment", "profile_unset", "profile_append");
        // The fifth line comes from a user without visits, hence the null.
        assertThat(lines).extracting(line -> line.get("visits")).containsExactly(3, 3, 3, 3, null);
        assertEquals(List.of("a"), lines.get(4).get("tags"));
        assertThat(lines).allSatisfy(line -> assertThat(line).doesNotContainKey("channel"));
    }

    @Test
    void profileDeleteWritesDeleteLine() throws Exception {
        log.profileDelete(user("u1").build());

        Map<String, Object> line = single(userLines);
        assertEquals("profile_delete", line.get("$type"));
        assertEquals("u1", line.get("$distinct_id"));
    }

    @Test
    void superPropertiesMergeWithLaterKeyWinningAndClear() throws Exception {
        // The second registration merges into the first: a is kept, and b is overwritten with 2.
        log.registerSuperProperties(SuperProperties.builder().addProperty("a", 1).addProperty("b", 1).build());
        log.registerSuperProperties(SuperProperties.builder().addProperty("b", 2).build());
        log.track(event("First").build());
        log.clearSuperProperties();
        log.track(event("Second").build());

        List<Map<String, Object>> lines = lines(eventLines);
        assertEquals(1, lines.get(0).get("a"));
        assertEquals(2, lines.get(0).get("b"));
        assertThat(lines.get(1)).doesNotContainKeys("a", "b");
    }

    @Test
    void libDetailNamesTheCodeThatCalledLog() throws Exception {
        log.track(event("Buy").build());
        log.profileSet(user("u1").build());

        // The expected prefix is class##method##file## of the test method that called Log; what
        // follows it is not checked.
        String caller = getClass().getName() + "##libDetailNamesTheCodeThatCalledLog##LogImplTest.java##";
        assertThat((String) single(eventLines).get("$lib_detail")).startsWith(caller);
        assertThat((String) single(userLines).get("$lib_detail")).startsWith(caller);
    }

    @Test
    void refusedCallsThrowAndWriteNothing() throws Exception {
        // Each call must throw InvalidArgumentException whose message contains the given text. The
        // list covers refusals by Log and by both builders.
        assertRefused(() -> log.track(Event.builder().setDistinctId("").isLogin(false).setEventName("Buy").build()), "Distinct Id");
        assertRefused(() -> log.trackSignUp(user("u1").build(), ""), "Original Distinct Id");
        // "1Buy" fails the key pattern because it starts with a digit.
        assertRefused(() -> log.track(event("1Buy").build()), "Event Name");
        assertRefused(() -> log.track(event(null).build()), "Event Name");
        assertRefused(() -> log.profileSet(user("u1").addProperty("bad-key", "x").build()), "bad-key");
        assertRefused(() -> log.profileIncrement(user("u1").addProperty("visits", "3").build()), "Number");
        assertRefused(() -> log.profileAppend(user("u1").addProperty("tags", "a").build()), "List");
        assertRefused(() -> User.builder().isLogin(true).build(), "distinctId");
        assertRefused(() -> User.builder().setDistinctId("u1").build(), "isLogin");
        assertRefused(() -> Event.builder().isLogin(true).build(), "distinctId");
        assertRefused(() -> Event.builder().setDistinctId("d1").build(), "isLogin");
        // Refused calls must leave both loggers without a line.
        assertThat(eventLines.list).isEmpty();
        assertThat(userLines.list).isEmpty();
    }

    @Test
    void keysMayHoldLettersDigitsUnderscoreAndDollarWithNoDigitFirst() throws Exception {
        for (String key : List.of("$time", "$token", "$lib", "$app_version", "_a1", "Buy2")) {
            AnalyticsUtil.assertKey("key", key);
        }
        // An array is used because List.of rejects null elements.
        for (String key : new String[] {null, "", "2a", "a b", "a.b"}) {
            assertRefused(() -> AnalyticsUtil.assertKey("key", key), "key");
        }
        assertRefused(() -> AnalyticsUtil.assertValue("Distinct Id", null), "Distinct Id");
    }

    @Test
    void flushAndShutdownReachEachConsumerOnceAfterLinesAreWritten() throws Exception {
        log.track(event("Buy").build());
        // The real track runs before the swap, so the counters below see only flush and shutdown.
        assertThat(eventLines.list).hasSize(1);

        // Reflection reaches LogImpl's private worker and its map from action type to consumer.
        Field workerField = LogImpl.class.getDeclaredField("logWorker");
        workerField.setAccessible(true);
        Field mapField = LogWorker.class.getDeclaredField("consumerMap");
        mapField.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Consumer> consumerMap = (Map<String, Consumer>) mapField.get(workerField.get(log));
        Map<Consumer, CountingConsumer> counters = new IdentityHashMap<>();
        // IdentityHashMap keys on the consumer instance, so action types that share a consumer
        // share one counter.
        consumerMap.replaceAll((actionType, consumer) -> counters.computeIfAbsent(consumer, c -> new CountingConsumer()));

        log.flush();
        log.shutdown();
        // Two counters, each flushed and closed once, holds only if flush and shutdown visit each
        // distinct consumer once rather than once per map entry.
        assertEquals(2, counters.size());
        assertThat(counters.values()).allSatisfy(counter -> {
            assertEquals(1, counter.flushes);
            assertEquals(1, counter.closes);
        });
    }

    /**
     * Discards messages and only counts flush and close calls.
     */
    private static class CountingConsumer implements Consumer {
        int flushes;
        int closes;

        @Override
        public void send(Map<String, Object> message) {
        }

        @Override
        public void flush() {
            flushes++;
        }

        @Override
        public void close() {
            closes++;
        }
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so calls to Log and the builders fit
     * in lambdas.
     */
    interface Call {
        void run() throws Exception;
    }

    private static void assertRefused(Call call, String named) {
        assertThatThrownBy(call::run).isInstanceOf(InvalidArgumentException.class).hasMessageContaining(named);
    }

    /**
     * Sets the two fields that build() requires, leaving each test to vary the rest.
     */
    private static User.Builder user(String distinctId) {
        return User.builder().setDistinctId(distinctId).isLogin(false);
    }

    private static Event.Builder event(String eventName) {
        return Event.builder().setDistinctId("d1").isLogin(false).setEventName(eventName);
    }

    private static Logger logger(Class<?> consumer) {
        return (Logger) LoggerFactory.getLogger(consumer);
    }

    private static void attach(Class<?> consumer, ListAppender<ILoggingEvent> appender) {
        // Logback appenders drop events until started, so start must come before attaching.
        appender.start();
        logger(consumer).addAppender(appender);
    }

    /**
     * Asserts exactly one captured line, then parses it.
     */
    private static Map<String, Object> single(ListAppender<ILoggingEvent> appender) {
        assertThat(appender.list).hasSize(1);
        return lines(appender).get(0);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(ListAppender<ILoggingEvent> appender) {
        ObjectMapper mapper = new ObjectMapper();
        // A lambda cannot throw the checked Jackson exception, so a line that is not valid JSON
        // becomes an AssertionError instead.
        Function<ILoggingEvent, Map<String, Object>> parse = line -> {
            try {
                return mapper.readValue(line.getFormattedMessage(), Map.class);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        return appender.list.stream().map(parse).toList();
    }
}
