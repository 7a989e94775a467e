package com.talsadex.student.ui.sparring;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import javax.inject.Inject;
import javax.inject.Provider;

public final class SparringViewModel_AssistedFactory implements ViewModelAssistedFactory<SparringViewModel> {
  private final Provider<SparringRepository> repo;

  @Inject
  SparringViewModel_AssistedFactory(Provider<SparringRepository> repo) {
    this.repo = repo;
  }

  @Override
  public SparringViewModel create(SavedStateHandle handle) {
    return new SparringViewModel(repo.get());
  }
}
