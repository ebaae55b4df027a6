// Stand-in for the host platform: which completion items the ML ranking marks as its picks, from their model scores.
package com.intellij.internal.ml.completion;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public interface DecoratingItemsPolicy {
  /** The indices of the scored items (best first) to mark. */
  @NotNull
  Set<Integer> itemsToDecorate(@NotNull List<Double> scores);

  /** The items scoring at least the threshold. */
  final class ByAbsoluteThreshold implements DecoratingItemsPolicy {
    private final double myThreshold;

    public ByAbsoluteThreshold(double threshold) {
      myThreshold = threshold;
    }

    @NotNull
    @Override
    public Set<Integer> itemsToDecorate(@NotNull List<Double> scores) {
      Set<Integer> result = new LinkedHashSet<>();
      for (int i = 0; i < scores.size(); i++) {
        if (scores.get(i) >= myThreshold) result.add(i);
      }
      return result;
    }
  }

  /** The top item, when its score is at least the threshold times the next one's. */
  final class ByRelativeThreshold implements DecoratingItemsPolicy {
    private final double myThreshold;

    public ByRelativeThreshold(double threshold) {
      myThreshold = threshold;
    }

    @NotNull
    @Override
    public Set<Integer> itemsToDecorate(@NotNull List<Double> scores) {
      Set<Integer> result = new LinkedHashSet<>();
      if (scores.size() == 1 || scores.size() > 1 && scores.get(0) >= myThreshold * scores.get(1)) result.add(0);
      return result;
    }
  }

  /** The items every policy marks. */
  final class Composite implements DecoratingItemsPolicy {
    private final DecoratingItemsPolicy[] myPolicies;

    public Composite(@NotNull DecoratingItemsPolicy... policies) {
      myPolicies = policies;
    }

    @NotNull
    @Override
    public Set<Integer> itemsToDecorate(@NotNull List<Double> scores) {
      Set<Integer> result = null;
      for (DecoratingItemsPolicy policy : myPolicies) {
        Set<Integer> items = policy.itemsToDecorate(scores);
        if (result == null) result = new LinkedHashSet<>(items);
        else result.retainAll(items);
      }
      return result == null ? new LinkedHashSet<>() : result;
    }
  }
}
