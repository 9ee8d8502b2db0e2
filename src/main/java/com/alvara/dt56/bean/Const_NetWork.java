/*
 * A fixed IPv4 address string and port number, inlined into callers as compile-time constants.
 */
package com.alvara.dt56.bean;

public class Const_NetWork {
    public final static String IP="203.0.113.10";
    public final static int Port=2234;
}
