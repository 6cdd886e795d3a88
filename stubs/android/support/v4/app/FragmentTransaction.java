// Stand-in for the support library's FragmentTransaction: hands the work to
// android.app.FragmentTransaction. Shrunk names: a(int, Fragment, String) adds, a(int) sets the
// transition, a(String) adds to the back stack, b replaces, c commits.
package android.support.v4.app;

public class FragmentTransaction {
    public static final int TRANSIT_FRAGMENT_FADE = android.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE;

    private final android.app.FragmentTransaction transaction;

    protected FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction a(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction a(int transit) {
        transaction.setTransition(transit);
        return this;
    }

    public FragmentTransaction a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public FragmentTransaction b(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    public int c() {
        return transaction.commit();
    }
}
