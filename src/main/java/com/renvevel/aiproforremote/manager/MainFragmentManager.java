/*
 * Swaps one fragment at a time into a single container view of an activity's FragmentManager,
 * tracks which fragment id is showing and passes the new fragment's title to the supplied
 * interface. SetFragmentManager must be called first: it stores the manager and container id and
 * resets all tracking state. addFragment skips the id already shown and hands off to
 * addNewFragment. Both add methods build the fragment through MainFragmentFactory, replace the
 * container's content, record the fragment as current and map it by id; only the commit style
 * differs. Back presses go to the current fragment.
 */
package com.renvevel.aiproforremote.manager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;

import java.util.HashMap;

public class MainFragmentManager {

    @SuppressWarnings("unused")
    final static String TAG = "Aipro-MainFragmentManager";

    FragmentManager mFragmentManager;
    int mViewContainerId;
    
    boolean mbHaveFragment;

    public MainFragment mCurrentFragment;
    /**
     * Starts at -1 after initMember, so the first addFragment call with any non-negative id always
     * gets past the same-id check.
     */
    public int mCurrentFragmentId;
    
    MainFragmentManagerInterface mainFragmentManagerInterface;

    /**
     * Keyed by fragment id; each add puts the newly built instance here, replacing any earlier one
     * for that id.
     */
    private HashMap<Integer, MainFragment> mFragments;
    
    public static enum Fragment_Name{
        FRAGMENT_NULL,
        FRAGMENT_SYNC,
        FRAGMENT_LOCALFILE,
        FRAGMENT_REMOTE,
        FRAGMENT_CLOUDSOURCE,
        FRAGMENT_SHARED,
    }
    
    public MainFragmentManager (MainFragmentManagerInterface mainFragmentManagerInterface){
        this.mainFragmentManagerInterface = mainFragmentManagerInterface;
    }

    void Logd(String msg) {BaseApplication.Logd(TAG, msg);}
    void Loge(String msg) {BaseApplication.Loge(TAG, msg);}

    /**
     * Only SetFragmentManager calls this, so passing a new manager also drops the map and the
     * current fragment.
     */
    void initMember(){
        mFragments = new HashMap<Integer, MainFragment>();
        mbHaveFragment = false;
        mCurrentFragmentId = -1;
        mCurrentFragment = null;
    }
    
    //for activity.
    public void SetFragmentManager(FragmentManager fragmentManager, int viewContainerId){
        mFragmentManager = fragmentManager;
        mViewContainerId = viewContainerId;
        initMember();
    }

    /**
     * The id is recorded before addNewFragment runs and stays recorded even if that call catches
     * an exception. Example: with id 2 showing, addFragment(2) returns without a transaction,
     * while addFragment(3) builds and shows a new fragment.
     */
    public void addFragment(int fragmentId){
        if(mFragmentManager == null){
            Loge("Your forget SetFragmentManager for MainFragmentManager, So it's can work normal");
            return;
        }

        if(mCurrentFragmentId == fragmentId){
            return;
        }

        mCurrentFragmentId = fragmentId;
        addNewFragment(fragmentId);
    }
    
    /**
     * Has neither the manager check nor the same-id check, so a direct call always builds a fresh
     * fragment. Any exception from the factory or the transaction is printed, and the steps after
     * it are skipped.
     */
    public void addNewFragment(int fragmentId){
        try {
        	System.out.println("++++++ LHP MainFragmentManager addFragment -> addNewFragment");
            MainFragment fragment = MainFragmentFactory.getFunctionItem(fragmentId);

        	FragmentTransaction ft = mFragmentManager.beginTransaction();
            // replace removes the fragments already in this container, so only one main fragment
            // is attached there.
            ft.replace(mViewContainerId, fragment);
            // commit throws IllegalStateException once the activity has saved its state;
            // addNewFragmentAllowingStateLoss exists for that case.
            ft.commit();

            mCurrentFragment = fragment;
            mainFragmentManagerInterface.setTitle(fragment.getmFragmentTitle());
            
            mFragments.put(fragmentId, fragment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as addNewFragment, but the commit does not throw after the state is saved. The
     * swap may then be lost if the activity is restored.
     */
    public void addNewFragmentAllowingStateLoss(int fragmentId){

        try {
            MainFragment fragment = MainFragmentFactory.getFunctionItem(fragmentId);

            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.replace(mViewContainerId, fragment);
            ft.commitAllowingStateLoss();

            mCurrentFragment = fragment;
            mainFragmentManagerInterface.setTitle(fragment.getmFragmentTitle());
            
            mFragments.put(fragmentId, fragment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mCurrentFragment stays null until an add succeeds, so calling this earlier throws
     * NullPointerException.
     */
    public boolean onBack() {
        return mCurrentFragment.onBack();
    }

    public MainFragment getMainFragment(){
        return mCurrentFragment;
    }
}
