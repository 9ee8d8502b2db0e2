package com.alvara.dt56.host;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashSet;
import java.util.Set;

/**
 * The host's system settings: Robolectric's, except that a Settings.System read of a key the
 * platform moved to Settings.Global (AUTO_TIME is one) is handed on to Global, as on a device.
 * Registered by {@link HostTest} only.
 */
@Implements(Settings.System.class)
public class HostSettings extends ShadowSettings.ShadowSystem {

    @Implementation
    protected static String getStringForUser(ContentResolver cr, String name, int userHandle) {
        Set<String> moved = new HashSet<>();
        Settings.System.getMovedToGlobalSettings(moved);
        if (moved.contains(name)) return Settings.Global.getStringForUser(cr, name, userHandle);
        return ShadowSettings.ShadowSystem.getStringForUser(cr, name, userHandle);
    }
}
