/*
 * Fragment for one App Lock intro page, built from two string resource ids and an optional
 * settings action. onCreateView fills the title and text. Only when an action is set does it show
 * the button, whose click starts that action, adding a "package:" data URI naming this app when
 * forPackage is true.
 */
package com.bralarix.aioclean.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import agency.tango.materialintroscreen.SlideFragment;

import com.bralarix.aioclean.R;

/**
 * An App Lock intro slide: a title, a line of text and, when given a settings action, a button
 * that opens that screen (for this app's package when forPackage is set).
 */
public class IntroSlide extends SlideFragment {
    private final int title;
    private final int text;
    private final String action;
    private final boolean forPackage;

    /**
     * Package-private, so only slides in this package can set these final fields, once, at
     * construction.
     */
    IntroSlide(int title, int text, String action, boolean forPackage) {
        this.title = title;
        this.text = text;
        this.action = action;
        this.forPackage = forPackage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lock_slide, container, false);
        ((TextView) view.findViewById(R.id.slide_title)).setText(title);
        ((TextView) view.findViewById(R.id.slide_text)).setText(text);
        // With a null action the button is left as the layout sets it and gets no listener.
        if (action != null) {
            View button = view.findViewById(R.id.slide_button);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity() is read at click time, when the slide is attached, rather than
                    // when the view is built.
                    startActivity(new Intent(action,
                            forPackage ? Uri.parse("package:" + getActivity().getPackageName()) : null));
                }
            });
        }
        return view;
    }
}
