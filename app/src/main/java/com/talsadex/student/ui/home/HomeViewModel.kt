/*
 * Holds a fixed placeholder string in LiveData and exposes it read-only as text, so only this view
 * model can change it.
 */
package com.talsadex.student.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
    val text : LiveData<String> = _text
}
