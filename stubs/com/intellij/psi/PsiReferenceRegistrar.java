// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.psi;

import com.google.common.collect.Lists;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.Pair;
import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the (pattern, provider) pairs that the registered reference contributors give.
 */
public class PsiReferenceRegistrar {
  private static PsiReferenceRegistrar ourInstance;
  private final List<Pair<ElementPattern<?>, PsiReferenceProvider>> myProviders = Lists.newArrayList();

  public void registerReferenceProvider(@NotNull ElementPattern<?> pattern, @NotNull PsiReferenceProvider provider) {
    myProviders.add(Pair.<ElementPattern<?>, PsiReferenceProvider>create(pattern, provider));
  }

  /**
   * Runs the providers whose pattern accepts the element.
   */
  @NotNull
  public static PsiReference[] getReferences(@NotNull PsiElement element) {
    List<PsiReference> references = Lists.newArrayList();
    for (Pair<ElementPattern<?>, PsiReferenceProvider> pair : getInstance().myProviders) {
      // The pattern is matched without a context, so each provider gets a fresh, empty
      // ProcessingContext here, where the platform passes the one the pattern was matched with.
      if (pair.first.accepts(element)) {
        Collections.addAll(references, pair.second.getReferencesByElement(element, new ProcessingContext()));
      }
    }
    return references.toArray(new PsiReference[0]);
  }

  private static synchronized PsiReferenceRegistrar getInstance() {
    if (ourInstance == null) {
      ourInstance = new PsiReferenceRegistrar();
      for (PsiReferenceContributor contributor : Extensions.getExtensions(PsiReferenceContributor.EP_NAME)) {
        contributor.registerReferenceProviders(ourInstance);
      }
    }
    return ourInstance;
  }
}
