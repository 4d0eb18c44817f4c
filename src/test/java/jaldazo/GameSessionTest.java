/*
 * Runs the mod end to end. Each test starts a new JVM running the Fabric Knot client from the test
 * classpath, feeds it a script of commands on standard input, and checks the lines it prints and
 * the config file it leaves. @TempDir gives each test its own game directory, so config starts
 * from scratch every time. One in-process TranslationServer on a free port serves every test
 * through the jaldazo.google.url property. Tests that need a failing service pass the URL of a
 * closed port instead. Printed lines are tagged [chat], [server], [action bar] and so on, and
 * linesStartingWith filters on these tags.
 */
package jaldazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import jaldazo.util.ArabicShaper;
import translation.server.TranslationServer;

/** Each test plays a session in the stand-in game client, with the mod loaded and woven as a player's game would. */
@Timeout(120)
class GameSessionTest {
    private static HttpServer server;
    private static String serverUrl;

    @TempDir
    Path gameDir;

    @BeforeAll
    static void startTranslationServer() throws IOException {
        // Port 0 lets the OS pick a free port, which is read back below to build the URL.
        server = TranslationServer.start(0, -1);
        serverUrl = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopTranslationServer() {
        server.stop(0);
    }

    /** Types the lines into a new client, with Google Translate at that URL; returns what the client printed. */
    private String playWithGoogleAt(String googleUrl, String... lines) throws Exception {
        // Uses the same java binary and classpath as the test JVM, so the client loads this build
        // of the mod. Its stderr goes straight into the test log, and stdout is captured.
        Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djaldazo.google.url=" + googleUrl, "-cp", System.getProperty("java.class.path"),
                "net.fabricmc.loader.impl.launch.knot.KnotClient", "--gameDir", gameDir.toString(), "--username", "Steve")
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        // The whole script is written and the stream closed in one go. The appended quit ends
        // every session without each test having to add it.
        try (Writer input = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8)) {
            input.write(String.join("\n", lines) + "\nquit\n");
        }
        // Reads stdout to the end before waiting, so the client cannot stall on a full output
        // pipe. waitFor then only confirms the process exited within 30 seconds.
        String output = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(client.waitFor(30, TimeUnit.SECONDS));
        return output;
    }

    private String play(String... lines) throws Exception {
        return playWithGoogleAt(serverUrl + "/translate_a/single", lines);
    }

    /** A URL on this machine where nothing answers. */
    private static String closedUrl() throws IOException {
        // The socket closes when the block exits, so the port is free again by the time the client
        // tries it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort() + "/translate_a/single";
        }
    }

    private String config() throws IOException {
        return Files.readString(gameDir.resolve("config/jaldazo.json"));
    }

    private static List<String> linesStartingWith(String output, String prefix) {
        return output.lines().filter(line -> line.startsWith(prefix)).toList();
    }

    @Test
    void f8TogglesTheMasterSwitch() throws Exception {
        String output = play("key 297");
        assertTrue(output.contains("[action bar] §6[Translation Arabic] §fMod is now §cDISABLED"), output);
        assertTrue(config().contains("\"enabled\": false"));
    }

    @Test
    void tarabicCommandShowsStatusAndToggles() throws Exception {
        // Status is asked for before and after the toggle, so exactly two Master Switch lines must
        // appear, Enabled first.
        String output = play("type /tarabic", "type /tarabic toggle", "type /tarabic status");
        assertEquals(List.of("[chat] §7Master Switch: §aEnabled", "[chat] §7Master Switch: §cDisabled"),
                linesStartingWith(output, "[chat] §7Master Switch"));
        assertTrue(output.contains("[chat] §6[Translation Arabic] §fMod is now §cDISABLED"), output);
        assertTrue(config().contains("\"enabled\": false"));
    }

    @Test
    void typedArabicReachesTheServerInEnglish() throws Exception {
        // The server must receive, in typing order: the Arabic translated, the "!!" line
        // untranslated with its prefix removed, and English and a command unchanged.
        String output = play("type مرحبا صديق", "wait", "type !!مرحبا صديق", "type hello", "type /spawn");
        assertEquals(List.of("[server] chat: hello friend", "[server] chat: مرحبا صديق", "[server] chat: hello", "[server] command: /spawn"),
                linesStartingWith(output, "[server]"));
    }

    @Test
    void failedTranslationSendsTheOriginal() throws Exception {
        // With no service answering, the player is told of the failure and the Arabic original is
        // still sent exactly once.
        String output = playWithGoogleAt(closedUrl(), "type مرحبا", "wait");
        assertTrue(output.contains("[chat] §c[Translation Arabic] Translation failed: "), output);
        assertEquals(List.of("[server] chat: مرحبا"), linesStartingWith(output, "[server]"));
    }

    @Test
    void otherPlayersEnglishChatIsFollowedByArabic() throws Exception {
        // The count of translation lines must be exactly one. So only the first English line gets
        // an Arabic follow-up, placed right after it. The short reply, the lines with a link or
        // with "x: 100", the player's own message, the [Server] game line and the incoming Arabic
        // get none.
        String output = play("chat Alex hello friend", "wait",
                "chat Alex yes", "chat Alex hello https://example.com/", "chat Alex hello friend x: 100",
                "type hello friend", "game [Server] hello friend", "chat Alex مرحبا صديق", "wait");
        List<String> chat = linesStartingWith(output, "[chat]");
        assertEquals("[chat] §6[ترجمة: Alex] §f" + ArabicShaper.shape("مرحبا صديق"), chat.get(chat.indexOf("[chat] <Alex> hello friend") + 1));
        assertEquals(1, linesStartingWith(output, "[chat] §6[ترجمة").size(), output);
    }

    @Test
    void clickingAChatLineShowsItsTranslation() throws Exception {
        // Chat lines go up 9 px a line from y=200; the newest is at y=192..200
        String output = play("chat Alex come here x: 100", "type مرحبا صديق", "wait", "open",
                "click 10 196", "render",
                "click 10 187", "render", "wait", "render",
                "click 100 200", "key 256", "render", "key 256");
        // Splitting at each [frame] marker makes frames[1] to frames[4] the four renders. y=196
        // hits the newest line, the player's own, so its typed Arabic is shown. y=187 hits the
        // line above it, from the other player: its translation is pending in the next frame and
        // done after the wait. The first Esc closes only the overlay, so frame 4 lacks its hint.
        String[] frames = output.split("\\[frame]");
        assertTrue(frames[1].contains("[Original Arabic - You]") && frames[1].contains(ArabicShaper.shape("مرحبا صديق")), frames[1]);
        assertTrue(frames[2].contains("Translating to Arabic..."), frames[2]);
        assertTrue(frames[3].contains("[Arabic Translation]") && frames[3].contains(ArabicShaper.shape("تعال هنا x: 100")), frames[3]);
        // The clipboard gets the plain translated text, not the shaped form drawn on screen.
        assertTrue(frames[3].contains("[clipboard] تعال هنا x: 100"), frames[3]);
        assertFalse(frames[4].contains("Esc to close"), frames[4]);
        // Frame 4 also holds output from the final Esc, which closes the screen after the last
        // render.
        assertTrue(frames[4].strip().endsWith("[screen] closed") && frames[4].indexOf("[screen]") > frames[4].indexOf("<Alex>"), frames[4]);
    }

    @Test
    void settingsScreenChangesTheConfig() throws Exception {
        // Google points at a closed port here, so a translated "hello" reaching the server can
        // only come from the LibreTranslate URL set through the settings screen.
        String output = playWithGoogleAt(closedUrl(), "settings",
                "set Translation Provider = LIBRE_TRANSLATE", "set LibreTranslate Server URL = " + serverUrl,
                "set Auto-Translate Incoming to Chat HUD = false", "save", "type /tarabic status", "type مرحبا", "wait");
        assertTrue(config().contains("\"provider\": \"LIBRE_TRANSLATE\"") && config().contains(serverUrl)
                && config().contains("\"autoTranslateIncoming\": false"), config());
        assertTrue(output.contains("Active Provider: §bLibreTranslate") && output.contains("Auto-Translate Chat HUD: §cDisabled"), output);
        assertTrue(output.contains("[server] chat: hello"), output);
    }
}
