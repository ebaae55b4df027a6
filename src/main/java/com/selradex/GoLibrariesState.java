package com.selradex;

import com.intellij.util.ArrayUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The stored part of a libraries service: the URLs of the GOPATH roots a user added.
 */
public class GoLibrariesState {
  @NotNull private String[] myUrls = ArrayUtil.EMPTY_STRING_ARRAY;

  @NotNull
  public List<String> getUrls() {
    return Collections.unmodifiableList(Arrays.asList(myUrls));
  }

  public void setUrls(@NotNull Collection<String> urls) {
    myUrls = ArrayUtil.toStringArray(urls);
  }
}
