/*
 * Translates one text through DeepL's v2 translate API on the given executor, returning a future
 * that completes with the translation or fails. Key, retry count and timeout are read from
 * ConfigManager inside the task, so changed settings apply to the next call without building a new
 * provider. A request that throws, times out, returns a status other than 200 or gives an
 * unexpected reply is tried again, with a growing pause. After the last try the future fails with
 * the final error as its cause.
 */
package jaldazo.translator;

import com.google.gson.JsonArray;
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

public class DeepLTranslateProvider implements TranslationProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("TranslationArabic/DeepL");
    // Free keys end in ":fx"; the system property jaldazo.deepl.url points the requests elsewhere
    private static final String FREE_ENDPOINT = "https://api-free.deepl.com/v2/translate";
    private static final String PRO_ENDPOINT = "https://api.deepl.com/v2/translate";

    private final HttpClient httpClient;
    private final ExecutorService executor;

    public DeepLTranslateProvider(HttpClient httpClient, ExecutorService executor) {
        this.httpClient = httpClient;
        this.executor = executor;
    }

    @Override
    public String getName() {
        return "DeepL";
    }

    @Override
    public CompletableFuture<String> translate(String text, String sourceLang, String targetLang) {
        return CompletableFuture.supplyAsync(() -> {
            // A blank key fails the future before any request is sent; TranslationProvidersTest
            // checks for this exact message.
            final String apiKey = ConfigManager.getConfig().getDeepLApiKey();
            if (apiKey.isBlank()) {
                throw new IllegalStateException("DeepL API key is not configured");
            }
            final String endpoint = System.getProperty("jaldazo.deepl.url", apiKey.endsWith(":fx") ? FREE_ENDPOINT : PRO_ENDPOINT);
            final int maxRetries = ConfigManager.getConfig().getMaxRetries();
            final int timeoutSec = ConfigManager.getConfig().getTimeoutSeconds();

            JsonObject payload = new JsonObject();
            // The text goes as a one-element array, which matches reading only translations[0]
            // from the reply.
            JsonArray texts = new JsonArray();
            texts.add(text);
            payload.add("text", texts);
            // A null or "auto" source leaves source_lang out, so DeepL detects the language
            // itself. Codes are uppercased, so "ar" is sent as "AR".
            if (sourceLang != null && !sourceLang.equalsIgnoreCase("auto")) {
                payload.addProperty("source_lang", sourceLang.toUpperCase());
            }
            payload.addProperty("target_lang", targetLang.toUpperCase());

            String jsonBody = payload.toString();

            Exception lastException = null;
            // Runs attempts 0 to maxRetries inclusive, so maxRetries 2 gives three requests with
            // pauses of 200 ms and then 400 ms between them, and no pause after the last. A
            // negative count sends nothing and fails with "Unknown error".
            for (int attempt = 0; attempt <= maxRetries; attempt++) {
                try {
                    HttpRequest request = HttpRequest.newBuilder()
                            .uri(URI.create(endpoint))
                            .header("Content-Type", "application/json")
                            .header("Authorization", "DeepL-Auth-Key " + apiKey)
                            .header("User-Agent", "TranslationArabic-Mod")
                            .timeout(Duration.ofSeconds(timeoutSec))
                            .POST(HttpRequest.BodyPublishers.ofString(jsonBody, StandardCharsets.UTF_8))
                            .build();

                    HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));

                    // A non-200 status is turned into an exception so it takes the same retry
                    // path. Its message starts with "HTTP 429" or similar, which callers and tests
                    // match on.
                    if (response.statusCode() != 200) {
                        throw new RuntimeException("HTTP " + response.statusCode() + ": " + response.body());
                    }
                    JsonObject resObj = JsonParser.parseString(response.body()).getAsJsonObject();
                    return resObj.getAsJsonArray("translations").get(0).getAsJsonObject().get("text").getAsString();
                } catch (Exception e) {
                    lastException = e;
                    LOGGER.warn("DeepL attempt {} failed: {}", attempt + 1, e.getMessage());
                    if (attempt < maxRetries) {
                        try {
                            Thread.sleep(200L * (attempt + 1));
                        } catch (InterruptedException ignored) {
                            // Restores the interrupt flag; the loop still goes on to the next
                            // attempt.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
            }
            // Keeping the last error as the cause lets the ExecutionException from get() carry its
            // HTTP status or parse message.
            throw new RuntimeException("DeepL failed after retries: " + (lastException != null ? lastException.getMessage() : "Unknown error"), lastException);
        }, executor);
    }
}
