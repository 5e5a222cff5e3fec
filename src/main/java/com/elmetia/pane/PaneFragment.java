/*
 * Hosts a pane view in a Fragment and forwards its lifecycle to an ActivityContextHolder.
 * newInstance records the pane id and the holder. setKTPane must supply the view before
 * onCreateView, which returns it and installs a Back-key listener. onCreate saves the activity's
 * requested orientation and locks it to the current one. close restores it and removes the
 * fragment. Create, start, stop, activity-result and Back events are all reported to the holder
 * with this pane. onDestroy unregisters the pane and drops the holder.
 */
package com.elmetia.pane;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvotec.util.SysUtils;
import com.elmetia.core.ActivityContextHolder;
import com.elmetia.core.PaneHandle;
import com.elmetia.page.BasePage;
import com.elmetia.ui.PaneView;

@SuppressLint("NewApi")
public class PaneFragment extends Fragment implements PaneHandle, PaneView.PaneOwner {
    /**
     * Set only by newInstance, so it is null for any instance built by the constructor alone.
     */
    private ActivityContextHolder manager;
    private int paneId;
    /**
     * The activity's requested orientation from before this pane locked it, restored in close.
     */
    private int savedOrientation;
    private View paneView;

    public PaneFragment() {
        super();
        // Every instance registers itself here, including ones the system recreates.
        ActivityContextHolder.register(this);
    }

    /**
     * Writes the id and holder straight into fields rather than an arguments Bundle, so neither
     * survives system recreation.
     */
    public static PaneFragment newInstance(ActivityContextHolder m, int paneId) {

        PaneFragment p = new PaneFragment();
        p.paneId = paneId;
        p.manager = m;
        return p;
    }

    @Override
    public BasePage getPage(int pageId) {
        // Page lookup is delegated entirely to the holder.
        return manager.getPage(pageId);
    }

    @Override
    public void close() {
        // Focus is released from the pane view before the activity changes orientation and the
        // fragment is removed.
        paneView.clearFocus();

        // restore the orientation saved in onCreate, then remove this fragment
        getActivity().setRequestedOrientation(savedOrientation);
        FragmentTransaction t = getActivity().getFragmentManager()
        .beginTransaction();
        t.remove(this);
        t.commit();
    }

    @Override
    public int getPaneId() {
        return paneId;
    }

    @Override
    public ActivityContextHolder getManager() {
        return manager;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on with this pane, so the holder knows which pane's request it
        // answers.
        manager.onPaneResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // Recreated by the system (with its activity) through the no-argument constructor: it has
        // no holder, and its pages closed with the old one, so it leaves at once.
        if (manager == null) {
            activity.getFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        // Saved before the lock below, so close can put back whatever the activity requested
        // before the pane opened.
        savedOrientation = activity.getRequestedOrientation();
        // Setting the requested orientation to the current screen orientation keeps the screen
        // from rotating while the pane is shown.
        activity.setRequestedOrientation(SysUtils
        .currentScreenOrientation(activity));
        // The holder is told about creation only after the orientation is locked.
        manager.onPaneCreate(savedInstanceState, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Uses the view given to setKTPane, which must have been called first. Making it focusable
        // in touch mode and requesting focus lets the key listener receive Back presses.
        paneView.setFocusable(true);
        paneView.setFocusableInTouchMode(true);
        paneView.requestFocus();
        paneView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only Back is consumed. Other keys return false and pass on.
                // One Back press is handled once, on key up.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        manager.onBackPressed(PaneFragment.this);
                    // True is returned for the down event as well, so neither half of a Back press
                    // reaches the activity.
                    handled = true;
                }
                return handled;
            }
        });
        return paneView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder is unregistered and then cleared, so this fragment keeps no reference to it
        // after destruction.
        manager.unregister(this);
        manager = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are forwarded after the framework's own handling, so the holder sees the
        // pane already started or stopped.
        manager.onPaneStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        manager.onPaneStop(this);
    }

    @Override
    public void setKTPane(View paneView) {
        this.paneView = paneView;
    }
}
