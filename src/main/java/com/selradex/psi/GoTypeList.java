/*
 * Type that holds a non-null list of other types.
 */
package com.selradex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface GoTypeList extends GoType {
  @NotNull
  List<GoType> getTypeList();
}
