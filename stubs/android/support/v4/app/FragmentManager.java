// Stand-in for the support library's FragmentManager: hands the work to the activity's
// android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    /**
     * Unlike the abstract support class, this is a concrete wrapper, built anew on each
     * getSupportFragmentManager call.
     */
    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public boolean popBackStackImmediate(String name, int flags) {
        return manager.popBackStackImmediate(name, flags);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }
}
