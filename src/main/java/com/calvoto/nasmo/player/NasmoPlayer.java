/*
 * An activity that on first creation copies the launch extras into fragment arguments and adds the
 * player fragment over its whole content area. Any rotation or restore reuses the fragment the
 * manager saved instead of adding another.
 */
package com.calvoto.nasmo.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The player screen: hosts a NasmoPlayerFragment and hands it the clip from its intent. The
 * fragment reads the URL, seq and message flag from its arguments, and the other extras from this
 * activity's intent.
 */
public class NasmoPlayer extends Activity {

    /**
     * Both invoke forms only forward to the fragment's static invoke.
     */
    public static void invoke(Context context, String url) {
        NasmoPlayerFragment.invoke(context, url);
    }

    public static void invoke(Context context, String url, boolean showPercentMsg) {
        NasmoPlayerFragment.invoke(context, url, showPercentMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a rotation the fragment manager brings the fragment back with its saved state.
        if (savedInstanceState == null) {
            // A launch with no extras gets an empty bundle, so the reads below give null instead
            // of throwing.
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            Bundle arguments = new Bundle();
            arguments.putString(NasmoPlayerFragment.EXTRA_PATH, extras.getString(NasmoPlayerFragment.EXTRA_PATH));
            // The seq comes as an int from the fragment's invoke, and the fragment reads it as text.
            Object seq = extras.get(NasmoPlayerFragment.EXTRA_NASMO_SEQ);
            if (seq != null) {
                arguments.putString(NasmoPlayerFragment.EXTRA_NASMO_SEQ, String.valueOf(seq));
            }
            // The flag is copied only when present, so an absent flag stays absent instead of
            // becoming false.
            if (extras.containsKey(NasmoPlayerFragment.EXTRA_NASMO_PERCENTAGE_MSG)) {
                arguments.putBoolean(NasmoPlayerFragment.EXTRA_NASMO_PERCENTAGE_MSG,
                        extras.getBoolean(NasmoPlayerFragment.EXTRA_NASMO_PERCENTAGE_MSG));
            }
            NasmoPlayerFragment fragment = new NasmoPlayerFragment();
            fragment.setArguments(arguments);
            // android.R.id.content puts the fragment in the activity's root content view.
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
