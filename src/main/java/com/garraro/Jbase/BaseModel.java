/*
 * Holds the view and context a model works against, and one subscription that subclasses assign
 * and onDestroy ends. A caller must call onDestroy to stop that subscription.
 */
package com.garraro.Jbase;

import android.content.Context;

import rx.Subscription;

public class BaseModel<V extends BaseView> {

    protected V mView;
    protected Context mContext;


    ///////////订阅和回收//////////////////
    protected Subscription mSubscription;

    ////////////////构造//////////////////////////
    public BaseModel(Context context, V view) {
        mView = view;
        mContext = context;
    }


    public void onDestroy() {
        // Skipped when no subscription was set or it has already ended.
        if (mSubscription != null && !mSubscription.isUnsubscribed())
            mSubscription.unsubscribe();
    }

}
