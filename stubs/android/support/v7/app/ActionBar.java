// Stand-in for the support library's ActionBar: hands the work to android.app.ActionBar.
// Shrunk names: a = home-as-up, b = title shown, c = home shown.
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    public void b(boolean enabled) {
        bar.setDisplayShowTitleEnabled(enabled);
    }

    public void c(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }
}
