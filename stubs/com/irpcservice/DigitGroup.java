// Stand-in for the Hydra RPC SDK's numeric broadcast group.
package com.irpcservice;

public class DigitGroup {
    private final long type;
    private final long id;

    public DigitGroup(long type, long id) {
        this.type = type;
        this.id = id;
    }

    public long getType() {
        return type;
    }

    public long getId() {
        return id;
    }
}
