// Stand-in for the host platform: makes queries run by the registered executors.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class QueryFactory<Result, Parameters> {
  private final List<QueryExecutor<Result, Parameters>> myExecutors = new ArrayList<>();
  private final String myExtensionPoint;

  public QueryFactory() {
    this(null);
  }

  protected QueryFactory(@Nullable String extensionPoint) {
    myExtensionPoint = extensionPoint;
  }

  /** The executors: the ones registered in code and the ones from plugin.xml. */
  @NotNull
  @SuppressWarnings("unchecked")
  protected List<QueryExecutor<Result, Parameters>> getExecutors() {
    List<QueryExecutor<Result, Parameters>> result = new ArrayList<>(myExecutors);
    if (myExtensionPoint != null) {
      for (Object extension : com.intellij.util.indexing.SafeExtensions.list(myExtensionPoint)) {
        if (extension instanceof QueryExecutor) result.add((QueryExecutor<Result, Parameters>)extension);
      }
    }
    return result;
  }

  /** A query whose results are those of all executors, without duplicates. */
  @NotNull
  public Query<Result> createUniqueResultsQuery(@NotNull Parameters parameters) {
    return consumer -> {
      Set<Result> seen = new LinkedHashSet<>();
      Processor<Result> unique = r -> !seen.add(r) || consumer.process(r);
      for (QueryExecutor<Result, Parameters> executor : getExecutors()) {
        if (!executor.execute(parameters, unique)) return false;
      }
      return processDefault(parameters, unique);
    };
  }

  /** The results the factory finds itself, after the executors. */
  protected boolean processDefault(@NotNull Parameters parameters, @NotNull Processor<? super Result> consumer) {
    return true;
  }
}
