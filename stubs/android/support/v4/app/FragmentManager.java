// Stand-in for the support library's FragmentManager: hands the work to the activity's
// android.app.FragmentManager. Shrunk names: a(String) finds by tag, a() begins a transaction.
package android.support.v4.app;

import android.support.v4.a.i;
import android.support.v4.a.t;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public boolean popBackStackImmediate(String name, int flags) {
        return manager.popBackStackImmediate(name, flags);
    }

    public FragmentTransaction beginTransaction() {
        return a();
    }

    public t a() {
        return new t(manager.beginTransaction());
    }

    public i a(String tag) {
        return (i) manager.findFragmentByTag(tag);
    }
}
