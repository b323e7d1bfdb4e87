package controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's native core, "the controller" (not in this repository): the one store
 * behind the shadows of the app's native methods. Whoever plays the controller (the start, a
 * test) puts in its answers; every call the Java side makes into it is logged, in order, with its
 * arguments. It holds no survey logic and makes up no data.
 */
public final class Controller {
    /** Strings by message id and number (GetAttributeFromFunction, GetMessageExtString). */
    public static final Map<String, String> strings = new HashMap<>();
    /** Ints by message id and key (GetNativeStorageListItemsCountExt). */
    public static final Map<String, Integer> ints = new HashMap<>();
    /** Lists by message id and key; each entry "id\ttext\tfield3\tfield4\tfield5\tint1\tint2". */
    public static final Map<String, List<String>> lists = new HashMap<>();
    /** Preference items in the order the controller reports them, with their values. */
    public static final Map<String, String> preferences = new LinkedHashMap<>();
    /** Entries and entry values ("a\tb") of the list preferences whose marker is set. */
    public static final Map<String, String[]> dynamicLists = new HashMap<>();
    /** What NativeGetEnabled answers for the settings screens. */
    public static boolean preferencesEnabled;
    /** Every call into the controller: name, then its arguments. */
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

    private Controller() {
    }

    public static void reset() {
        strings.clear();
        ints.clear();
        lists.clear();
        preferences.clear();
        dynamicLists.clear();
        preferencesEnabled = false;
        calls.clear();
    }

    static String key(int msgID, int num) {
        return msgID + ":" + num;
    }

    public static void putString(int msgID, int num, String value) {
        strings.put(key(msgID, num), value);
    }

    public static void putInt(int msgID, int key, int value) {
        ints.put(key(msgID, key), value);
    }

    public static void putList(int msgID, int key, String... entries) {
        lists.put(key(msgID, key), Arrays.asList(entries));
    }

    static String string(int msgID, int num) {
        String value = strings.get(key(msgID, num));
        return value == null ? "" : value;
    }

    /** A list's length where a list is put under the key, else the int put there, else 0. */
    static int count(int msgID, int key) {
        List<String> list = lists.get(key(msgID, key));
        if (list != null)
            return list.size();
        Integer value = ints.get(key(msgID, key));
        return value == null ? 0 : value;
    }

    static String item(int msgID, int key, int idx) {
        return lists.get(key(msgID, key)).get(idx);
    }

    /** Logs a call; byte arrays are copied, as the caller reuses its buffers. */
    static void record(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        for (int i = 0; i < args.length; i++)
            call[i + 1] = args[i] instanceof byte[] ? ((byte[]) args[i]).clone() : args[i];
        calls.add(call);
    }

    /** The arguments of every call of that name, in order. */
    public static List<Object[]> calls(String name) {
        List<Object[]> found = new ArrayList<>();
        synchronized (calls) {
            for (Object[] call : calls)
                if (call[0].equals(name))
                    found.add(Arrays.copyOfRange(call, 1, call.length));
        }
        return found;
    }

    /** The arguments of the last call of that name, or null. */
    public static Object[] last(String name) {
        List<Object[]> found = calls(name);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The names of the calls, in order. */
    public static List<String> names() {
        List<String> found = new ArrayList<>();
        synchronized (calls) {
            for (Object[] call : calls)
                found.add((String) call[0]);
        }
        return found;
    }
}
