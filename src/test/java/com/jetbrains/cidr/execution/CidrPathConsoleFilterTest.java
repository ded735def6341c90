/*
 * Runs the inherited path console filter tests with a CidrToolEnvironment made by its no-argument
 * constructor.
 */
package com.jetbrains.cidr.execution;

import com.jetbrains.cidr.lang.toolchains.CidrToolEnvironment;

public class CidrPathConsoleFilterTest extends CidrPathConsoleFilterTestCase {
  @Override
  protected CidrToolEnvironment getCidrToolEnvironment() {
    return new CidrToolEnvironment();
  }
}
