/*
 * Open ViewModel subclass with no members of its own, serving as a shared parent type.
 */
package com.talsadex.baselib.viewmodel

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
