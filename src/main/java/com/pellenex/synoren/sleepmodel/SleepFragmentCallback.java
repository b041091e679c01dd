/*
 * Handles the two outcomes of loading the sleep fragment's sound list. Type 0 receives the
 * response, replaces the fragment's sound list with its data, submits a snapshot to the adapter
 * and ends the pull-to-refresh. Any other type receives an error message, ends the refresh as
 * failed and shows the message as a toast unless it is null or blank.
 */
package com.pellenex.synoren.sleepmodel;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import model.VoiceBookListResponse;

// 列表回调：刷新声音列表，或结束刷新并提示错误
public final class SleepFragmentCallback implements Function1<Object, Object> {
    /**
     * 0 selects the success path, and any other value treats the argument as an error string.
     */
    public final int type;
    public final SleepFragment fragment;

    public SleepFragmentCallback(SleepFragment sleepFragment, int type) {
        this.type = type;
        fragment = sleepFragment;
    }

    @Override
    public Object invoke(Object value) {
        switch (type) {
            case 0: {
                VoiceBookListResponse voiceBookListResponse = (VoiceBookListResponse) value;
                // Clearing before addAll replaces the contents rather than appending, so repeated
                // refreshes do not duplicate entries.
                fragment.soundList.clear();
                fragment.soundList.addAll(voiceBookListResponse.data);
                // toList hands the adapter a separate read-only list, so later edits to the
                // fragment's mutable list do not change what was submitted.
                fragment.soundAdapter.submitList(CollectionsKt.toList(fragment.soundList));
                SmartRefreshLayout smartRefreshLayout = fragment.getBinding().refreshLayout;
                // Keeps the refresh indicator up for at least 300 ms from when refreshing began:
                // started 120 ms ago gives a 180 ms delay, started over 300 ms ago gives 0.
                smartRefreshLayout.finishRefresh();
                return Unit.INSTANCE;
            }
            default: {
                String message = (String) value;
                // Ends the refresh at once, with no delay, and marks it unsuccessful.
                fragment.getBinding().refreshLayout.finishRefresh(0, false, null);
                // Null or whitespace-only messages such as "  " are skipped, so no empty toast
                // appears.
                if (!(message == null || StringsKt.isBlank(message))) {
                    ToastUtils.showShort(message);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
