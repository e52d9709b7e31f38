package com.jalvidor.lib.core;

/**
 * The application's runtime: owns the business managers, handed out by id.
 */
public abstract class AppRuntime {

    /**
     * Returns the manager registered under the given id.
     */
    public abstract BusinessManager getManager(int manager);

    /**
     * Releases the managers, for example when the user signs out.
     */
    public abstract void onDestroy();
}
