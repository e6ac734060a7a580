/*
 * Seek bar preference that, after the standard binding, sets the height of its R.id.seekbar_value
 * text view to WRAP_CONTENT so the view sizes to its text. If the bound layout has no such view,
 * nothing further changes.
 */
package melvolin.classicchinesecharacter_v;

import androidx.preference.PreferenceViewHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.SeekBarPreference;

public class MySeekBarPreference extends SeekBarPreference {

    public MySeekBarPreference(
            Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {

        super.onBindViewHolder(holder);
        TextView seekBarValue = (TextView) holder.findViewById(R.id.seekbar_value);
        if (seekBarValue != null) {
            ViewGroup.LayoutParams params = seekBarValue.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            seekBarValue.setLayoutParams(params);
        }

    }

}
