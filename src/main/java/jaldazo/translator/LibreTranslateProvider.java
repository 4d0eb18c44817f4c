/*
 * Sends one text to a LibreTranslate-style endpoint as a JSON POST and returns the
 * "translatedText" field, doing all the work on the supplied executor. The URL, API key, retry
 * count and timeout are read from the config on each call, so changes apply to the next request.
 * Transport errors, non-200 statuses and bodies without "translatedText" are all retried, with a
 * growing pause between attempts. The last error is wrapped in the exception that fails the
 * returned future.
 */
package jaldazo.translator;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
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

public class LibreTranslateProvider implements TranslationProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("TranslationArabic/LibreTranslate");

    private final HttpClient httpClient;
    private final ExecutorService executor;

    public LibreTranslateProvider(HttpClient httpClient, ExecutorService executor) {
        this.httpClient = httpClient;
        this.executor = executor;
    }

    @Override
    public String getName() {
        return "LibreTranslate";
    }

    @Override
    public CompletableFuture<String> translate(String text, String sourceLang, String targetLang) {
        return CompletableFuture.supplyAsync(() -> {
            // A missing URL throws inside the supplier, so the returned future fails rather than
            // the caller's thread.
            final String baseUrl = ConfigManager.getConfig().getLibreTranslateUrl();
            if (baseUrl == null || baseUrl.isBlank()) {
                throw new IllegalStateException("LibreTranslate URL is not configured");
            }
            // Trailing slashes are stripped first: a base ending in "//" still yields exactly one
            // "/" before "translate".
            final String endpoint = baseUrl.replaceAll("/+$", "") + "/translate";
            final String apiKey = ConfigManager.getConfig().getLibreTranslateApiKey();
            final int maxRetries = ConfigManager.getConfig().getMaxRetries();
            final int timeoutSec = ConfigManager.getConfig().getTimeoutSeconds();

            JsonObject payload = new JsonObject();
            payload.addProperty("q", text);
            // A null source, or "auto" in any case, is sent as "auto"; other codes are lowercased,
            // e.g. "AR" becomes "ar".
            payload.addProperty("source", sourceLang != null && !sourceLang.equalsIgnoreCase("auto") ? sourceLang.toLowerCase() : "auto");
            payload.addProperty("target", targetLang.toLowerCase());
            payload.addProperty("format", "text");
            // The key is sent both in the body and, further down, as a Bearer header.
            if (apiKey != null && !apiKey.isBlank()) {
                payload.addProperty("api_key", apiKey);
            }

            String jsonBody = payload.toString();

            Exception lastException = null;
            // The loop makes maxRetries + 1 attempts, so a value of 2 gives three tries. A
            // negative value makes no attempt and falls through to the final throw with "Unknown
            // error".
            for (int attempt = 0; attempt <= maxRetries; attempt++) {
                try {
                    HttpRequest.Builder requestBuilder = HttpRequest.newBuilder()
                            .uri(URI.create(endpoint))
                            .header("Content-Type", "application/json")
                            .header("Accept", "application/json")
                            .header("User-Agent", "TranslationArabic-Mod")
                            .timeout(Duration.ofSeconds(timeoutSec))
                            .POST(HttpRequest.BodyPublishers.ofString(jsonBody, StandardCharsets.UTF_8));

                    if (apiKey != null && !apiKey.isBlank()) {
                        requestBuilder.header("Authorization", "Bearer " + apiKey);
                    }

                    HttpResponse<String> response = httpClient.send(requestBuilder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
                    
                    if (response.statusCode() == 200) {
                        JsonObject resObj = JsonParser.parseString(response.body()).getAsJsonObject();
                        if (resObj.has("translatedText")) {
                            return resObj.get("translatedText").getAsString();
                        } else {
                            throw new RuntimeException("Missing 'translatedText' in response: " + response.body());
                        }
                    } else {
                        // The message carries the status code, which is kept in the final
                        // exception's message; TranslationService looks for "429" there to start
                        // its cooldown.
                        throw new RuntimeException("HTTP " + response.statusCode() + ": " + response.body());
                    }
                } catch (Exception e) {
                    lastException = e;
                    LOGGER.warn("LibreTranslate attempt {} failed: {}", attempt + 1, e.getMessage());
                    if (attempt < maxRetries) {
                        try {
                            // The pauses are 200 ms, 400 ms, 600 ms and so on. There is no pause
                            // after the last attempt.
                            Thread.sleep(200L * (attempt + 1));
                        } catch (InterruptedException ignored) {
                            // Restores the interrupt status that Thread.sleep cleared.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
            throw new RuntimeException("LibreTranslate failed after retries: " + (lastException != null ? lastException.getMessage() : "Unknown error"), lastException);
        }, executor);
    }
}
