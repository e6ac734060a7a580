// Stand-in for the ad SDK (not the real SDK): a full-page ad's listener.
package b.b.b.a.a;

public abstract class b_2 {

    /** Runs when a shown full-page ad is closed. */
    public void a() {
    }
}
