// Stand-in for the host platform: a kind of run target (local machine, SSH, container…).
package com.intellij.execution.target;

public abstract class TargetEnvironmentType<C extends TargetEnvironmentConfiguration> {
}
