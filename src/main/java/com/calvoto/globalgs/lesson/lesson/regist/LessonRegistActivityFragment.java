/*
 * Fragment with no state or logic that only inflates the fragment_lesson_regist layout and returns
 * it as its view.
 */
package com.calvoto.globalgs.lesson.lesson.regist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvoto.globalgs.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class LessonRegistActivityFragment extends Fragment {

    public LessonRegistActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_lesson_regist, container, false);

        return view;
    }

}
