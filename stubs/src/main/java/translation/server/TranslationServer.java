package translation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the translation services (LibreTranslate, Google's web endpoint, DeepL) on localhost.
 * It is no translation engine: it translates word by word with a small Arabic–English word list, both ways,
 * and keeps unknown words as they are. Arguments: the port, then optionally the requests allowed per minute,
 * past which it answers 429 Too Many Requests.
 */
public final class TranslationServer {
    private static final String[] WORDS = {
            "hello", "مرحبا", "friend", "صديق", "how", "كيف", "you", "انت", "good", "جيد", "thanks", "شكرا",
            "yes", "نعم", "no", "لا", "where", "أين", "house", "بيت", "come", "تعال", "here", "هنا",
            "world", "عالم", "welcome", "أهلا", "i", "أنا", "want", "أريد", "water", "ماء", "help", "مساعدة",
            "with", "مع", "player", "لاعب", "game", "لعبة", "server", "خادم", "diamond", "ألماس", "sword", "سيف",
            "peace", "سلام", "morning", "صباح", "night", "ليلة", "big", "كبير", "love", "أحب", "brother", "أخي"
    };
    private static final Map<String, String> EN_TO_AR = new HashMap<>();
    private static final Map<String, String> AR_TO_EN = new HashMap<>();

    static {
        for (int i = 0; i < WORDS.length; i += 2) {
            EN_TO_AR.put(WORDS[i], WORDS[i + 1]);
            AR_TO_EN.put(WORDS[i + 1], WORDS[i]);
        }
    }

    private final int perMinute;
    private final Deque<Long> served = new ArrayDeque<>();

    private TranslationServer(int perMinute) {
        this.perMinute = perMinute;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : -1);
        System.out.println("Translation stand-in listening on http://localhost:" + server.getAddress().getPort());
    }

    /** Starts a server on localhost; port 0 takes a free one, and a negative limit allows any number of requests. */
    public static HttpServer start(int port, int perMinute) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        TranslationServer translator = new TranslationServer(perMinute);
        server.createContext("/", translator::handle);
        server.start();
        return server;
    }

    private synchronized boolean allow() {
        long now = System.currentTimeMillis();
        // Drops timestamps older than 60 s; refused requests are not recorded, so with a limit of
        // 2, a third request within a minute gets 429, and a limit of 0 refuses all.
        while (!served.isEmpty() && now - served.peekFirst() > 60_000) {
            served.removeFirst();
        }
        if (perMinute >= 0 && served.size() >= perMinute) {
            return false;
        }
        served.addLast(now);
        return true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            if (!allow()) {
                status = 429;
                body = "{\"error\":\"Too Many Requests\"}";
            } else {
                body = answer(exchange);
            }
        } catch (Refused e) {
            status = e.status;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":\"Bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        switch (path) {
            case "/translate" -> { // LibreTranslate
                JsonObject json = JsonParser.parseString(request).getAsJsonObject();
                answer.addProperty("translatedText", translate(required(json.has("q") ? json.get("q").getAsString() : null),
                        required(json.has("target") ? json.get("target").getAsString() : null)));
                return answer.toString();
            }
            case "/translate_a/single" -> { // Google: [[[translated, original], ...], null, source]
                Map<String, String> query = new HashMap<>();
                for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
                }
                String target = required(query.get("tl"));
                // Splits after . ! ? or ؟ plus whitespace: Hi. Bye gives two segments, and the
                // first gets a trailing space so joined segments keep the gap.
                String[] sentences = required(query.get("q")).split("(?<=[.!?؟])\\s+");
                JsonArray segments = new JsonArray();
                for (int i = 0; i < sentences.length; i++) {
                    JsonArray segment = new JsonArray();
                    segment.add(translate(sentences[i], target) + (i < sentences.length - 1 ? " " : ""));
                    segment.add(sentences[i]);
                    segments.add(segment);
                }
                JsonArray result = new JsonArray();
                result.add(segments);
                result.add((String) null);
                result.add(query.getOrDefault("sl", "auto"));
                return result.toString();
            }
            case "/v2/translate" -> { // DeepL
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                // Only the prefix is checked, so any key passes, unlike DeepL.
                if (auth == null || !auth.startsWith("DeepL-Auth-Key ")) {
                    throw new Refused(403, "Forbidden");
                }
                JsonObject json = JsonParser.parseString(request).getAsJsonObject();
                String target = required(json.has("target_lang") ? json.get("target_lang").getAsString() : null);
                JsonArray translations = new JsonArray();
                for (var text : json.getAsJsonArray("text")) {
                    JsonObject translation = new JsonObject();
                    translation.addProperty("text", translate(required(text.getAsString()), target));
                    translations.add(translation);
                }
                answer.add("translations", translations);
                return answer.toString();
            }
            default -> throw new Refused(404, "Not found");
        }
    }

    private static String required(String value) {
        if (value == null || value.isBlank()) {
            throw new Refused(400, "Missing text or target language");
        }
        return value;
    }

    private static String translate(String text, String target) {
        Map<String, String> words = target.toLowerCase().startsWith("ar") ? EN_TO_AR
                : target.toLowerCase().startsWith("en") ? AR_TO_EN : Map.of();
        StringBuilder out = new StringBuilder();
        for (String word : text.split(" ")) {
            // Strips leading ASCII punctuation and trailing punctuation, ؟ and ، included, looks
            // the rest up in lower case and puts the translation back: Hello! gives مرحبا!.
            String bare = word.replaceAll("^\\p{Punct}+|[\\p{Punct}؟،]+$", "");
            String translated = bare.isEmpty() ? null : words.get(bare.toLowerCase());
            out.append(out.length() > 0 ? " " : "").append(translated == null ? word : word.replace(bare, translated));
        }
        return out.toString();
    }

    private static final class Refused extends RuntimeException {
        private final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
