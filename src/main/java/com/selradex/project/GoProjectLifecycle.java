package com.selradex.project;

/**
 * Runs work once a project is set up: opened and past indexing.
 */
public final class GoProjectLifecycle {
  private GoProjectLifecycle() {
  }
}
