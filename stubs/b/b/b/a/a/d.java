// Stand-in for the ad SDK (not the real SDK): an ad request, which carries the extras given to it.
package b.b.b.a.a;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class d {

    /** The extras for each adapter class; this is what the loaders take. */
    public final Map<Class<?>, Bundle> a;

    d(Map<Class<?>, Bundle> extras) {
        a = extras;
    }

    /** Builds a request. */
    public static class a_2 {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        /** Adds extras for that adapter. */
        public a_2 a(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public d a() {
            return new d(new HashMap<>(extras));
        }
    }
}
