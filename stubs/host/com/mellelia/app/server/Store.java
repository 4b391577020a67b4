package com.mellelia.app.server;

/**
 * Server replacement: the one in-memory store, seeded anew by each {@link TestServer#start()}.
 * Each area keeps its data in its own class, seeded in its constructor, held in a field here.
 */
public final class Store {

    private static volatile Store store = new Store();

    public static Store get() {
        return store;
    }

    static void reset() {
        store = new Store();
    }

    /** users, passwords and sessions */
    public final Users users = new Users();
}
