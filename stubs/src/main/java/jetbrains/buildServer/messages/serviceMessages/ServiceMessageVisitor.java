// Stand-in for the host's build-server messages: receives the parsed service messages of a test run.
package jetbrains.buildServer.messages.serviceMessages;

import org.jetbrains.annotations.NotNull;

public interface ServiceMessageVisitor {
  void visitServiceMessage(@NotNull ServiceMessage message);
}
