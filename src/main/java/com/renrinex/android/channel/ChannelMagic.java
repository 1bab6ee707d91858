/*
 * Mutable static holders for the signing-block ID and the v1 marker bytes used to locate channel
 * data; ChannelReader2.init overwrites both.
 */
package com.renrinex.android.channel;

public abstract class ChannelMagic {

    public static int v2BlockId = 0x881155ff;

    public static byte[] v1Magic = new byte[]{0x6c, 0x74, 0x6c, 0x6f, 0x76, 0x65, 0x7a, 0x68};
}
