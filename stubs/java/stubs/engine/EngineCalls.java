/* Stand-in for the native game engine: the calls that reached libgl2jni's stand-in, in order. */
package stubs.engine;

import java.util.ArrayList;
import java.util.List;

public final class EngineCalls {
    private static final List<String> calls = new ArrayList<String>();

    private EngineCalls() {
    }

    public static synchronized void record(String call) {
        calls.add(call);
    }

    public static synchronized List<String> list() {
        return new ArrayList<String>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
