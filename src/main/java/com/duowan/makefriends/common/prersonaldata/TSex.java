package com.duowan.makefriends.common.prersonaldata;

/** A user's sex as the server numbers it. */
public enum TSex {
    EFemale(0),
    EMale(1);

    private final int value;

    TSex(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The sex with this number; female when the number is unknown. */
    public static TSex valueOf(int value) {
        return value == EMale.value ? EMale : EFemale;
    }
}
