package com.selradex.util;

import com.intellij.execution.target.local.LocalTargetEnvironmentFactory;

/**
 * The local machine as the place the go tool and built programs run.
 */
public class GoLocalEnvironmentFactory extends LocalTargetEnvironmentFactory {
}
