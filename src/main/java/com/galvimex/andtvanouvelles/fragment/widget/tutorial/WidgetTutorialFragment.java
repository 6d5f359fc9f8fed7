/*
 * Shows a two-step widget tutorial in a ViewSwitcher: a click on the first child reveals the
 * second, and a click on the second pops this fragment off the back stack. While the view is
 * created, three text views get their resource strings with a highlighted substring wrapped in a
 * colored font tag, then rendered through Html.fromHtml.
 */
package com.galvimex.andtvanouvelles.fragment.widget.tutorial;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.galvimex.andtvanouvelles.abstracts.NetcoDataFragment;
import com.nurun.lcn.R;

import java.util.Locale;

public class WidgetTutorialFragment extends NetcoDataFragment {

    /**
     * Set in onViewCreated before the click listener is attached, so onSwitcherClick only runs
     * once it is assigned.
     */
    private ViewSwitcher vsTutorial;

    /**
     * Child 0 moves on to child 1. Any other child calls popBackStack() on the fragment manager, which is
     * skipped when the fragment is detached and getActivity() returns null.
     */
    private void onSwitcherClick(final View v) {
        if (vsTutorial.getDisplayedChild() == 0) {
            vsTutorial.setDisplayedChild(1);
        } else {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Wraps text in a font tag with a fixed blue color; for example "Hi" becomes <font
     * color='#008bc0'>Hi</font>. The text is inserted as is, so any markup characters in it are
     * also parsed by the Html.fromHtml call that receives the result.
     */
    private String getColorText(final String text) {
        return String.format(Locale.ENGLISH, "<font color='%s'>%s</font>", "#008bc0", text);
    }

    public static WidgetTutorialFragment newInstance() {
        return new WidgetTutorialFragment();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_tutorial, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vsTutorial = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
        vsTutorial.setOnClickListener(v -> onSwitcherClick(v));

        final TextView changeOrientationTextView = (TextView) view.findViewById(R.id.change_orientation_text);
        final String firstScreenText = getString(R.string.widget_tutorial_first_screen_text);
        // The highlighted part is searched with a leading newline, so coloring happens only where
        // it follows a line break in the full text; if that exact sequence is absent, replace
        // leaves the text unchanged and nothing is colored.
        final String firstScreenHighlightedText = "\n" + getString(R.string.widget_tutorial_first_screen_highlighted_text);
        changeOrientationTextView.setText(Html.fromHtml(
                firstScreenText.replace(firstScreenHighlightedText, getColorText(firstScreenHighlightedText))));

        final TextView popularTextView = (TextView) view.findViewById(R.id.popular_desc_text);
        final String secondScreenTextTop = getString(R.string.widget_tutorial_second_screen_text_top);
        // Unlike the first and third texts, no newline is prepended here, so every occurrence of
        // this string is colored wherever it appears in the top text.
        final String getSecondScreenHighlightedTextTop = getString(R.string.widget_tutorial_second_screen_highlighted_text_top);
        popularTextView.setText(Html.fromHtml(
                secondScreenTextTop.replace(getSecondScreenHighlightedTextTop, getColorText(getSecondScreenHighlightedTextTop))));

        final TextView meteoTextView = (TextView) view.findViewById(R.id.meteo_text);
        final String secondScreenTextBottom = getString(R.string.widget_tutorial_second_screen_text_bottom);
        final String getSecondScreenHighlightedTextBottom = "\n" + getString(R.string.widget_tutorial_second_screen_highlighted_text_bottom);
        meteoTextView.setText(Html.fromHtml(
                secondScreenTextBottom.replace(getSecondScreenHighlightedTextBottom, getColorText(getSecondScreenHighlightedTextBottom))));
    }
}
