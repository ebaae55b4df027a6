package com.selradex.util;

import com.intellij.execution.target.TargetEnvironmentRequest;
import com.intellij.execution.target.value.TargetValue;

import java.io.File;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * One parameter of a go tool command line; its value may differ on the run target (a path there)
 * from the one shown to the user.
 */
public interface GoCommandLineParameter {
  @NotNull
  String toPresentableString();

  TargetValue<String> toValue(@NotNull TargetEnvironmentRequest request);

  @NotNull
  static GoCommandLineParameter string(@NotNull String value) {
    return new StringParameter(value);
  }

  /** A local file path; on the local machine the path itself. */
  @NotNull
  static GoCommandLineParameter path(@NotNull String path) {
    return new StringParameter(new File(path).getAbsolutePath());
  }

  /** The parameter with its value passed through the mapper, e.g. a path made into a -flag=path option. */
  @NotNull
  static GoCommandLineParameter map(@NotNull GoCommandLineParameter parameter, @NotNull Function<String, String> mapper) {
    return new GoCommandLineParameter() {
      @NotNull
      @Override
      public String toPresentableString() {
        return mapper.apply(parameter.toPresentableString());
      }

      @Override
      public TargetValue<String> toValue(@NotNull TargetEnvironmentRequest request) {
        return TargetValue.map(parameter.toValue(request), mapper::apply);
      }
    };
  }

  /** A plain text parameter, the same everywhere. */
  final class StringParameter implements GoCommandLineParameter {
    @NotNull private final String myValue;

    StringParameter(@NotNull String value) {
      myValue = value;
    }

    @NotNull
    @Override
    public String toPresentableString() {
      return myValue;
    }

    @Override
    public TargetValue<String> toValue(@NotNull TargetEnvironmentRequest request) {
      return TargetValue.fixed(myValue);
    }

    @Override
    public String toString() {
      return myValue;
    }
  }
}
