package com.pellenex.synoren.auroramodel.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pellenex.synoren.database.AppDatabase

/** Builds the sound-list view model over the Room cache (auroral_database) and the network. */
class SynthesizerViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    /**
     * Whatever modelClass asks for, this returns a SynthesizerSoundListViewModel, and the
     * unchecked cast hands it back as T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val db = AppDatabase.getInstance(context)
        return SynthesizerSoundListViewModel(AudioRepository(db.categoryDao(), db.voiceItemDao())) as T
    }
}
