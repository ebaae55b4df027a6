/*
 * Run-configuration producer tied to the gotest framework singleton, adding nothing beyond passing
 * that framework to its base class.
 */
package com.selradex.execution.testing.frameworks.gotest;

import com.selradex.execution.testing.GoTestRunConfigurationProducerBase;

public class GotestRunConfigurationProducer extends GoTestRunConfigurationProducerBase implements Cloneable {
  public GotestRunConfigurationProducer() {
    super(GotestFramework.INSTANCE);
  }
}
