package com.solrato.abacusshark;

public final class Manifest {

  /**
   * Permission string for getting GCM messages. This should be in the form of
   * "packageName.permission.C2D_MESSAGE".
   */
  public static final class permission{
      public static final String C2D_MESSAGE =
              "com.solrato.abacusshark.permission.C2D_MESSAGE";
  }

}
