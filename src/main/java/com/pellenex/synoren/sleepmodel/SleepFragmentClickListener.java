/*
 * Routes header clicks in the sleep fragment: type 0 opens the user info screen, and any other
 * type opens the sleep search results screen. Both paths read the fragment's context at click time
 * and do nothing when the fragment is not attached and has no context.
 */
package com.pellenex.synoren.sleepmodel;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pellenex.synoren.sleepmodel.search.SleepSearchResultActivity;
import com.pellenex.synoren.userinfo.UserInfoActivity;

// 点击监听：用户信息入口与搜索入口
public final class SleepFragmentClickListener implements View.OnClickListener {
    public final int type;
    public final SleepFragment fragment;

    public SleepFragmentClickListener(SleepFragment sleepFragment, int type) {
        this.type = type;
        fragment = sleepFragment;
    }


    @Override
    public void onClick(View view) {
        switch (type) {
            case 0: {
                // The context is looked up on each click rather than stored, so a detached
                // fragment gives null and the click is ignored.
                Context context = fragment.getContext();
                if (context == null) {
                    return;
                }
                UserInfoActivity.start(context);
                return;
            }
            default: {
                Context context = fragment.getContext();
                if (context != null) {
                    context.startActivity(new Intent(context, SleepSearchResultActivity.class));
                    return;
                }
                return;
            }
        }
    }
}
