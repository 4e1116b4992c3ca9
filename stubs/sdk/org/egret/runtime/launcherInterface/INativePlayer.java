// Stand-in for the Egret native runtime's INativePlayer (Egret native Android runtime), not served here.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** A native interface that the game's JavaScript calls with one string. */
    interface INativeInterface {
        void callback(String message);
    }
}
