package com.lanreLio;

import android.app.Application;
import android.content.Context;

/** The part of a channel's pay SDK that starts with the Application. */
public abstract class BasePayApplicationAgent {
    /**
     * App calls this before onCreate.
     */
    public abstract void attachBaseContext(Application application, Context appContext);

    public abstract void onCreate(Application application);

    public abstract int getPayType();
}
