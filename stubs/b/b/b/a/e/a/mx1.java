// Stand-in for the ad SDK (not the real SDK): its entry point, which has nothing to start.
package b.b.b.a.e.a;

import android.content.Context;

public class mx1 {

    private static final mx1 INSTANCE = new mx1();

    public static mx1 a() {
        return INSTANCE;
    }

    /** Starts the SDK for the app. */
    public void a(Context context, String appId, Object listener) {
    }
}
