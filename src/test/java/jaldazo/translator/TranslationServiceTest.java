/*
 * Tests the shared TranslationService instance through LibreTranslate: caching of repeated text,
 * merging of identical requests still in flight, and a cool-down after an HTTP 429. Each test
 * restarts the local server with a tight per-minute limit, so an extra network request would be
 * refused and fail the assertions. The service keeps its cache and cool-down between tests, so the
 * cool-down test is ordered last; the unannotated tests run before it.
 */
package jaldazo.translator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import jaldazo.config.ConfigManager;
import jaldazo.config.TranslationProviderType;
import translation.server.TranslationServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TranslationServiceTest {
    private static final TranslationService SERVICE = TranslationService.getInstance();
    private static HttpServer server;

    /** LibreTranslate, without retries, against a stand-in server that allows that many requests a minute. */
    private static void serve(int perMinute) throws IOException {
        // Stops the previous test's server before starting a new one. JUnit also calls stop once
        // after all tests.
        stop();
        server = TranslationServer.start(0, perMinute);
        ConfigManager.getConfig().setProvider(TranslationProviderType.LIBRE_TRANSLATE);
        ConfigManager.getConfig().setLibreTranslateUrl("http://localhost:" + server.getAddress().getPort());
        // No retries, so a refused request fails on its only attempt.
        ConfigManager.getConfig().setMaxRetries(0);
    }

    @AfterAll
    static void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    void repeatedTextComesFromTheCache() throws Exception {
        serve(1);
        assertEquals("مرحبا عالم", SERVICE.translate("hello world", "en", "ar").get());
        // The one allowed request was used by the first call, so this answer can only come from
        // the cache.
        assertEquals("مرحبا عالم", SERVICE.translate("hello world", "en", "ar").get());
    }

    @Test
    void identicalCallsInFlightShareOneRequest() throws Exception {
        serve(1);
        CompletableFuture<String> first = SERVICE.translate("good night", "en", "ar");
        // Started before the first completes, and differing only in letter case. With one request
        // allowed, both succeeding shows they share a single request and that text is matched
        // regardless of case.
        CompletableFuture<String> second = SERVICE.translate("Good Night", "en", "ar");
        assertEquals("جيد ليلة", first.get());
        assertEquals("جيد ليلة", second.get());
    }

    @Test
    @Order(Integer.MAX_VALUE) // the cool-down lasts 15 s
    void tooManyRequestsStartsACoolDown() throws Exception {
        // A limit of zero refuses the very first request with 429.
        serve(0);
        ExecutionException limited = assertThrows(ExecutionException.class, () -> SERVICE.translate("big sword", "en", "ar").get());
        assertTrue(limited.getMessage().contains("HTTP 429"), limited.getMessage());

        // This server would answer, but the service refuses to send during the cool-down and fails
        // with its own message.
        serve(-1);
        ExecutionException cooling = assertThrows(ExecutionException.class, () -> SERVICE.translate("big diamond", "en", "ar").get());
        assertTrue(cooling.getMessage().contains("Rate limit cooldown active"), cooling.getMessage());
    }
}
