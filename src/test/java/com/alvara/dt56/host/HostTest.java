package com.alvara.dt56.host;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Base of the tests that run the app from the start in its host: the tester's screen (1280x800
 * landscape), the Application created only when the host starts it (after the host's properties are
 * set), the host's clock ({@link HostClock}), its settings ({@link HostSettings}) and the {@link Host}
 * rule. Subclasses need no annotations
 * of their own: Robolectric reads @RunWith and @Config (inherited) and @LazyApplication along the class hierarchy.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = {HostClock.class, HostSettings.class})
public abstract class HostTest {

    @Rule
    public Host host = new Host();
}
