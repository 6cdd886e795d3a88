// Stands in for the material-intro-screen library's slide. A plain stand-in: a fragment whose
// onCreateView the slides override.
package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

public class SlideFragment extends Fragment {
}
