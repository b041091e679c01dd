package com.pellenex.synoren.sleepmodel;

import com.blankj.utilcode.util.t_2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pellenex.synoren.databinding.FragmentSleepBinding;

import functions.BindingInflater;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.s_2;
import kotlin.text.u;

import model.VoiceBookListResponse;

import result.VoidValue;

// 列表回调：刷新声音列表，或结束刷新并提示错误
public final class SleepFragmentCallback implements BindingInflater {
    public final int type;
    public final SleepFragment fragment;

    /**
     * Type 0 handles a successful list response; every other value handles an error message
     * string.
     */
    public SleepFragmentCallback(SleepFragment sleepFragment, int i) {
        type = i;
        fragment = sleepFragment;
    }

    @Override
    public Object invoke(Object obj) {
        switch (type) {
            case 0: {
                VoiceBookListResponse voiceBookListResponse = (VoiceBookListResponse) obj;
                SleepFragment sleepFragment = fragment;
                // The list is cleared before adding, so each response replaces the shown sounds
                // rather than appending.
                sleepFragment.soundList.clear();
                ArrayList soundList = sleepFragment.soundList;
                soundList.addAll(voiceBookListResponse.data);
                // A copy is submitted because the adapter compares against the list it holds;
                // passing the mutable backing list would let later clears change it.
                List list = s_2.M0(soundList);
                sleepFragment.soundAdapter.submitList(list);
                SmartRefreshLayout smartRefreshLayout = ((FragmentSleepBinding) sleepFragment.binding).refreshLayout;
                // Keeps the refresh indicator up for at least 300 ms from when refreshing began:
                // started 120 ms ago gives a 180 ms delay, started over 300 ms ago gives 0. The
                // delay is shifted left 16 bits before being passed.
                smartRefreshLayout.finishRefresh(Math.min(Math.max(0, 300 - (int) (System.currentTimeMillis() - smartRefreshLayout.C0)), 300) << 16, true, Boolean.FALSE);
                return VoidValue.INSTANCE;
            }
            default: {
                String str = (String) obj;
                ((FragmentSleepBinding) fragment.binding).refreshLayout.finishRefresh(0, false, null);
                // Null or blank messages are not shown, so a failure can end silently.
                if (!(str == null || u.h0(str))) {
                    t_2.b(str);
                }
                return VoidValue.INSTANCE;
            }
        }
    }
}
