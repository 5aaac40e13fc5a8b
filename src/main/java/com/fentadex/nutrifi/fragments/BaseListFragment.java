package com.fentadex.nutrifi.fragments;

import androidx.fragment.app.ListFragment;

/**
 * Base of the list pages in the calendar tabs.
 */
public class BaseListFragment extends ListFragment {
}
