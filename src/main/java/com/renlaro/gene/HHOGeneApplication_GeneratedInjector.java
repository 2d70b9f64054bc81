/*
 * Declares the single call that injects the application instance's dependencies.
 */
package com.renlaro.gene;

public interface HHOGeneApplication_GeneratedInjector {
  void injectHHOGeneApplication(HHOGeneApplication hHOGeneApplication);
}
