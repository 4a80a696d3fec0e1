/*
 * Common base for the app's fragments. Once the activity is created it runs the subclass hooks
 * initComponents and then addListener, so views are looked up before listeners are attached to
 * them. It also reads the share URL from the config store in onCreate and detaches the fragment's
 * view on destroy. It reuses one Toast for messages and swaps child fragments after emptying the
 * child back stack.
 */
package com.sollatra.FFTriathlon.fragments.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sollatra.FFTriathlon.utils.AnimateFirstDisplayListener;
import com.sollatra.FFTriathlon.utils.ConfigsDataHelper;

public abstract  class BaseFragment extends Fragment{
    private Toast toast;
    protected String mShareUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareUrl = ConfigsDataHelper.getInstance(getActivity()).getConfig("urlshare", "http://share.example");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initComponents runs first because subclasses attach listeners to the views it finds.
        // Reversing the order would reach fields that are still null.
        initComponents();
        addListener();
    }

    protected abstract void initComponents();

    protected abstract void addListener();

    @Override
    public void onDestroyView() {
        if (getView() != null) {
            // An enter animation still set would keep the removed view drawn over the next screen.
            getView().clearAnimation();
            ((ViewGroup) getView().getParent()).removeView(getView());
        }
        // This static collection is shared by every fragment, so destroying any one fragment's
        // view clears it for all of them.
        AnimateFirstDisplayListener.displayedImages.clear();
        super.onDestroyView();
    }

    public void loadData() {
    }

    /** The fragment's view; throws when it has none (before onCreateView, after onDestroyView). */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view.");
        }
        return view;
    }

    /**
     * One Toast is kept and only its text is changed while it exists, so rapid calls update a
     * single toast instead of queueing several. Any exception, including the one on the first
     * call, creates a new centered toast.
     */
    public void showToast(String message) {
        try {
            // throws when no toast has been created yet
            toast.getView().isShown();
            toast.setText(message);
        } catch (Exception e) {
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();

    }

    public void replace(int containerViewId, Fragment fragment) {
        try {
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                int count = getChildFragmentManager().getBackStackEntryCount();
                // count is read once because each popBackStackImmediate shrinks the stack. After
                // the loop the stack is empty, so the new fragment has nothing under it.
                for (int i = 0; i < count; i++) {
                    getChildFragmentManager().popBackStackImmediate();
                }
            }
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(containerViewId, fragment, "currentFragment");
            // commitAllowingStateLoss lets the replace go through even after the host has saved
            // its state, though the change can then be lost when the host is restored. Any failure
            // is only printed.
            transaction.commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
