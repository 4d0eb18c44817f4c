/*
 * Lazily created singleton that owns one HttpClient and a four-thread daemon pool, both shared by
 * the Google, LibreTranslate and DeepL providers. Each request goes to the provider chosen in the
 * config. translate first checks the cache, then a 15-second cooldown started by rate-limit
 * errors, then any identical request already in flight, and only then calls the provider.
 * Successful results are written to TranslationCache. translateOutgoing also records each result
 * in SentMessageHistory against the original Arabic.
 */
package jaldazo.translator;

import java.net.http.HttpClient;
import java.time.Duration;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import jaldazo.config.ConfigManager;
import jaldazo.config.TranslationProviderType;

public class TranslationService {
    private static final Logger LOGGER = LoggerFactory.getLogger("TranslationArabic/Service");
    private static TranslationService instance;

    private final HttpClient httpClient;
    private final ExecutorService executor;
    private final Map<TranslationProviderType, TranslationProvider> providers = new EnumMap<>(TranslationProviderType.class);

    private TranslationService() {
        this.httpClient = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(6))
                .followRedirects(HttpClient.Redirect.NORMAL)
                .build();

        // Daemon threads do not keep the JVM alive; the counter gives each worker a numbered name.
        this.executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private int counter = 0;
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "TranslationArabic-Worker-" + (++counter));
                t.setDaemon(true);
                return t;
            }
        });

        providers.put(TranslationProviderType.GOOGLE, new GoogleTranslateProvider(httpClient, executor));
        providers.put(TranslationProviderType.LIBRE_TRANSLATE, new LibreTranslateProvider(httpClient, executor));
        providers.put(TranslationProviderType.DEEPL, new DeepLTranslateProvider(httpClient, executor));
    }

    public static synchronized TranslationService getInstance() {
        if (instance == null) {
            instance = new TranslationService();
        }
        return instance;
    }

    public TranslationProvider getProvider(TranslationProviderType type) {
        // A type with no registered provider falls back to GOOGLE.
        return providers.getOrDefault(type, providers.get(TranslationProviderType.GOOGLE));
    }

    private final ConcurrentHashMap<String, CompletableFuture<String>> inFlight = new ConcurrentHashMap<>();
    /**
     * Zero means no cooldown. The field is volatile because it is written from worker callbacks
     * and read by callers on other threads.
     */
    private volatile long circuitBreakerCooldownUntil = 0;

    public TranslationProvider getActiveProvider() {
        return getProvider(ConfigManager.getConfig().getProvider());
    }

    public CompletableFuture<String> translate(String text, String sourceLang, String targetLang) {
        if (text == null || text.isBlank()) {
            // Blank input completes at once with "" and never reaches the cache or a provider.
            return CompletableFuture.completedFuture("");
        }

        // 1. Cache check
        String cached = TranslationCache.get(text, sourceLang, targetLang);
        if (cached != null) {
            return CompletableFuture.completedFuture(cached);
        }

        // 2. Rate-limit circuit breaker
        if (System.currentTimeMillis() < circuitBreakerCooldownUntil) {
            return CompletableFuture.failedFuture(new RuntimeException("Rate limit cooldown active"));
        }

        // Unlike the cache key, the text is lowercased here, so "Hello" and "hello" share one
        // in-flight request while being cached separately.
        final String key = (sourceLang != null ? sourceLang.toLowerCase() : "auto") + ":" +
               (targetLang != null ? targetLang.toLowerCase() : "en") + ":" +
               text.trim().toLowerCase();

        // 3. Deduplicate concurrent identical async queries
        CompletableFuture<String> existing = inFlight.get(key);
        if (existing != null) {
            return existing;
        }

        TranslationProvider provider = getActiveProvider();
        CompletableFuture<String> future = provider.translate(text, sourceLang, targetLang)
                .thenApply(result -> {
                    TranslationCache.put(text, sourceLang, targetLang, result);
                    return result;
                })
                .whenComplete((res, err) -> {
                    // The entry is removed on both success and failure, so a later call starts a
                    // fresh request.
                    inFlight.remove(key);
                    // Handle HTTP 429 trigger
                    if (err != null) {
                        String msg = err.getMessage();
                        // Detection relies on the message text, e.g. "HTTP 429: ..." from
                        // LibreTranslateProvider.
                        if (msg != null && (msg.contains("429") || msg.contains("Too Many Requests"))) {
                            LOGGER.warn("High load: Hit rate limit 429, activating 15s cool-down circuit breaker");
                            circuitBreakerCooldownUntil = System.currentTimeMillis() + 15000;
                        }
                    }
                });

        // If the provider finished synchronously, whenComplete already ran its remove before this
        // put, which would leave a finished entry behind.
        inFlight.put(key, future);
        // The future may have completed before it was registered; don't leave it behind
        if (future.isDone()) {
            // The two-argument remove drops the entry only if it still maps to this future.
            inFlight.remove(key, future);
        }
        return future;
    }

    public CompletableFuture<String> translateOutgoing(String arabicText) {
        String source = ConfigManager.getConfig().getSourceLanguage();
        String target = ConfigManager.getConfig().getTargetLanguage();
        return translate(arabicText, source, target)
                .thenApply(translated -> {
                    // Runs only on success; a failure skips recording and reaches the caller
                    // unchanged.
                    SentMessageHistory.record(translated, arabicText);
                    return translated;
                });
    }

    /**
     * Waits up to one second for running tasks, then interrupts them.
     */
    public void shutdown() {
        executor.shutdown();
        try {
            if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException ignored) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
