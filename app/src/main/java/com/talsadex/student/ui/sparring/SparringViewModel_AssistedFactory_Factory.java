package com.talsadex.student.ui.sparring;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava"
})
public final class SparringViewModel_AssistedFactory_Factory implements Factory<SparringViewModel_AssistedFactory> {
    private final Provider<SparringRepository> repoProvider;

    public SparringViewModel_AssistedFactory_Factory(Provider<SparringRepository> repoProvider) {
        this.repoProvider = repoProvider;
    }

    @Override
    public SparringViewModel_AssistedFactory get() {
        // Passes the Provider itself rather than a repository, so the repository is resolved only
        // when a ViewModel is created, not when this factory is built.
        return newInstance(repoProvider);
    }

    public static SparringViewModel_AssistedFactory_Factory create(
            Provider<SparringRepository> repoProvider) {
        return new SparringViewModel_AssistedFactory_Factory(repoProvider);
    }

    public static SparringViewModel_AssistedFactory newInstance(
            Provider<SparringRepository> repoProvider) {
        return new SparringViewModel_AssistedFactory(repoProvider);
    }
}
