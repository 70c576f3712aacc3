/*
 * Test helper with two static steps. store rewrites the config file the app reads at start. reset
 * stops the singleton's modules and must run before a new launch, or a restarted app reuses
 * modules from the previous test.
 */
package com.cyvotia.app367219;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays an earlier run of the app: stores the server stand-in's live config, some of its text
 * changed, where CachedConfigLoader keeps the last download (files/config.json, fresh for
 * config.max.life minutes), so the next start loads it. reset() stops the modules an earlier test
 * left started (the singleton outlives a test), as MainActivity.onDestroy does.
 */
public final class LiveConfig {

    /** Stores the server's config with each text in pairs (from, to, from, to...) replaced. */
    public static void store(String... pairs) throws Exception {
        // Read relative to the working directory, from the same data folder the local platform
        // server serves.
        String json = new String(Files.readAllBytes(new File("stubs/server/data/config/1.json").toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < pairs.length; i += 2) {
            // Each text must occur in the config as rewritten so far, so a typo fails at once
            // instead of storing an unchanged config. An odd number of arguments throws
            // ArrayIndexOutOfBoundsException on the last pair.
            if (!json.contains(pairs[i])) {
                throw new IllegalArgumentException(pairs[i]);
            }
            // String.replace changes every occurrence: store("News", "Headlines") renames every
            // "News" in the file.
            json = json.replace(pairs[i], pairs[i + 1]);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Overwrites any earlier download, so the next launch reads this copy.
        Files.write(new File(app.getFilesDir(), "config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    public static void reset() throws IOException {
        // The database module is stopped before the SystemManager that holds it.
        SystemManager.getInstance().getDatabaseModule().stop(RuntimeEnvironment.getApplication());
        SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
    }
}
