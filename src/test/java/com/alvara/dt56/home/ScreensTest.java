/*
 * Opens every activity the manifest declares and every concrete dialog class of
 * com.alvara.dt56.dialog, then fails with one message listing each that threw or showed an empty
 * content view. A pile made through pile detection and analysis supplies the intent and bean the
 * screens and dialogs are given. Activities are built through Robolectric with a copy of that
 * intent. Dialogs are found by scanning their class folder and built by newDialog from the
 * constructor with the most parameters.
 */
package com.alvara.dt56.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvara.dt56.activity.Act_JiLiangParameterSet;
import com.alvara.dt56.bean.Bean_JiLiangPile;
import com.alvara.dt56.bean.Bean_Pile;
import com.alvara.dt56.bean.ClasWifiInfo;
import com.alvara.dt56.host.HostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every screen of the manifest and every dialog can be opened with its layout. */
public class ScreensTest extends HostTest {

    @Test
    public void everyActivityAndDialogOpensWithItsLayout() throws Exception {
        host.withBoard("--interval", "0.5").start();
        Activity home = host.activity();
        // the data the later screens are handed: a pile with one blow, as the app makes it
        host.tap("lin_pile_detection");
        host.run(1500);
        host.tap("btn_dancai");
        host.run(2500);
        // The app itself opens the analysis screen with the pile in its intent; that intent is
        // reused for each activity below.
        host.tap("btn_analysis");
        Intent handed = host.activity().getIntent();
        Bean_Pile pile = (Bean_Pile) handed.getSerializableExtra("bean_pileInfo");
        new File(host.usb(), "HC_APP").mkdirs();
        new File(host.usb(), "HC_APP/DT56_V1.1.apk").createNewFile();

        List<String> failed = new ArrayList<>();
        ActivityInfo[] activities = home.getPackageManager()
                .getPackageInfo(home.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // At least 11 activities, so an empty or short manifest read fails here.
        assertTrue(activities.length >= 11);
        for (ActivityInfo ai : activities) {
            try {
                Class<? extends Activity> cls = Class.forName(ai.name).asSubclass(Activity.class);
                // Each activity gets a copy of the analysis intent with its own class;
                // Act_JiLiangParameterSet gets a Bean_JiLiangPile as bean_projectInfo, the rest
                // get the pile.
                Intent i = new Intent(handed).setClass(home, cls).putExtra("bean_projectInfo",
                        cls == Act_JiLiangParameterSet.class ? new Bean_JiLiangPile() : pile);
                // setup() takes the activity through create, start and resume, so layout errors
                // surface here.
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i).setup();
                ViewGroup content = c.get().findViewById(android.R.id.content);
                if (content.getChildCount() == 0) failed.add(ai.name + ": no layout");
                c.pause().stop().destroy();
            } catch (Throwable e) {
                failed.add(ai.name + ": " + e);
            }
        }
        for (Class<?> cls : dialogClasses()) {
            try {
                Dialog d = newDialog(cls, home, pile);
                d.show();
                ViewGroup content = d.findViewById(android.R.id.content);
                if (content == null || content.getChildCount() == 0) failed.add(cls.getSimpleName() + ": no layout");
                d.dismiss();
            } catch (Throwable e) {
                failed.add(cls.getSimpleName() + ": " + e);
            }
        }
        // Comparing to "" puts every failure, one per line, into the assertion message.
        assertEquals("", String.join("\n", failed));
    }

    /** The dialog classes of the app (com.alvara.dt56.dialog). */
    private static List<Class<?>> dialogClasses() throws Exception {
        // The dialog package is read as a folder of .class files from the test classpath, which
        // works only when the classes sit in a directory.
        File dir = new File(ScreensTest.class.getClassLoader().getResource("com/alvara/dt56/dialog").toURI());
        List<Class<?>> out = new ArrayList<>();
        for (String f : dir.list()) {
            // Inner and anonymous classes contain $ and are skipped.
            if (!f.endsWith(".class") || f.contains("$")) continue;
            Class<?> c = Class.forName("com.alvara.dt56.dialog." + f.replace(".class", ""));
            if (Dialog.class.isAssignableFrom(c) && !java.lang.reflect.Modifier.isAbstract(c.getModifiers())) out.add(c);
        }
        // At least 20 dialogs, so a scan that finds nothing fails here.
        assertTrue(out.size() >= 20);
        return out;
    }

    /** Built with its fullest constructor, given a context, the pile and plain values. */
    private static Dialog newDialog(Class<?> cls, Context ctx, Bean_Pile pile) throws Exception {
        Constructor<?>[] ctors = cls.getDeclaredConstructors();
        // Sorted by parameter count, so the last is the constructor with the most parameters;
        // Arrays.sort keeps the declared order among ties.
        Arrays.sort(ctors, Comparator.comparingInt(Constructor::getParameterCount));
        Constructor<?> k = ctors[ctors.length - 1];
        // Lets non-public constructors be called.
        k.setAccessible(true);
        Class<?>[] types = k.getParameterTypes();
        Object[] args = new Object[types.length];
        // Types not matched below stay null; for example, a (Context, String, boolean) constructor
        // gets (home, "", false).
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (Context.class.isAssignableFrom(t)) args[i] = ctx;
            else if (t == boolean.class) args[i] = false;
            else if (t == int.class) args[i] = 1;
            else if (t == long.class) args[i] = 1L;
            else if (t == String[].class) args[i] = new String[]{"A", "B"};
            else if (t == ClasWifiInfo.class) args[i] = new ClasWifiInfo();
            else if (t == String.class) args[i] = "";
            else if (t == Handler.class) args[i] = new Handler();
            else if (t == Button.class) args[i] = new Button(ctx);
            else if (t == List.class) args[i] = new ArrayList<>();
            else if (t == Bean_Pile.class) args[i] = pile;
        }
        return (Dialog) k.newInstance(args);
    }
}
