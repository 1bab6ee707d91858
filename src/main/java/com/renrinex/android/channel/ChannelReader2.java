/*
 * Reads a distribution channel name embedded in an APK. init must run first to set the shared
 * ChannelMagic values once. readChannelInfo then collects the APK's ID-value blocks through
 * VasDolly's reader, takes the block under the configured ID and decodes it as trimmed UTF-8 text.
 */
package com.renrinex.android.channel;

import android.text.TextUtils;

import com.tencent.vasdolly.reader.IdValueReader;
import com.renrinex.android.asdk.core.log.LoggerFactory;
import com.renrinex.android.asdk.core.log.Logger2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

public abstract class ChannelReader2 {

    public static final Logger2 log = LoggerFactory.getLogger("PackChannelApkLog");

    /**
     * Both flags are static and shared; init is synchronized, but readChannelInfo reads
     * ChannelMagic without locking.
     */
    public static boolean initialized = false, isCmd = false;

    public static synchronized void init() {
        try {
            if (initialized) {
                log.warn("have been init");
                return;
            }
            // Set before the assignments below, so even if they fail the class counts as
            // initialised and a later call only logs a warning instead of retrying.
            initialized = true;
            String v1Magic = "!ASDK!";
            int v2BlockID = 0x7a786b21;
            if (TextUtils.isEmpty(v1Magic)) throw new Exception("init|v1Magic is empty");
            ChannelMagic.v1Magic = v1Magic.getBytes();
            ChannelMagic.v2BlockId = v2BlockID;
            isCmd = false;
            log.debug(String.format("init success|V1_MAGIC=%s|v2BlockId=%d|isCmd=%s",
                    new String(ChannelMagic.v1Magic),
                    v2BlockID,
                    isCmd ? "true" : "false"));
        } catch (Throwable e) {
            // Rethrows the original throwable, checked or not, without wrapping it, so callers see
            // the same exception type even though init declares none.
            throw sneakyThrow(e);
        }
    }

    public static ChannelInfo readChannelInfo(File file) throws UnsupportedEncodingException {
        final ChannelInfo channelInfo = new ChannelInfo();
        Map<Integer, ByteBuffer> map = IdValueReader.getAllIdValueMap(file);
        // Returns with hasChannel false when the APK has no ID-value blocks or none under the
        // current block ID.
        if (map == null || map.isEmpty() || !map.containsKey(ChannelMagic.v2BlockId)) {
            return channelInfo;
        }
        byte[] value = null;
        ByteBuffer byteBuffer = map.get(ChannelMagic.v2BlockId);
        if (byteBuffer != null) {
            // Copies only the bytes between position and limit, shifted by arrayOffset, so a
            // buffer that slices a larger backing array yields just its own content.
            value = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.arrayOffset() + byteBuffer.limit());
        }
        if (value != null && value.length > 0) {
            channelInfo.channel = new String(value, "UTF-8").trim();
        }
        // hasChannel is true whenever the block exists, even when it is empty and channel keeps
        // its default.
        channelInfo.hasChannel = true;
        return channelInfo;
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so T is inferred as RuntimeException at the call site and
        // the original throwable propagates unchanged; the return type only lets callers write
        // throw.
        throw (T) thrown;
    }
}
