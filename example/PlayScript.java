/*
 * The start: launches UnityBridge under Robolectric and plays Unity's C# side from a script file,
 * one call per line: the UnityBridge method's name, then its arguments, separated by spaces; a
 * JSON argument ({...}) runs to the end of the line. Each method is called by name, as Unity
 * does, and every UnitySendMessage that comes back is printed as "object method message".
 * Not a test: run it with  mvn -q test-compile exec:exec [-Dscript=FILE]
 */
import com.lantenix.zhouyou.UnityBridge;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayScript {

    public static void main(String[] args) {
        System.setProperty("script", args[0]);
        Result result = new JUnitCore().run(PlayScript.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        UnityBridge bridge = Robolectric.buildActivity(UnityBridge.class).setup().get();
        int printed = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("C# > " + line);
            Object answer = call(bridge, line);
            if (answer != null) {
                System.out.println("  returned " + answer);
            }
            List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag(UnityPlayer.TAG);
            for (; printed < sent.size(); printed++) {
                System.out.println("  UnitySendMessage " + sent.get(printed).msg);
            }
        }
    }

    private static Object call(UnityBridge bridge, String line) throws Exception {
        int json = line.indexOf('{');
        String plain = json < 0 ? line : line.substring(0, json);
        List<String> words = new ArrayList<>(List.of(plain.trim().split("\\s+")));
        String name = words.remove(0);
        if (json >= 0) {
            words.add(line.substring(json));
        }
        for (Method method : UnityBridge.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name) && types.length == words.size()) {
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String word = words.get(i);
                    values[i] = types[i] == boolean.class ? (Object) Boolean.parseBoolean(word)
                            : types[i] == int.class ? (Object) Integer.parseInt(word) : word;
                }
                return method.invoke(bridge, values);
            }
        }
        throw new NoSuchMethodException(name + " with " + words.size() + " arguments");
    }
}
