package com.galrerix.tw;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The tests drive the app as the run command does, through a Session, and read what it printed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public abstract class AppTest {

    protected Session app;

    @Before
    public void openSession() {
        app = new Session();
    }

    @After
    public void closeSession() {
        app.close();
    }

    /** Plays the commands and returns the lines printed meanwhile. */
    protected List<String> play(String... commands) {
        // The count is taken before the commands run, so only the lines they print are returned
        // and earlier lines are left out.
        int from = app.lines().size();
        for (String command : commands) {
            app.play(command);
        }
        // The copy is taken while holding the list's monitor, so the caller gets a snapshot that
        // later printing does not change.
        synchronized (app.lines()) {
            return new ArrayList<>(app.lines().subList(from, app.lines().size()));
        }
    }

    /** Asserts that a line starting with prefix was printed (in lines), and returns the last such line. */
    protected static String seen(List<String> lines, String prefix) {
        // Every match overwrites found, so when several lines share the prefix the last one wins.
        String found = null;
        for (String line : lines) {
            if (line.startsWith(prefix)) {
                found = line;
            }
        }
        assertTrue("no line " + prefix + " in " + lines, found != null);
        return found;
    }
}
