/*
 * Binds a layout whose root is a LinearLayout holding one TextView, either by inflating the
 * activity_listview layout or by binding an existing view.
 */
package com.torberio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torberio.eperpuswl.id.epusimigrasi.R;

public final class ListViewBinding {


    private final LinearLayout rootView;

    public final TextView textView;

    private ListViewBinding(LinearLayout rootView, TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    public static ListViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ListViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        // attachToRoot is always false here, so the inflated root is returned rather than the
        // parent; parent still supplies layout params, and attaching is done by hand below.
        View root = inflater.inflate(R.layout.activity_listview, parent, false);
        // Requires a non-null parent when attachToParent is true; the one-argument overload passes
        // null with false.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }


    public static ListViewBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            TextView textView = rootView.findViewById(R.id.textView);
            if (textView == null) {
                id = R.id.textView;
                break missingId;
            }
            // The root cast happens only after the TextView is found, so a root that is not a
            // LinearLayout throws ClassCastException.
            return new ListViewBinding((LinearLayout) rootView, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
