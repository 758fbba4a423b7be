/*
 * Fills spinner rows from parallel arrays, showing images[position] as an image resource next to
 * names[position]. The closed spinner and its drop-down list both use the same inflated layout.
 */
package com.selvetia.mobonline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomAdapter extends ArrayAdapter<String> {

    private final int layout;
    private final String[] names;
    private final Integer[] images;

    public CustomAdapter(Context context, int layout, String[] names, Integer[] images) {
        // Passing names to the superclass makes the count names.length. images must be at least
        // that long, or binding a row throws ArrayIndexOutOfBoundsException.
        super(context, layout, names);
        this.layout = layout;
        this.names = names;
        this.images = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    private View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflates only when no recycled row is offered. attachToRoot is false because the
            // spinner adds the row to its parent itself.
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        // The layout must contain views with the ids spinnerImage and spinnerTarget.
        ImageView image = (ImageView) row.findViewById(R.id.spinnerImage);
        TextView name = (TextView) row.findViewById(R.id.spinnerTarget);

        image.setImageResource(images[position]);
        name.setText(names[position]);
        return row;
    }
}
