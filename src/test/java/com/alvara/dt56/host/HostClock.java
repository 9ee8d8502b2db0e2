package com.alvara.dt56.host;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.function.LongConsumer;

/**
 * The host's clock: Robolectric's paused clock, except that setting the wall clock
 * (SystemClock.setCurrentTimeMillis, a system app's privilege) is recorded by the host instead of
 * moving the looper's clock (which would fire every delayed message at once). Registered by
 * {@link HostTest} only.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class HostClock extends ShadowPausedSystemClock {

    /** Told of each requested time (ms since the epoch); set by the host. */
    static volatile LongConsumer listener;

    @Implementation
    protected static boolean setCurrentTimeMillis(long millis) {
        LongConsumer l = listener;
        if (l != null) l.accept(millis);
        return true;
    }
}
