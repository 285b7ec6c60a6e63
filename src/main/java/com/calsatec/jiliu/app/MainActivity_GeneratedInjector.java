/*
 * Declares the injection method ActivityC uses to fill MainActivity's dependencies.
 */
package com.calsatec.jiliu.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
