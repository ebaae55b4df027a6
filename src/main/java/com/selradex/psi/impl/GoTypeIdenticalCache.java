/*
 * Memoizes Go type identity checks keyed by both types and the option flags. Answers come from
 * GoTypeUtil.identicalInner under a recursion guard, so self-referential types do not loop. The
 * whole map is cleared before any PSI change and when a project closes, so cached answers never
 * outlive the trees they were computed from.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoType;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.Trinity;
import com.intellij.psi.impl.AnyPsiChangeListener;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBus;

import java.util.EnumSet;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTypeIdenticalCache {
  /**
   * Keys are weakly held, so a lost entry only costs a recomputation.
   */
  private final ConcurrentMap<Trinity<GoType, GoType, EnumSet<Flags>>, Boolean> myIdenticalMap;

  public static GoTypeIdenticalCache getInstance() {
    return ServiceManager.getService(GoTypeIdenticalCache.class);
  }

  public GoTypeIdenticalCache(@NotNull MessageBus messageBus) {
    myIdenticalMap = ContainerUtil.createConcurrentWeakMap();
    // Identity depends on the current trees of both types, so every answer is discarded before an
    // edit rather than after.
    messageBus.connect().subscribe(PsiManagerImpl.ANY_PSI_CHANGE_TOPIC, new AnyPsiChangeListener.Adapter() {
      @Override
      public void beforePsiChanged(boolean isPhysical) {
        myIdenticalMap.clear();
      }
    });
    // Drops answers that refer to elements of a project that is no longer open.
    messageBus.connect().subscribe(ProjectManager.TOPIC, new ProjectManagerListener() {
      public void projectClosed(Project project) {
        myIdenticalMap.clear();
      }
    });
  }

  /**
   * The two booleans become the flag set in the key; identical(a, b, true, false) is stored under
   * {STRICT} and never shares an entry with the same pair checked under no flags.
   */
  public boolean identical(@Nullable GoType x, @Nullable GoType y, boolean checkTags, boolean ignoreTags) {
    EnumSet<Flags> set = EnumSet.noneOf(Flags.class);
    if (checkTags) {
      set.add(Flags.STRICT);
    }
    if (ignoreTags) {
      set.add(Flags.FORCE_IGNORE_STRUCT_TAGS);
    }
    // A recursive check of the same triple returns null from the guard; that null is answered as
    // false and is not cached.
    Trinity<GoType, GoType, EnumSet<Flags>> t = Trinity.create(x, y, set);
    Boolean cached = myIdenticalMap.get(t);
    if (cached != null) {
      return cached;
    }
    // Comparing a type like "type L struct { next *L }" with itself re-enters this same key on the
    // stack, and the guard cuts that inner call off.
    Boolean result = RecursionManager.doPreventingRecursion(t, true, () -> GoTypeUtil.identicalInner(t.first, t.second, t.third.contains(Flags.STRICT),
                                                                                   t.third.contains(Flags.FORCE_IGNORE_STRUCT_TAGS)));
    if (result == null) {
      return false;
    }
    // Only a finished computation reaches here, so each stored value is a full answer.
    myIdenticalMap.put(t, result);
    return result;
  }

  /**
   * Flags rather than raw booleans make the options part of the map key.
   */
  private enum Flags {
    STRICT, FORCE_IGNORE_STRUCT_TAGS
  }
}
