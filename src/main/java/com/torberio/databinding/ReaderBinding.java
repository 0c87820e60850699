/*
 * Binds the reader screen's layout, whose root is a CoordinatorLayout, into one holder of non-null
 * view references. inflate creates that layout from resources and hands the root to bind. bind
 * finds each child by id in a fixed order and stops at the first missing one. It delegates two
 * regions to BottomSheetBinding.bind and SearchSheetBinding.bind and keeps their bindings as
 * fields, while the private constructor only copies what bind found.
 */
package com.torberio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torberio.eperpuswl.id.epusimigrasi.R;
import com.telnetro.readingsystem.base.TelnetroReadingSystemView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ReaderBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ConstraintLayout activityReader;

    @NonNull
    public final FloatingActionButton annotationButton;

    @NonNull
    public final AppBarLayout appBarLayout;

    /**
     * A nested binding, not a view: it groups the bottom sheet's own children, and its root must
     * be a ScrollView.
     */
    @NonNull
    public final BottomSheetBinding bottomSheet;

    @NonNull
    public final View circle;

    /**
     * Filled from the view with id telnetroReadingSystemView, although the field is named
     * readingView.
     */
    @NonNull
    public final TelnetroReadingSystemView readingView;

    /**
     * Nested binding for the search sheet, whose root must be a ConstraintLayout.
     */
    @NonNull
    public final SearchSheetBinding searchBottomSheet;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvWaterMark;

    @NonNull
    public final TextView tvWaterMarkPosition2;

    @NonNull
    public final TextView tvWaterMarkPosition3;

    @NonNull
    public final TextView tvWaterMarkPosition4;

    /**
     * Private, so only bind creates instances; parameter order must stay in step with the call at
     * the end of bind.
     */
    private ReaderBinding(
            @NonNull
            CoordinatorLayout rootView,
            @NonNull
            ConstraintLayout activityReader,
            @NonNull
            FloatingActionButton annotationButton,
            @NonNull
            AppBarLayout appBarLayout,
            @NonNull
            BottomSheetBinding bottomSheet,
            @NonNull
            View circle,
            @NonNull
            TelnetroReadingSystemView telnetroReadingSystemView,
            @NonNull
            SearchSheetBinding searchBottomSheet,
            @NonNull
            Toolbar toolbar,
            @NonNull
            TextView tvWaterMark,
            @NonNull
            TextView tvWaterMarkPosition2,
            @NonNull
            TextView tvWaterMarkPosition3,
            @NonNull
            TextView tvWaterMarkPosition4) {
        this.rootView = rootView;
        this.activityReader = activityReader;
        this.annotationButton = annotationButton;
        this.appBarLayout = appBarLayout;
        this.bottomSheet = bottomSheet;
        this.circle = circle;
        this.readingView = telnetroReadingSystemView;
        this.searchBottomSheet = searchBottomSheet;
        this.toolbar = toolbar;
        this.tvWaterMark = tvWaterMark;
        this.tvWaterMarkPosition2 = tvWaterMarkPosition2;
        this.tvWaterMarkPosition3 = tvWaterMarkPosition3;
        this.tvWaterMarkPosition4 = tvWaterMarkPosition4;
    }

    /**
     * Returns the root view that bind was given, cast to CoordinatorLayout.
     */
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no parent-derived layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReaderBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false so the returned view is the layout root; if
        // attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_reader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A missing outer view is reported through the labelled block below, but a missing view inside
     * the bottom sheet or search sheet makes the nested bind throw its own exception at once.
     * Because the nested binds run in place, a sheet missing one of its children is reported
     * before any later outer view such as circle or toolbar.
     */
    @NonNull
    public static ReaderBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId:
        {
            ConstraintLayout activityReader = rootView.findViewById(R.id.activity_reader);
            if (activityReader == null) {
                id = R.id.activity_reader;
                break missingId;
            }

            FloatingActionButton annotationButton = rootView.findViewById(R.id.annotationButton);
            if (annotationButton == null) {
                id = R.id.annotationButton;
                break missingId;
            }

            AppBarLayout appBarLayout = rootView.findViewById(R.id.appBarLayout);
            if (appBarLayout == null) {
                id = R.id.appBarLayout;
                break missingId;
            }

            // Looked up as a plain View and checked for presence before it goes to the nested
            // bind, which casts it.
            View bottomSheet = rootView.findViewById(R.id.bottom_sheet);
            if (bottomSheet == null) {
                id = R.id.bottom_sheet;
                break missingId;
            }
            // Throws ClassCastException if the bottom_sheet view is not a ScrollView, or the
            // nested missing-view exception if one of its children is absent.
            BottomSheetBinding bottomSheetBinding = BottomSheetBinding.bind(bottomSheet);

            // circle is kept as a plain View, so a view of any class with this id satisfies it.
            View circle = rootView.findViewById(R.id.circle);
            if (circle == null) {
                id = R.id.circle;
                break missingId;
            }

            TelnetroReadingSystemView telnetroReadingSystemView = rootView.findViewById(R.id.telnetroReadingSystemView);
            if (telnetroReadingSystemView == null) {
                id = R.id.telnetroReadingSystemView;
                break missingId;
            }

            View searchBottomSheet = rootView.findViewById(R.id.search_bottom_sheet);
            if (searchBottomSheet == null) {
                id = R.id.search_bottom_sheet;
                break missingId;
            }
            // Same delegation as the bottom sheet; this view must be a ConstraintLayout.
            SearchSheetBinding searchBottomSheetBinding = SearchSheetBinding.bind(searchBottomSheet);

            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            if (toolbar == null) {
                id = R.id.toolbar;
                break missingId;
            }

            TextView tvWaterMark = rootView.findViewById(R.id.tvWaterMark);
            if (tvWaterMark == null) {
                id = R.id.tvWaterMark;
                break missingId;
            }

            TextView tvWaterMarkPosition2 = rootView.findViewById(R.id.tvWaterMarkPosition2);
            if (tvWaterMarkPosition2 == null) {
                id = R.id.tvWaterMarkPosition2;
                break missingId;
            }

            TextView tvWaterMarkPosition3 = rootView.findViewById(R.id.tvWaterMarkPosition3);
            if (tvWaterMarkPosition3 == null) {
                id = R.id.tvWaterMarkPosition3;
                break missingId;
            }

            TextView tvWaterMarkPosition4 = rootView.findViewById(R.id.tvWaterMarkPosition4);
            if (tvWaterMarkPosition4 == null) {
                id = R.id.tvWaterMarkPosition4;
                break missingId;
            }

            // The root is cast only here, after every lookup succeeded, so a root that is not a
            // CoordinatorLayout throws ClassCastException rather than the missing-view message.
            return new ReaderBinding((CoordinatorLayout) rootView, activityReader, annotationButton,
                    appBarLayout, bottomSheetBinding, circle, telnetroReadingSystemView,
                    searchBottomSheetBinding, toolbar, tvWaterMark, tvWaterMarkPosition2,
                    tvWaterMarkPosition3, tvWaterMarkPosition4);
        }
        // Only ids of outer views reach here; nested binds report their own.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
