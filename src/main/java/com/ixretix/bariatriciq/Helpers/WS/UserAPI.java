package com.ixretix.bariatriciq.Helpers.WS;

import okhttp3.OkHttpClient;

/**
 * HTTP access for User; every instance uses the same client, so making one is cheap.
 */
public class UserAPI {

    private static final OkHttpClient sharedClient = new OkHttpClient();

    /**
     * Public per instance. By default every instance points at the one shared client.
     */
    public OkHttpClient client = sharedClient;
}
