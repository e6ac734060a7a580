// Stand-in for the ad SDK (not the real SDK): a full-page ad. Nothing is fetched or shown: loading
// makes it loaded, and showing a loaded one counts it as shown and closes it at once.
package b.b.b.a.a;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public class h {

    public final Loader a_5 = new Loader();

    public h(Context context) {
    }

    /** Sets the ad unit, which the stand-in has no use for. */
    public void a(String unitId) {
    }

    public void a(b_2 listener) {
        a_5.listener = listener;
    }

    /** Loads, tells whether one is loaded, and shows. */
    public static class Loader {
        public b_2 listener;
        /** The extras of the last request loaded; null before the first. */
        public Map<Class<?>, Bundle> request;
        public int shown;
        private boolean loaded;

        public void a(Map<Class<?>, Bundle> extras) {
            request = extras;
            loaded = true;
        }

        public boolean b() {
            return loaded;
        }

        public void c() {
            if (!loaded) {
                return;
            }
            loaded = false;
            shown++;
            if (listener != null) {
                listener.a();
            }
        }
    }
}
