package com.hb.coffee.utils;

import android.content.BroadcastReceiver;

/**
 * Base type for the receivers that screens keep as fields; each subclass handles onReceive.
 */
public abstract class CustomBroadcastReceiver extends BroadcastReceiver {
}
