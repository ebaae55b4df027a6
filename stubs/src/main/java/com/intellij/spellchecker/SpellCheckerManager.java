// Stand-in for the host's spellchecker plug-in: the word lists a project's words are checked against.
package com.intellij.spellchecker;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpellCheckerManager {
  /**
   * The system word list (Debian's wamerican/wbritish packages install it), and more word lists,
   * one word a line, named by this system property (separated like a class path).
   */
  private static final String SYSTEM_WORDS = "/usr/share/dict/words";
  public static final String DICTIONARIES_PROPERTY = "idea.spellchecker.dictionaries";
  private static final int MIN_WORD_LENGTH = 3;
  private static final Key<SpellCheckerManager> KEY = Key.create("spellchecker.manager");
  @Nullable private static volatile Set<String> ourDictionary;

  private final Set<String> myAcceptedWords = Collections.synchronizedSet(new HashSet<>());

  @NotNull
  public static SpellCheckerManager getInstance(@NotNull Project project) {
    synchronized (KEY) {
      SpellCheckerManager manager = project.getUserData(KEY);
      if (manager == null) {
        manager = new SpellCheckerManager();
        project.putUserData(KEY, manager);
      }
      return manager;
    }
  }

  /**
   * True for a word that is in no word list and not accepted by the user. Words shorter than three
   * letters and all-capital words (abbreviations) are not checked; nothing is a problem when no
   * word list could be read.
   */
  public boolean hasProblem(@NotNull String word) {
    if (word.length() < MIN_WORD_LENGTH || word.equals(word.toUpperCase(Locale.ROOT))) return false;
    Set<String> dictionary = getDictionary();
    if (dictionary.isEmpty()) return false;
    String lower = word.toLowerCase(Locale.ROOT);
    if (lower.endsWith("'s")) lower = lower.substring(0, lower.length() - 2);
    return !dictionary.contains(lower) && !myAcceptedWords.contains(lower);
  }

  public void acceptWordAsCorrect(@NotNull String word) {
    myAcceptedWords.add(word.toLowerCase(Locale.ROOT));
  }

  @NotNull
  private static Set<String> getDictionary() {
    Set<String> dictionary = ourDictionary;
    if (dictionary == null) {
      synchronized (SpellCheckerManager.class) {
        dictionary = ourDictionary;
        if (dictionary == null) {
          dictionary = new HashSet<>();
          readWords(new File(SYSTEM_WORDS), dictionary);
          String more = System.getProperty(DICTIONARIES_PROPERTY);
          if (more != null) {
            for (String path : more.split(File.pathSeparator)) {
              if (!path.isEmpty()) readWords(new File(path), dictionary);
            }
          }
          if (dictionary.isEmpty()) {
            System.err.println("Spellchecker: no word list found (" + SYSTEM_WORDS + " or -D" + DICTIONARIES_PROPERTY + "), no word is checked");
          }
          ourDictionary = dictionary;
        }
      }
    }
    return dictionary;
  }

  private static void readWords(@NotNull File file, @NotNull Set<String> words) {
    if (!file.isFile()) return;
    try {
      for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
        String word = line.trim().toLowerCase(Locale.ROOT);
        if (word.endsWith("'s")) word = word.substring(0, word.length() - 2);
        if (!word.isEmpty()) words.add(word);
      }
    }
    catch (IOException e) {
      System.err.println("Spellchecker: cannot read " + file + ": " + e.getMessage());
    }
  }
}
