/*
 * Declares the one injection method that SingletonC implements for JiLiuApplication.
 */
package com.calsatec.jiliu.app;

public interface JiLiuApplication_GeneratedInjector {
  void injectJiLiuApplication(JiLiuApplication jiLiuApplication);
}
