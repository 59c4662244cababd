// Stand-in for the YY face-certify SDK: the signed-in user's uid and web ticket.
package com.yy.certify;

public class YYCertifyAuthInfo {
    public long uid;
    public String ticket;
}
