package net.minecraft;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** Stand-in for Minecraft's MinecraftClient (class_310), with a window of 427×240 at GUI scale. */
public class class_310 {
    static final int WIDTH = 427;
    static final int HEIGHT = 240;
    private static class_310 instance;

    public class_746 field_1724;
    public final class_329 field_1705 = new class_329();
    public final class_309 field_1774 = new class_309();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();

    private final Thread thread = Thread.currentThread();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Runs the task at once on the client thread; from any other thread it waits for {@link #runTasks()}. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** Lets pending work finish: runs queued tasks until none has come for 1.5 s, for at most 15 s. */
    public void runTasks() throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        Runnable task;
        while (System.currentTimeMillis() < end && (task = tasks.poll(1500, TimeUnit.MILLISECONDS)) != null) {
            task.run();
        }
    }

    public void setScreen(class_437 screen) {
        // The old screen is not told it is removed, as Minecraft's setScreen does.
        field_1755 = screen;
        if (screen != null) {
            // Only the size is set; Minecraft's setScreen also calls the screen's init.
            screen.field_22789 = WIDTH;
            screen.field_22790 = HEIGHT;
        }
        System.out.println("[screen] " + (screen == null ? "closed" : screen.title.getString()));
    }

    /** The open screen gets the key first; else the key bindings on that code count a press. Then one tick. */
    public void pressKey(int code) {
        if (field_1755 == null || !field_1755.method_25404(code, 0, 0)) {
            class_304.onKeyPressed(code);
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: the chat HUD's lines, then the open screen. */
    public void render(int mouseX, int mouseY) {
        System.out.println("[frame]");
        class_332 context = new class_332();
        field_1705.method_1743().render(context);
        if (field_1755 != null) {
            field_1755.method_25394(context, mouseX, mouseY, 0);
        }
    }
}
