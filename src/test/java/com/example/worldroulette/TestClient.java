package com.example.worldroulette;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

/**
 * Drives the stand-in client the way the host does: boots it through Main, types commands and ticks
 * it on the test thread, which acts as the client thread. Everything printed is kept for the checks.
 */
public final class TestClient {
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();

    static {
        System.setOut(tee(System.out));
        System.setErr(tee(System.err));
    }

    private TestClient() {
    }

    private static PrintStream tee(PrintStream original) {
        return new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                OUTPUT.write(b);
            }

            @Override
            public void write(byte[] bytes, int offset, int length) {
                original.write(bytes, offset, length);
                OUTPUT.write(bytes, offset, length);
            }
        }, true, StandardCharsets.UTF_8);
    }

    public static Minecraft boot(Path gameDirectory) throws Exception {
        OUTPUT.reset();
        return Main.boot(gameDirectory.toFile(), "Player");
    }

    public static void type(String line) {
        Main.runCommand(line);
    }

    public static String output() {
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }

    public static int count(String text) {
        return output().split(Pattern.quote(text), -1).length - 1;
    }

    /**
     * Ticks the client every 10 ms until the condition holds; fails after 20 seconds.
     */
    public static void tickUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;

        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Condition not reached in time. Output:\n" + output());
            }

            Minecraft.getInstance().tick();
            Thread.sleep(10);
        }
    }

    public static List<Thread> serverThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("Server thread") && thread.isAlive())
                .toList();
    }

    /**
     * Ends every background server still running, for servers that nothing in the mod keeps.
     */
    public static void stopAllServers() throws InterruptedException {
        for (Thread thread : serverThreads()) {
            thread.interrupt();
            thread.join(5_000);
        }
    }
}
