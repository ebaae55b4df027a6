// Stand-in for the host: the start of the stand-in host program.
package com.intellij.idea;

public final class Main {
  public static void main(String[] args) {
    System.out.println("usage: inspect FILE");
  }
}
