/*
 * Binds a search sheet whose root is a ConstraintLayout holding a text field, a list and a title
 * text. bind casts the root first, then looks up each child by id in order and throws naming the
 * first missing one. The private constructor only stores what bind found, with the root held in
 * both rootView and searchBottomSheetLayout.
 */
package com.torberio.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torberio.eperpuswl.id.epusimigrasi.R;

public final class SearchSheetBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as the private root; bind passes the root for both.
     */
    @NonNull
    public final ConstraintLayout searchBottomSheetLayout;

    @NonNull
    public final EditText simpleEditText;

    @NonNull
    public final ListView simpleListView;

    @NonNull
    public final AppCompatTextView searchTitleText;

    private SearchSheetBinding(
            @NonNull
            ConstraintLayout rootView,
            @NonNull
            ConstraintLayout container,
            @NonNull
            EditText simpleEditText,
            @NonNull
            ListView simpleListView,
            @NonNull
            AppCompatTextView searchTitleText) {
        this.rootView = rootView;
        this.searchBottomSheetLayout = container;
        this.simpleEditText = simpleEditText;
        this.simpleListView = simpleListView;
        this.searchTitleText = searchTitleText;
    }

    @NonNull
    public static SearchSheetBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            // Cast before any lookup, so a root of the wrong class throws ClassCastException even
            // when every child is present.
            ConstraintLayout container = (ConstraintLayout) rootView;

            EditText simpleEditText = rootView.findViewById(R.id.simple_edit_text);
            if (simpleEditText == null) {
                id = R.id.simple_edit_text;
                break missingId;
            }

            ListView simpleListView = rootView.findViewById(R.id.simple_list_view);
            if (simpleListView == null) {
                id = R.id.simple_list_view;
                break missingId;
            }

            // Field name and resource id differ here: searchTitleText maps to txt_whats_app, so a
            // renamed id must change both the lookup and the reported id.
            AppCompatTextView searchTitleText = rootView.findViewById(R.id.txt_whats_app);
            if (searchTitleText == null) {
                id = R.id.txt_whats_app;
                break missingId;
            }

            // rootView and container are the same view, and both casts target ConstraintLayout, so
            // this second cast cannot fail once the first passed.
            return new SearchSheetBinding((ConstraintLayout) rootView, container, simpleEditText,
                    simpleListView, searchTitleText);
        }
        // Resolves the numeric id to its resource name for the message; reached only when one of
        // the three lookups returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
