package com.galrerix.tw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The README's run command (run.sh): boots the app under Robolectric with the backend stand-in and
 * plays the commands of the file named by -Dlaunch.input (else standard input), one a line, through
 * Session. Left out of `mvn test`; run.sh selects it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GameApplication.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        // The system property wins; the environment variable is the fallback.
        String lang = System.getProperty("DEVICE_LANG", System.getenv("DEVICE_LANG"));
        if (lang != null && !lang.isEmpty()) {
            RuntimeEnvironment.setQualifiers(lang); // the device's language, e.g. ko-rKR
        }
        Session session = new Session();
        session.start();
        try {
            String file = System.getProperty("launch.input", "");
            // An empty launch.input means commands come from standard input.
            InputStream input = file.isEmpty() ? System.in : new FileInputStream(file);
            BufferedReader in = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are trimmed, and blank ones are skipped rather than played.
                if (!line.trim().isEmpty()) {
                    session.play(line.trim());
                }
            }
            // A last 1 s wait lets the final command's output print before the session closes.
            session.play("wait 1000");
        } finally {
            session.close();
        }
    }
}
