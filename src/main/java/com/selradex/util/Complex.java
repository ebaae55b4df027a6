package com.selradex.util;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A complex constant value: a real and an imaginary part. Only equality orders complex numbers;
 * compareTo gives 0 for equal numbers and is otherwise consistent with equals.
 */
public final class Complex implements Comparable<Complex> {
  private final double myRe;
  private final double myIm;

  public Complex(double re, double im) {
    myRe = re;
    myIm = im;
  }

  /**
   * The complex number of two parts; null when a part is unknown.
   */
  @Nullable
  public static Complex of(@Nullable Number re, @Nullable Number im) {
    return re != null && im != null ? new Complex(re.doubleValue(), im.doubleValue()) : null;
  }

  public double re() {
    return myRe;
  }

  public double im() {
    return myIm;
  }

  @NotNull
  public Complex add(@NotNull Complex o) {
    return new Complex(myRe + o.myRe, myIm + o.myIm);
  }

  @NotNull
  public Complex multiply(@NotNull Complex o) {
    return new Complex(myRe * o.myRe - myIm * o.myIm, myRe * o.myIm + myIm * o.myRe);
  }

  /**
   * The quotient, or null for a division by zero.
   */
  @Nullable
  public Complex divide(@NotNull Complex o) {
    double d = o.myRe * o.myRe + o.myIm * o.myIm;
    if (d == 0) return null;
    return new Complex((myRe * o.myRe + myIm * o.myIm) / d, (myIm * o.myRe - myRe * o.myIm) / d);
  }

  public boolean isZero() {
    return myRe == 0 && myIm == 0;
  }

  @Override
  public int compareTo(@NotNull Complex o) {
    if (equals(o)) return 0;
    int re = Double.compare(myRe, o.myRe);
    return re != 0 ? re : Double.compare(myIm, o.myIm);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Complex)) return false;
    Complex other = (Complex)o;
    return myRe == other.myRe && myIm == other.myIm;
  }

  @Override
  public int hashCode() {
    return Objects.hash(myRe == 0 ? 0.0 : myRe, myIm == 0 ? 0.0 : myIm);
  }

  @Override
  public String toString() {
    return "(" + myRe + (myIm < 0 ? "" : "+") + myIm + "i)";
  }
}
