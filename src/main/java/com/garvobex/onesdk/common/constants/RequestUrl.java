/*
 * Holds the root addresses of four back-end services (one-server, account, pay and track), with
 * one constant per server environment. The track service has only release, debug and local
 * entries.
 */
package com.garvobex.onesdk.common.constants;

/**
 * network request url
 */
public class RequestUrl {
    // Root urls per server environment: RELEASE (online), DEBUG (testing),
    // SANDBOX (shared), PERSONAL and LOCAL (developer servers).

    public static final String ONE_SERVER_RELEASE = "https://pe-oneserver.gamesdk.example";
    public static final String ONE_SERVER_DEBUG = "https://te-oneserver.gamesdk.example";
    public static final String ONE_SERVER_SANDBOX = "https://sandbox-oneserver.gamesdk.example";
    public static final String ONE_SERVER_PERSONAL = "http://oneserver.example";
    /**
     * Unlike the other entries, each LOCAL root is not final, so it can be reassigned at run time,
     * and readers see its current value rather than one inlined at compile time.
     */
    public static String ONE_SERVER_LOCAL = "http://10.18.6.55:8080";

    public static final String YD_ACCOUNT_RELEASE = "https://pe-account.gamesdk.example";
    public static final String YD_ACCOUNT_DEBUG = "https://te-account.gamesdk.example";
    public static final String YD_ACCOUNT_SANDBOX = "https://sandbox-account.gamesdk.example";
    public static final String YD_ACCOUNT_PERSONAL = "http://account-server.example";
    /**
     * The account and pay LOCAL roots start out equal to their DEBUG roots.
     */
    public static String YD_ACCOUNT_LOCAL = "https://te-account.gamesdk.example";

    public static final String YD_PAY_RELEASE = "https://pe-pay.gamesdk.example";
    public static final String YD_PAY_DEBUG = "https://te-pay.gamesdk.example";
    public static final String YD_PAY_SANDBOX = "https://sandbox-pay.gamesdk.example";
    public static final String YD_PAY_PERSONAL = "http://pay-server.example";
    public static String YD_PAY_LOCAL = "https://te-pay.gamesdk.example";

    public static final String TRACK_RELEASE = "https://realtimedata.gamesdk.example";
    public static final String TRACK_DEBUG = "http://10.17.1.180";
    public static String TRACK_LOCAL = "http://10.18.6.128:8084";

}
