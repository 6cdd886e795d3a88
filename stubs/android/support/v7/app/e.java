// Stand-in for the support library's AppCompatActivity under its shrunk name: the same activity.
package android.support.v7.app;

public class e extends AppCompatActivity {
}
