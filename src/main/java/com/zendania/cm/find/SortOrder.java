package com.zendania.cm.find;

/**
 * Order of search results; the name is what is stored in the settings and sent to the server.
 */
public enum SortOrder {
    CLOSEST("Closest"),
    CHEAPEST("Cheapest");

    private String name;

    private SortOrder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
