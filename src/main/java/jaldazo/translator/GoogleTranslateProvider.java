/*
 * Translates one text with a GET to the translate_a/single endpoint, which takes no key, on the
 * given executor, and returns a future of the joined translation. With client=gtx and dt=t the
 * reply is a nested JSON array whose first element holds one entry per translated segment. Retry
 * count and timeout are read from ConfigManager inside each task. Retries, pauses and the final
 * wrapped error follow the same scheme as DeepLTranslateProvider.
 */
package jaldazo.translator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import jaldazo.config.ConfigManager;

public class GoogleTranslateProvider implements TranslationProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("TranslationArabic/Google");
    // The system property jaldazo.google.url points the requests elsewhere
    private static final String ENDPOINT = "https://translate.googleapis.com/translate_a/single";

    private final HttpClient httpClient;
    private final ExecutorService executor;

    public GoogleTranslateProvider(HttpClient httpClient, ExecutorService executor) {
        this.httpClient = httpClient;
        this.executor = executor;
    }

    @Override
    public String getName() {
        return "Google Translate";
    }

    @Override
    public CompletableFuture<String> translate(String text, String sourceLang, String targetLang) {
        return CompletableFuture.supplyAsync(() -> {
            // A null or blank source becomes "auto". Codes are lowercased, so "AR" is sent as
            // "ar".
            final String source = sourceLang != null && !sourceLang.isBlank() ? sourceLang.toLowerCase() : "auto";
            // The URI is built once before the loop, so every attempt repeats the same request.
            // Each value is URL-encoded so Arabic text and spaces survive the query string. The
            // property is read on each call, so setting it in a running JVM redirects the next
            // request.
            final URI uri = URI.create(System.getProperty("jaldazo.google.url", ENDPOINT)
                    + "?client=gtx&sl=" + URLEncoder.encode(source, StandardCharsets.UTF_8)
                    + "&tl=" + URLEncoder.encode(targetLang.toLowerCase(), StandardCharsets.UTF_8)
                    + "&dt=t&q=" + URLEncoder.encode(text, StandardCharsets.UTF_8));
            final int maxRetries = ConfigManager.getConfig().getMaxRetries();
            final int timeoutSec = ConfigManager.getConfig().getTimeoutSeconds();

            Exception lastException = null;
            // maxRetries 0 means a single request and no pause; 2 means three requests with 200 ms
            // and 400 ms pauses.
            for (int attempt = 0; attempt <= maxRetries; attempt++) {
                try {
                    HttpRequest request = HttpRequest.newBuilder()
                            .uri(uri)
                            .header("User-Agent", "TranslationArabic-Mod")
                            .timeout(Duration.ofSeconds(timeoutSec))
                            .GET()
                            .build();

                    HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));

                    if (response.statusCode() != 200) {
                        throw new RuntimeException("HTTP " + response.statusCode() + ": " + response.body());
                    }
                    // The first element lists the translated segments; element 0 of each is its translation
                    StringBuilder translated = new StringBuilder();
                    // A reply not shaped like this throws inside the try and is retried like an
                    // HTTP error. Segments are joined with nothing in between, and a segment whose
                    // first entry is JSON null adds nothing.
                    for (JsonElement segment : JsonParser.parseString(response.body()).getAsJsonArray().get(0).getAsJsonArray()) {
                        JsonArray parts = segment.getAsJsonArray();
                        if (!parts.get(0).isJsonNull()) {
                            translated.append(parts.get(0).getAsString());
                        }
                    }
                    return translated.toString();
                } catch (Exception e) {
                    lastException = e;
                    LOGGER.warn("Google Translate attempt {} failed: {}", attempt + 1, e.getMessage());
                    if (attempt < maxRetries) {
                        try {
                            Thread.sleep(200L * (attempt + 1));
                        } catch (InterruptedException ignored) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
            throw new RuntimeException("Google Translate failed after retries: " + (lastException != null ? lastException.getMessage() : "Unknown error"), lastException);
        }, executor);
    }
}
