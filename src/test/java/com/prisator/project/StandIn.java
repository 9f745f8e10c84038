/*
 * Starts TongjiServer.java as a separate Java process for a test class, reads the address it
 * prints, and lets tests write and read the rows file it serves. waitFor idles the main looper so
 * that replies posted from request threads reach their callbacks.
 */
package com.prisator.project;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs stubs/TongjiServer.java for a test class, over a rows file that the tests write. */
public final class StandIn {
    private final Process process;
    public final Path rows;
    public final String url;

    public StandIn() throws Exception {
        rows = Files.createTempFile("rows", ".tsv");
        // Runs the source file with this JDK's java. Port 0 lets the server pick a free port, and
        // it prints its URL after starting, so readLine below blocks until it is listening.
        process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/TongjiServer.java", "0", rows.toString()).redirectErrorStream(true).start();
        url = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }

    public void write(String... rowLines) throws Exception {
        Files.write(rows, Arrays.asList(rowLines));
    }

    public List<String> rows() {
        try {
            return Files.readAllLines(rows);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() throws Exception {
        process.destroy();
        Files.deleteIfExists(rows);
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds; each idle runs what the request threads
        // have posted to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met in the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
