// Stand-in for the Hydra RPC SDK's sign-in token.
package com.irpcservice;

public class Token {
    public final byte[] value;

    private Token(byte[] value) {
        this.value = value;
    }

    public static Token createOTPToken(byte[] otp) {
        return new Token(otp);
    }
}
