/*
 * A plain holder with public fields, which start as null and false until a reader sets them.
 */
package com.renrinex.android.channel;

/**
 * What a channel reader found in an APK: hasChannel tells whether a channel record exists,
 * channel is its value (null when the record is empty).
 */
public class ChannelInfo {

    public String channel;

    public boolean hasChannel;
}
