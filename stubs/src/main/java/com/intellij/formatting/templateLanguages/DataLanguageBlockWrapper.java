// Stand-in for the host platform: a block of the data language's formatter placed among a template file's blocks.
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DataLanguageBlockWrapper implements Block {
  private final Block myOriginal;
  private List<Block> mySubBlocks;

  public DataLanguageBlockWrapper(@NotNull Block original) {
    myOriginal = original;
  }

  @NotNull
  @Override
  public TextRange getTextRange() {
    return myOriginal.getTextRange();
  }

  @NotNull
  @Override
  public List<Block> getSubBlocks() {
    if (mySubBlocks == null) {
      mySubBlocks = new ArrayList<>();
      for (Block block : myOriginal.getSubBlocks()) mySubBlocks.add(new DataLanguageBlockWrapper(block));
    }
    return mySubBlocks;
  }

  @Nullable
  @Override
  public Wrap getWrap() {
    return myOriginal.getWrap();
  }

  @Nullable
  @Override
  public Indent getIndent() {
    return myOriginal.getIndent();
  }

  @Nullable
  @Override
  public Alignment getAlignment() {
    return myOriginal.getAlignment();
  }

  @Nullable
  @Override
  public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    return child1 instanceof DataLanguageBlockWrapper && child2 instanceof DataLanguageBlockWrapper
           ? myOriginal.getSpacing(((DataLanguageBlockWrapper)child1).myOriginal, ((DataLanguageBlockWrapper)child2).myOriginal)
           : null;
  }

  @Override
  public boolean isIncomplete() {
    return myOriginal.isIncomplete();
  }

  @Override
  public boolean isLeaf() {
    return myOriginal.isLeaf();
  }
}
