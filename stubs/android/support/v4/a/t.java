// Stand-in for the support library's FragmentTransaction under its shrunk name: the same
// transaction.
package android.support.v4.a;

import android.support.v4.app.FragmentTransaction;

public class t extends FragmentTransaction {

    public t(android.app.FragmentTransaction transaction) {
        super(transaction);
    }
}
