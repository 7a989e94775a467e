package com.talsadex.student.ui.sparring;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface SparringViewModel_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.talsadex.student.ui.sparring.SparringViewModel")
  ViewModelAssistedFactory<? extends ViewModel> bind(
      SparringViewModel_AssistedFactory factory);
}
