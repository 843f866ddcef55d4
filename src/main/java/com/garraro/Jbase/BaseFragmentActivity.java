/*
 * Base screen that keeps an indexed list of fragments sharing one container and switches between
 * them by hiding and showing. Fragments are added hidden, and a caller makes one visible with
 * showFragment, which first hides every visible listed fragment. Index-based methods use the
 * position in framList, which follows the order fragments were added. Results from started screens
 * reach onResult only when their code equals ResultOK.
 */
package com.garraro.Jbase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Positions here are the indexes that showFragment, hideFragment and detachFragment take.
     */
    public List<Fragment> framList = new ArrayList<>();

    /**
     * Null until onCreate runs, so every transaction helper needs onCreate to have run first.
     */
    public FragmentManager FramManager;
    protected int ResultOK = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FramManager = getSupportFragmentManager();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ResultOK) {
            onResult(requestCode, data);
        }
    }

    protected abstract void onResult(int requestCode, Intent data);//接收返回的数据，

    /**
     * Each call begins a fresh transaction, so each helper commits its own changes separately.
     */
    public FragmentTransaction getTransaction() {

        return FramManager.beginTransaction();
    }

    //添加
    public void addFragment(int containerid, Fragment fragment) {
        // Added hidden, so nothing appears until showFragment is called with its index.
        getTransaction().add(containerid, fragment).hide(fragment).commit();
        framList.add(fragment);
    }

    //设定替换
    public void setFragment(int containerid, int index, Fragment fragment) {
        getTransaction().add(containerid, fragment).hide(fragment).commit();
        // The index must be below the list size, or set throws IndexOutOfBoundsException.
        framList.set(index, fragment);
    }


    //添加一组Fragment
    public void addAllFragment(int containerid, Fragment... fragments) {

        // All fragments go into one transaction and one commit, and enter framList in argument
        // order.
        FragmentTransaction transaction = getTransaction();
        for (int i = 0; i < fragments.length; i++) {
            framList.add(fragments[i]);
            transaction.add(containerid, fragments[i]).hide(fragments[i]);
        }
        transaction.commit();

    }

    public void hideFragment(int index) {
        getTransaction().hide(framList.get(index)).commit();
    }

    private void hideAllFragment() {
        for (int i = 0; i < framList.size(); i++) {
            // Only fragments still visible get a hide transaction.
            if (!framList.get(i).isHidden())
                getTransaction().hide(framList.get(i)).commit();
        }

    }

    public void showFragment(int index) {
        hideAllFragment();//在显示前隐藏所有，不然会出现重复的显示
        getTransaction().show(framList.get(index)).commit();
    }

    public void replaceFragment(int containerid, Fragment fragment) {
        // Works on the container directly; framList is left as it is.
        getTransaction().replace(containerid, fragment).commit();
    }

    public void detachFragment(Fragment fragment) {
        //不会提交另外一个fragment
        getTransaction().detach(fragment).commit();
    }

    public void detachFragment(int index) {

        // The fragment keeps its place in framList, so its index stays the same.
        getTransaction().detach(framList.get(index)).commit();
    }

    public void showOnBackFragment(Fragment fragment) {
        // Added to the back stack, so pressing back reverses this show.
        getTransaction().show(fragment).addToBackStack(null).commit();
    }

    public void goActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void goActivity(Class clazz, int code) {
        startActivityForResult(new Intent(this, clazz), code);
    }

    protected abstract void init();//初始化

}
