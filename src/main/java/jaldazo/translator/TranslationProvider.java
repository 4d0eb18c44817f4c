/*
 * Contract for a translation backend: asynchronous translate plus a display name.
 */
package jaldazo.translator;

import java.util.concurrent.CompletableFuture;

public interface TranslationProvider {
    CompletableFuture<String> translate(String text, String sourceLang, String targetLang);
    String getName();
}
