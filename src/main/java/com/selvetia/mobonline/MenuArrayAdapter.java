/*
 * Builds list or grid cells entirely in code, with no layout XML. Each position gets a vertical
 * cell showing icons[position] above titles[position]. getView reuses a recycled cell when one is
 * passed and only rewrites its image and text.
 */
package com.selvetia.mobonline;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuArrayAdapter extends BaseAdapter {

    private final Activity activity;
    private final String[] titles;
    /**
     * Parallel to titles, so it needs at least titles.length entries, because getCount comes from
     * titles alone.
     */
    private final int[] icons;

    public MenuArrayAdapter(Activity activity, String[] titles, int[] icons) {
        this.activity = activity;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled view is one that this adapter built with createCell.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = createCell();
        }
        // Indices 0 and 1 depend on createCell adding the icon first and then the title.
        ImageView icon = (ImageView) cell.getChildAt(0);
        TextView title = (TextView) cell.getChildAt(1);

        icon.setImageResource(icons[position]);
        title.setText(titles[position]);
        return cell;
    }

    // A cell is a vertical LinearLayout: the icon (child 0) over the title (child 1)
    private LinearLayout createCell() {
        LinearLayout cell = new LinearLayout(activity);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // At density 2.0 this padding is 16 px and the icon is 96 by 96 px.
        int padding = dp(8);
        cell.setPadding(padding, padding, padding, padding);
        cell.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        ImageView icon = new ImageView(activity);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));

        TextView title = new TextView(activity);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextColor(0xFF212121);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setMaxLines(2);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(4);
        cell.addView(title, titleParams);
        return cell;
    }

    private int dp(int value) {
        // Rounds rather than truncates: at density 1.33, dp(8) is 10.64, which rounds to 11.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
