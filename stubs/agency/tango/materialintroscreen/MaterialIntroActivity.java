// Stands in for the material-intro-screen library's activity. A plain stand-in: shows the added
// slides one at a time under a Next button; after the last one the button calls onFinish().
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {

    private final List<SlideFragment> slides = new ArrayList<>();
    private FrameLayout container;
    private Button nextButton;
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current < slides.size() - 1) {
                    show(current + 1);
                } else {
                    onFinish();
                }
            }
        });
        root.addView(nextButton);
        setContentView(root);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        if (slides.size() == 1) {
            show(0);
        }
        nextButton.setText(current < slides.size() - 1 ? "Next" : "Done");
    }

    /**
     * Slides change only through the button here, by replacing the fragment in one container,
     * while the library pages them in a swipeable ViewPager.
     */
    private void show(int index) {
        current = index;
        getFragmentManager().beginTransaction().replace(container.getId(), slides.get(index))
                .commit();
        nextButton.setText(current < slides.size() - 1 ? "Next" : "Done");
    }

    /** Called after the last slide. */
    public void onFinish() {
        finish();
    }
}
