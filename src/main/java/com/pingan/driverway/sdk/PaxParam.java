/*
 * Collects the SDK's start-up settings through a fluent builder: instance() makes a fresh object,
 * and each setting has two same-named methods, where the one-argument form stores the value and
 * returns this and the no-argument form reads it back. A filled PaxParam is given to
 * PaxService.init, which forwards it to DriverwayManager.init. Unset fields keep Java defaults:
 * null strings and context, 0 for the interval and icon id, false for debug.
 */
package com.pingan.driverway.sdk;

import android.content.Context;

public class PaxParam
{
    private Context context;
    private String token;
    private String terminalType;
    private long analyseInterval;
    private String appsId;
    private String appName;
    private String appHint;
    private int appIconId;
    private boolean isDebug;

    /**
     * Private so that instances come only from instance(), which returns a new object each time,
     * so settings are never shared between calls.
     */
    private PaxParam()
    {
    }

    public static PaxParam instance()
    {
        return new PaxParam();
    }

    public long analyseInterval()
    {
        return this.analyseInterval;
    }

    /**
     * Returns this so settings can be chained, for example
     * instance().context(ctx).token(t).analyseInterval(60000).
     */
    public PaxParam analyseInterval(long value)
    {
        this.analyseInterval = value;
        return this;
    }

    public PaxParam appHint(String value)
    {
        this.appHint = value;
        return this;
    }

    public String appHint()
    {
        return this.appHint;
    }

    public int appIconId()
    {
        return this.appIconId;
    }

    public PaxParam appIconId(int value)
    {
        this.appIconId = value;
        return this;
    }

    public PaxParam appName(String value)
    {
        this.appName = value;
        return this;
    }

    public String appName()
    {
        return this.appName;
    }

    public PaxParam appsId(String value)
    {
        this.appsId = value;
        return this;
    }

    public String appsId()
    {
        return this.appsId;
    }

    public Context context()
    {
        return this.context;
    }

    /**
     * Stores the Context exactly as given.
     */
    public PaxParam context(Context value)
    {
        this.context = value;
        return this;
    }

    public PaxParam isDebug(boolean value)
    {
        this.isDebug = value;
        return this;
    }

    public boolean isDebug()
    {
        return this.isDebug;
    }

    public PaxParam terminalType(String value)
    {
        this.terminalType = value;
        return this;
    }

    public String terminalType()
    {
        return this.terminalType;
    }

    public PaxParam token(String value)
    {
        this.token = value;
        return this;
    }

    public String token()
    {
        return this.token;
    }
}
