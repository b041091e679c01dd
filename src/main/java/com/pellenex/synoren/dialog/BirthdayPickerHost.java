package com.pellenex.synoren.dialog;

/**
 * Receives the date picked in UserBirthdayDialog ("yyyy-MM-dd").
 */
public interface BirthdayPickerHost {
    void onBirthdaySelected(String date);
}
