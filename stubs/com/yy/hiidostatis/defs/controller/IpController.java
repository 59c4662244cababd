// Stand-in for the Hiido statistics SDK's host resolver hook.
package com.yy.hiidostatis.defs.controller;

public class IpController {
    public interface IpListener {
        String[] getIpByHost(String host);
    }
}
