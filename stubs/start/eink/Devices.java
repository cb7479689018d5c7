package eink;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;

import static org.robolectric.Shadows.shadowOf;

/**
 * Chooses e-ink device stand-ins for a Robolectric run: compiles stubs/devices/&lt;name&gt; into a
 * folder of its own and adds that folder to the running sandbox's class loader, so the vendor classes
 * the app looks up by reflection exist only in runs that chose the device. Devices: epdc
 * (android.eink.EPDCDevice), bigme (xrz.framework.manager.XrzEinkManager), onyx (android.onyx.*),
 * hanvon (a Hanvon-branded device with android.os.EinkManager as its "eink" service and the
 * sleep-cover receiver). Call before MainActivity starts. A sandbox is shared by the tests of one
 * configuration, so a test that chooses devices gives itself a configuration of its own (e.g.
 * {@code @Config(instrumentedPackages = "android.eink")}).
 */
public final class Devices {
    private Devices() {
    }

    /**
     * The devices named in the system property eink.devices (comma-separated), if any, held at the
     * display rotation eink.rotation (0-3), if given.
     */
    public static void chooseFromProperty() throws Exception {
        String names = System.getProperty("eink.devices", "").trim();
        if (!names.isEmpty()) choose(names.split("\\s*,\\s*"));
        String rotation = System.getProperty("eink.rotation");
        if (rotation != null) rotate(Integer.parseInt(rotation.trim()));
    }

    /**
     * Turns the default display; activities started afterwards get display-bound contexts (a
     * Robolectric setting), so that Activity.getDisplay() exists and reports the rotation.
     */
    public static void rotate(int rotation) {
        System.setProperty("robolectric.createActivityContexts", "true");
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
    }

    public static void choose(String... names) throws Exception {
        ClassLoader sandbox = Devices.class.getClassLoader();
        for (String name : names) {
            File source = new File("stubs/devices", name);
            if (!source.isDirectory()) throw new IllegalArgumentException("no device stand-in " + source);
            File out = Files.createTempDirectory("eink-device-" + name).toFile();
            List<String> args = new ArrayList<>(List.of("-nowarn", "-d", out.getPath(), "-cp", classPath(sandbox)));
            try (Stream<java.nio.file.Path> files = Files.walk(source.toPath())) {
                args.addAll(files.map(Object::toString).filter(f -> f.endsWith(".java")).collect(Collectors.toList()));
            }
            if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
                throw new IllegalStateException("device stand-in " + name + " does not compile");
            }
            addURL(sandbox, out.toURI().toURL());
            if (name.equals("hanvon")) hanvon(sandbox);
            System.out.println("device " + name + " chosen");
        }
    }

    /** Robolectric's sandbox loader (a subclass of its SandboxClassLoader) lets its own addURL be called. */
    private static void addURL(ClassLoader sandbox, URL url) throws Exception {
        Class<?> type = sandbox.getClass();
        while (!type.getName().equals("org.robolectric.internal.bytecode.SandboxClassLoader")) type = type.getSuperclass();
        Method addURL = type.getDeclaredMethod("addURL", URL.class);
        addURL.setAccessible(true);
        addURL.invoke(sandbox, url);
    }

    private static String classPath(ClassLoader loader) throws Exception {
        List<String> entries = new ArrayList<>();
        for (URL url : ((URLClassLoader) loader).getURLs()) entries.add(new File(url.toURI()).getPath());
        return String.join(File.pathSeparator, entries);
    }

    /** A Hanvon-branded device: its "eink" service, and its settings app's sleep-cover receiver. */
    private static void hanvon(ClassLoader sandbox) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("Hanvon");
        shadowOf(app).setSystemService("eink", Class.forName("android.os.EinkManager", true, sandbox).getConstructor().newInstance());
        String receiver = "hanvon.aebr.hvsettings.ScreencapBroadCastRecevier";
        ComponentName component = new ComponentName("hanvon.aebr.hvsettings", receiver);
        IntentFilter filter = new IntentFilter("hanvon.intent.action.get.logopic");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(component, filter);
        app.registerReceiver((BroadcastReceiver) Class.forName(receiver, true, sandbox).getConstructor().newInstance(),
                filter, Context.RECEIVER_EXPORTED);
    }
}
