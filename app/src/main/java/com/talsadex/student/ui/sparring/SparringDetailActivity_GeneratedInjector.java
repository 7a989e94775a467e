package com.talsadex.student.ui.sparring;

/**
 * Injects the fields of the given activity; the activity instance is passed in rather than created
 * here.
 */
public interface SparringDetailActivity_GeneratedInjector {
  void injectSparringDetailActivity(SparringDetailActivity sparringDetailActivity);
}
