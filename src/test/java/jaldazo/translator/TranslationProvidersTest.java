/*
 * Runs each provider against a local TranslationServer, checking a successful translation, retries
 * on error statuses with the status in the message, and DeepL's missing-key check. Each
 * parameterized case starts its own server, and AfterEach stops it. Providers find the server
 * through shared ConfigManager values and JVM-wide system properties. Both are global, so they
 * stay set for later tests in the same JVM.
 */
package jaldazo.translator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.http.HttpClient;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import jaldazo.config.ConfigManager;
import translation.server.TranslationServer;

class TranslationProvidersTest {
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Shared so that the providers built by providers() for each case reuse one client and one
     * thread pool.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private HttpServer server;

    static Stream<TranslationProvider> providers() {
        return Stream.of(new GoogleTranslateProvider(HTTP, EXECUTOR), new LibreTranslateProvider(HTTP, EXECUTOR),
                new DeepLTranslateProvider(HTTP, EXECUTOR));
    }

    /** Starts the stand-in server, allowing that many requests a minute, and points every provider at it. */
    private void serve(int perMinute) throws IOException {
        server = TranslationServer.start(0, perMinute);
        String base = "http://localhost:" + server.getAddress().getPort();
        ConfigManager.getConfig().setLibreTranslateUrl(base);
        // Any non-blank key passes DeepL's check. The ":fx" ending selects its free endpoint,
        // though the system property below overrides that.
        ConfigManager.getConfig().setDeepLApiKey("test-key:fx");
        System.setProperty("jaldazo.google.url", base + "/translate_a/single");
        System.setProperty("jaldazo.deepl.url", base + "/v2/translate");
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @ParameterizedTest
    @MethodSource("providers")
    void translatesThroughItsProtocol(TranslationProvider provider) throws Exception {
        serve(-1);
        // The same input and output for every provider. Each must send the text, read the reply in
        // its own format, and keep the Arabic question mark.
        assertEquals("hello friend. where house؟", provider.translate("مرحبا صديق. أين بيت؟", "ar", "en").get());
    }

    @ParameterizedTest
    @MethodSource("providers")
    void retriesAnErrorStatusThenFails(TranslationProvider provider) throws Exception {
        serve(3);
        ConfigManager.getConfig().setMaxRetries(2);

        // An empty target language is refused: three attempts use up the server's three requests
        ExecutionException refused = assertThrows(ExecutionException.class, () -> provider.translate("hello", "en", "").get());
        assertTrue(refused.getMessage().contains("HTTP 400"), refused.getMessage());
        // The server's three requests are used up, so this valid call gets 429 on all three
        // attempts.
        ExecutionException limited = assertThrows(ExecutionException.class, () -> provider.translate("hello", "en", "ar").get());
        assertTrue(limited.getMessage().contains("HTTP 429"), limited.getMessage());
    }

    @Test
    void deepLWithoutKeyFailsClearly() {
        // The blank key fails inside the future, so the error surfaces from get() as an
        // ExecutionException. No server is needed, because no request is sent.
        ConfigManager.getConfig().setDeepLApiKey("");
        ExecutionException failed = assertThrows(ExecutionException.class,
                () -> new DeepLTranslateProvider(HTTP, EXECUTOR).translate("hello", "en", "ar").get());
        assertTrue(failed.getMessage().contains("DeepL API key is not configured"), failed.getMessage());
    }
}
