package com.galralin.smartmessenger.fragments;

/**
 * A tab page that MainActivity.onBackPressed tests for before it treats the page as a BackHandlingFragment.
 */
public abstract class BackHandlingFragment2 extends BackHandlingFragment {
}
