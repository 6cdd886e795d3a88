// Stand-in for the support library's Fragment under its shrunk name: android.app.Fragment's
// callbacks call the shrunk lifecycle methods (a = create view, w/x/y = resume/pause/destroy).
package android.support.v4.a;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        w();
    }

    public void w() {
    }

    @Override
    public void onPause() {
        super.onPause();
        x();
    }

    public void x() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        y();
    }

    public void y() {
    }

    public Activity o() {
        return getActivity();
    }

    public Resources p() {
        return getResources();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void g(Bundle args) {
        setArguments(args);
    }
}
