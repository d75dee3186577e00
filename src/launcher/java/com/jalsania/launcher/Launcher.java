package com.jalsania.launcher;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: runs the app under Robolectric (the Android host here), then makes the game's calls
 * listed in a file, one "Class.method {json}" a line, and prints each return value, each activity
 * that a call starts and every message the game receives. A class is a simple name from the game's
 * bridge packages or a full name; a method that is not static is called on the class's
 * getInstance().
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final List<Class<?>> CALLABLE = List.of(String.class, int.class, boolean.class);
    private static final String[] PACKAGES = {"com.jalsania.wrap.", "com.jalsania.notice.", "com.jalsania.bridge."};

    public static void main(String[] args) {
        System.setProperty("calls", args[0]);
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls")));
        AppRunner.startApp();
        int seen = printMessages(0);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split(" ", 2);
            String arg = parts.length > 1 ? parts[1] : null;
            int dot = parts[0].lastIndexOf('.');
            Method method = findMethod(findClass(parts[0].substring(0, dot)), parts[0].substring(dot + 1), arg);
            // A stand-in's own call, such as a user's action in the channel's UI, goes to its instance.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : method.getDeclaringClass().getMethod("getInstance").invoke(null);
            Object ret = method.invoke(target, arg == null ? new Object[0] : new Object[]{convert(arg, method.getParameterTypes()[0])});
            if (method.getReturnType() != void.class) {
                System.out.println("  returned: " + ret);
            }
            AppRunner.startActivities(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            seen = printMessages(seen);
        }
    }

    /** Lets the app work until the game has received nothing new for half a second, then prints. */
    private static int printMessages(int seen) {
        int[] count = {AppRunner.gameMessages().size()};
        long[] quietSince = {System.currentTimeMillis()};
        AppRunner.idleUntil(() -> {
            int now = AppRunner.gameMessages().size();
            if (now != count[0]) {
                count[0] = now;
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] > 500;
        });
        List<String> messages = AppRunner.gameMessages();
        for (int i = seen; i < messages.size(); i++) {
            System.out.println("  game received: " + messages.get(i));
        }
        return messages.size();
    }

    private static Class<?> findClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static Method findMethod(Class<?> clazz, String name, String arg) throws NoSuchMethodException {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name)
                    && method.getParameterCount() == (arg == null ? 0 : 1)
                    && (arg == null || CALLABLE.contains(method.getParameterTypes()[0]))) {
                return method;
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }

    private static Object convert(String arg, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(arg);
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        }
        return arg;
    }
}
